/*
 * Pairs a Source and a Target PagePathDataEntry in the same shape as UserDataEntry; both may be
 * null and print through their own toString.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 用户行为路径参数实体类
 */
public class UserPathDataEntry {
    /**
     * Held by reference, and UserBehaviorEntry.clone leaves this whole entry shared between the
     * original and the clone.
     */
    private PagePathDataEntry Source;
    private PagePathDataEntry Target;

    public PagePathDataEntry getSource() {
        return Source;
    }

    public void setSource(PagePathDataEntry source) {
        Source = source;
    }

    public PagePathDataEntry getTarget() {
        return Target;
    }

    public void setTarget(PagePathDataEntry target) {
        Target = target;
    }

    @Override
    public String toString() {
        return "UserPathDataEntry{" +
                "Source=" + Source +
                ", Target=" + Target +
                '}';
    }
}
