/*
 * Holds one play summary: a long createDate, a long PlayTime, an int PlayCount and two int codes,
 * MediaType and playType. Each field is set on its own with no checks.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

public class UserDevelopmentHistoryAssembleEntry {

    /**
     * A long here, while day-level entries such as UserUsageEntry use an int CreateDay.
     */
    private long createDate;

    private long  PlayTime;        //播放时长
    private int  PlayCount;        //播放次数
    /**
     * MediaType and playType are separate fields; setting one does not change the other.
     */
    private int MediaType;
    private int playType;

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int mediaType) {
        MediaType = mediaType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getPlayTime() {
        return PlayTime;
    }

    public void setPlayTime(long playTime) {
        PlayTime = playTime;
    }

    public int getPlayCount() {
        return PlayCount;
    }

    public void setPlayCount(int playCount) {
        PlayCount = playCount;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
}
