/*
 * Groups three lists: per-day usage entries, video album plays and audio album plays. Each list is
 * kept and returned by reference with no copying, so a null or later-changed list is seen as it
 * is.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

import java.util.List;

/**
 * <br> ClassName:   com.ralbetec.jalnoren.android.sharjah.entry.UserReportEntry
 * <br> Description: 用户使用、视频、音频上报实体类
 */

public class UserReportEntry {
    private List<UserUsageEntry> UsageList;
    /**
     * Uses the same element types as the lists of UserReportDataEntry, so items can move between
     * the two without conversion.
     */
    private List<UserVideoEntry> VideoAlbumPlayList;
    private List<UserAudioEntry> AudioAlbumPlayList;

    public List<UserUsageEntry> getUsageList() {
        return UsageList;
    }

    public void setUsageList(List<UserUsageEntry> usageList) {
        UsageList = usageList;
    }

    public List<UserVideoEntry> getVideoAlbumPlayList() {
        return VideoAlbumPlayList;
    }

    public void setVideoAlbumPlayList(List<UserVideoEntry> videoAlbumPlayList) {
        VideoAlbumPlayList = videoAlbumPlayList;
    }

    public List<UserAudioEntry> getAudioAlbumPlayList() {
        return AudioAlbumPlayList;
    }

    public void setAudioAlbumPlayList(List<UserAudioEntry> audioAlbumPlayList) {
        AudioAlbumPlayList = audioAlbumPlayList;
    }
}
