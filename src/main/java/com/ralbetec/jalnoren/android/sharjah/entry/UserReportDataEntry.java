/*
 * Collects one report's figures: StartupCount, the two DisRe counters, the totals UsageTime,
 * TodayVideoPlayTime and TodayAudioPlayTime, and three lists. The lists hold per-day usage
 * entries, video album entries and audio album entries. List references are stored and returned as
 * passed, so whoever built a list can still change what this entry sees. Compared with
 * UserReportEntry it adds the single-value fields and names its album lists with UsageList rather
 * than PlayList.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

import java.util.List;

/**
 * <br> Description:用户使用、距离、视频实体实体类
 */
public class UserReportDataEntry {

    private int StartupCount;
    private int DisReMaskCount;
    private int DisReCheckCount;
    /**
     * Null until set; the getters do not substitute empty lists.
     */
    private List<UserUsageEntry> UsageList;
    /**
     * Holds UserVideoEntry items of any PlayType, since nothing here filters SEE from LISTEN
     * entries.
     */
    private List<UserVideoEntry> VideoAlbumUsageList;
    private List<UserAudioEntry> AudioAlbumUsageList;
    /**
     * The long totals sit beside the int counts; the setters accept any value, negatives included.
     */
    private long UsageTime;
    private long TodayVideoPlayTime;
    private long TodayAudioPlayTime;

    public long getTodayVideoPlayTime() {
        return TodayVideoPlayTime;
    }

    public void setTodayVideoPlayTime(long todayVideoPlayTime) {
        TodayVideoPlayTime = todayVideoPlayTime;
    }

    public long getTodayAudioPlayTime() {
        return TodayAudioPlayTime;
    }

    public void setTodayAudioPlayTime(long todayAudioPlayTime) {
        TodayAudioPlayTime = todayAudioPlayTime;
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

    public List<UserUsageEntry> getUsageList() {
        return UsageList;
    }

    public void setUsageList(List<UserUsageEntry> usageList) {
        UsageList = usageList;
    }

    public List<UserVideoEntry> getVideoAlbumUsageList() {
        return VideoAlbumUsageList;
    }

    public void setVideoAlbumUsageList(List<UserVideoEntry> videoAlbumUsageList) {
        VideoAlbumUsageList = videoAlbumUsageList;
    }

    public List<UserAudioEntry> getAudioAlbumUsageList() {
        return AudioAlbumUsageList;
    }

    public void setAudioAlbumUsageList(List<UserAudioEntry> audioAlbumUsageList) {
        AudioAlbumUsageList = audioAlbumUsageList;
    }
}
