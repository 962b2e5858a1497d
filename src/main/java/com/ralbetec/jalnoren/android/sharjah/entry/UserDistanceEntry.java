/*
 * Keeps two counters, DisReMaskCount and DisReCheckCount, tagged with an int CreateDay.
 * UserUsageEntry and UserReportDataEntry carry the same two counters.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 距离实体类
 */

public class UserDistanceEntry {
    private int CreateDay;
    /**
     * Primitive counters start at 0, so a day with no recorded value reads as 0 rather than
     * absent.
     */
    private int DisReMaskCount;
    private int DisReCheckCount;

    public int getCreateDay() {
        return CreateDay;
    }

    public void setCreateDay(int createDay) {
        CreateDay = createDay;
    }

    public int getDisReCheckCount() {
        return DisReCheckCount;
    }

    public void setDisReCheckCount(int disReCheckCount) {
        DisReCheckCount = disReCheckCount;
    }

    public int getDisReMaskCount() {
        return DisReMaskCount;
    }

    public void setDisReMaskCount(int disReMaskCount) {
        DisReMaskCount = disReMaskCount;
    }
}
