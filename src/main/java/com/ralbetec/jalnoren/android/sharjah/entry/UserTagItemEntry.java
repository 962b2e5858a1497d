/*
 * Wraps one String Love, given to the single constructor and replaceable through setLove.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

public class UserTagItemEntry {
    private String Love;

    public UserTagItemEntry(String love) {
        Love = love;
    }

    public String getLove() {
        return Love;
    }

    public void setLove(String love) {
        Love = love;
    }
}
