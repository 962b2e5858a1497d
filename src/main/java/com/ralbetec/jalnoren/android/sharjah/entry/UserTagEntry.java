/*
 * Holds a long Birthday, a String Sex and a nested UserTagItemEntry, all three given to the only
 * constructor. An instance cannot be built without passing them, though Sex and tagEntry may be
 * null and every field can be replaced later through setters.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 用户标签实体类
 */

public class UserTagEntry {
    private long Birthday;     //宝贝生日
    private String Sex;             //宝贝性别
    /**
     * Held by reference; setTagEntry swaps the whole item rather than changing its Love value.
     */
    private UserTagItemEntry tagEntry;

    public UserTagEntry(long birthday, String sex, UserTagItemEntry tagEntry) {
        Birthday = birthday;
        Sex = sex;
        this.tagEntry = tagEntry;
    }

    public long getBirthday() {
        return Birthday;
    }

    public void setBirthday(long birthday) {
        Birthday = birthday;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public UserTagItemEntry getTagEntry() {
        return tagEntry;
    }

    public void setTagEntry(UserTagItemEntry tagEntry) {
        this.tagEntry = tagEntry;
    }
}
