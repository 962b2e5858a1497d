/*
 * Holds reading figures for one behavior event: ReadSecond and State as strings, and ScrollCount,
 * PageNo and PageSecond as ints. It is the only sub-entry that UserBehaviorEntry.clone copies. Its
 * own clone is a field-by-field copy, which fully separates two instances because the fields are
 * ints and immutable Strings.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 用户阅读参数实体类
 */
public class UserReadEntry implements Cloneable {
    /**
     * A String, unlike the int PageSecond, so a caller needing arithmetic on it must parse it
     * first.
     */
    private String ReadSecond;
    private int ScrollCount;
    private int PageNo;
    private String State;
    private int PageSecond;

    public String getReadSecond() {
        return ReadSecond;
    }

    public void setReadSecond(String readSecond) {
        ReadSecond = readSecond;
    }

    public int getScrollCount() {
        return ScrollCount;
    }

    public void setScrollCount(int scrollCount) {
        ScrollCount = scrollCount;
    }

    public int getPageNo() {
        return PageNo;
    }

    public void setPageNo(int pageNo) {
        PageNo = pageNo;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public int getPageSecond() {
        return PageSecond;
    }

    public void setPageSecond(int pageSecond) {
        PageSecond = pageSecond;
    }

    /**
     * Wraps every value in single quotes, the int fields included, for example ScrollCount='3'.
     */
    @Override
    public String toString() {
        return "UserReadEntry{" +
                "ReadSecond='" + ReadSecond + '\'' +
                ", ScrollCount='" + ScrollCount + '\'' +
                ", PageNo='" + PageNo + '\'' +
                ", State='" + State + '\'' +
                ", PageSecond='" + PageSecond + '\'' +
                '}';
    }

    /**
     * The class implements Cloneable, so super.clone returns a copy; the catch only prints the
     * trace and would leave null to be returned.
     */
    @Override
    public Object clone() {
        UserReadEntry o = null;
        try {
            o = (UserReadEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
