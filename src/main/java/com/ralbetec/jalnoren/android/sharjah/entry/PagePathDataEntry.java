/*
 * Holds the four string codes of a page path, with setters, a readable toString and a shallow copy
 * through clone.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 页面路径实体类
 */
public class PagePathDataEntry implements Cloneable {
    /**
     * The fields keep their capitalised names, and toString prints them under those same names.
     */
    private String PageCode;
    private String SectionCode;
    private String AreaCode;
    private String NavCode;

    public String getPageCode() {
        return PageCode;
    }

    public void setPageCode(String pageCode) {
        PageCode = pageCode;
    }

    public String getSectionCode() {
        return SectionCode;
    }

    public void setSectionCode(String sectionCode) {
        SectionCode = sectionCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getNavCode() {
        return NavCode;
    }

    public void setNavCode(String navCode) {
        NavCode = navCode;
    }

    @Override
    public String toString() {
        return "PagePathDataEntry{" +
                "PageCode='" + PageCode + '\'' +
                ", SectionCode='" + SectionCode + '\'' +
                ", AreaCode='" + AreaCode + '\'' +
                ", NavCode='" + NavCode + '\'' +
                '}';
    }

    /**
     * Shallow copy through Object.clone, so the new entry shares the same String values, which is
     * harmless as Strings are immutable. Because the class implements Cloneable, super.clone does
     * not throw here and the null return is not reached in practice.
     */
    @Override
    public Object clone() {
        PagePathDataEntry o = null;
        try {
            o = (PagePathDataEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
