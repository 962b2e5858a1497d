/*
 * Adds nothing to ArgsEntry; it gives event arguments their own type with the same map storage.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

public class EventArgsEntry extends ArgsEntry { }
