/*
 * Supplies the four codes that place a page; page-path lookups read methods with these exact
 * names.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

public interface IPageRecordDot {

    String pageCode();

    String sectionCode();

    String areaCode();

    String navCode();

}
