package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * Adds nothing to ArgsEntry. It is the type UserDataEntry uses for its source and target.
 */
public class DataArgsEntry extends ArgsEntry { }
