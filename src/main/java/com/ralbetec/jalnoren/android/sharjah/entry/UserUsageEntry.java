/*
 * Holds one day's usage figures, tagged with an int CreateDay. These are video and audio play time
 * and count, UsageTime, StartupCount and the two DisRe counters. The one-argument constructor sets
 * only CreateDay and leaves every other field at 0, so a day's record can be started and then
 * filled through setters. The empty constructor leaves CreateDay at 0 as well.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 用户使用信息实体类
 */
public class UserUsageEntry {
    private  int CreateDay;
    /**
     * Times are long and counts are int; each setter stores its value unchanged, so summing across
     * days, and any overflow, is up to the caller.
     */
    private long VideoPlayTime;
    private int VideoPlayCount;
    private long AudioPlayTime;
    private int AudioPlayCount;
    private long UsageTime;        //一天当中的总时长
    private int StartupCount;      //启动次数
    /**
     * The same two counters as UserDistanceEntry and UserReportDataEntry, kept per day here.
     */
    private int DisReMaskCount;
    private int DisReCheckCount;

    /**
     * Leaves CreateDay at 0, which cannot be told apart from a real day value of 0.
     */
    public UserUsageEntry() {
    }

    /**
     * Sets the day alone; for example, new UserUsageEntry(5) has CreateDay 5 and all times and
     * counts 0.
     */
    public UserUsageEntry(int createDay) {
        CreateDay = createDay;
    }

    public int getCreateDay() {
        return CreateDay;
    }

    public void setCreateDay(int createDay) {
        CreateDay = createDay;
    }

    public long getVideoPlayTime() {
        return VideoPlayTime;
    }

    public void setVideoPlayTime(long videoPlayTime) {
        VideoPlayTime = videoPlayTime;
    }

    public int getVideoPlayCount() {
        return VideoPlayCount;
    }

    public void setVideoPlayCount(int videoPlayCount) {
        VideoPlayCount = videoPlayCount;
    }

    public long getAudioPlayTime() {
        return AudioPlayTime;
    }

    public void setAudioPlayTime(long audioPlayTime) {
        AudioPlayTime = audioPlayTime;
    }

    public int getAudioPlayCount() {
        return AudioPlayCount;
    }

    public void setAudioPlayCount(int audioPlayCount) {
        AudioPlayCount = audioPlayCount;
    }

    public long getUsageTime() {
        return UsageTime;
    }

    public void setUsageTime(long usageTime) {
        UsageTime = usageTime;
    }

    public int getStartupCount() {
        return StartupCount;
    }

    public void setStartupCount(int startupCount) {
        StartupCount = startupCount;
    }

    public int getDisReMaskCount() {
        return DisReMaskCount;
    }

    public void setDisReMaskCount(int disReMaskCount) {
        DisReMaskCount = disReMaskCount;
    }

    public int getDisReCheckCount() {
        return DisReCheckCount;
    }

    public void setDisReCheckCount(int disReCheckCount) {
        DisReCheckCount = disReCheckCount;
    }


}
