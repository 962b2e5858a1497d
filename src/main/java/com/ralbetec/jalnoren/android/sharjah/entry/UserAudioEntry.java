/*
 * Describes one audio album entry for a day: CreateDay, AlbumID, AlbumName, SubTitle, Img and
 * ImgType, plus a long PlayTime and an int PlayCount. It has the same fields as UserVideoEntry
 * except PlayType. Lists of it are carried by UserReportEntry and UserReportDataEntry.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 音频专辑实体类
 */
public class UserAudioEntry {
    /**
     * An int, unlike the long CreateDate fields of other entries; no format is enforced here.
     */
    private int CreateDay;
    private int AlbumID;
    private String AlbumName;
    private String SubTitle;
    private String Img;
    private int ImgType;
    /**
     * PlayTime is long while PlayCount is int; the setters store values unchanged, so any adding
     * up, and its overflow, is left to the caller.
     */
    private long PlayTime;
    private int PlayCount;

    public int getCreateDay() {
        return CreateDay;
    }

    public void setCreateDay(int createDay) {
        CreateDay = createDay;
    }

    public int getAlbumID() {
        return AlbumID;
    }

    public void setAlbumID(int albumID) {
        AlbumID = albumID;
    }

    public String getAlbumName() {
        return AlbumName;
    }

    public void setAlbumName(String albumName) {
        AlbumName = albumName;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public int getImgType() {
        return ImgType;
    }

    public void setImgType(int imgType) {
        ImgType = imgType;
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
}
