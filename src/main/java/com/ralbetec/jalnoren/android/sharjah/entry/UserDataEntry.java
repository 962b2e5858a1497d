/*
 * Pairs a Source and a Target DataArgsEntry, held by reference with either possibly null; toString
 * delegates to theirs.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 用户数据参数实体类
 */

public class UserDataEntry {
    /**
     * UserBehaviorEntry.clone does not copy this entry, so a clone and its original share the same
     * Source and Target.
     */
    private DataArgsEntry Source;
    private DataArgsEntry Target;

    public DataArgsEntry getSource() {
        return Source;
    }

    public void setSource(DataArgsEntry source) {
        Source = source;
    }

    public DataArgsEntry getTarget() {
        return Target;
    }

    public void setTarget(DataArgsEntry target) {
        Target = target;
    }

    @Override
    public String toString() {
        return "UserDataEntry{" +
                "Source=" + Source +
                ", Target=" + Target +
                '}';
    }
}
