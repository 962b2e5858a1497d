/*
 * Describes one video album entry for a day, with the same fields as UserAudioEntry plus an int
 * PlayType. SEE (0) and LISTEN (1) are given as PlayType values, but setPlayType accepts any int.
 * A new instance starts at 0, which equals SEE.
 */
package com.ralbetec.jalnoren.android.sharjah.entry;

/**
 * <br> Description: 视频专辑实体类
 */
public class UserVideoEntry {
    private int CreateDay;
    private int AlbumID;
    private String AlbumName;
    private String SubTitle;
    private String Img;
    private int ImgType;
    /**
     * A long PlayTime and an int PlayCount as in UserAudioEntry, stored unchanged by their
     * setters.
     */
    private long PlayTime;
    private int PlayCount;
    /**
     * Defaults to 0, the value of SEE, so an entry whose type was never set reads as SEE.
     */
    private int PlayType; //播放类型

    /**
     * Constants for PlayType; setPlayType does not check values against them.
     */
    public static final int SEE=0;
    public static final int LISTEN=1;

    public int getPlayType() {
        return PlayType;
    }

    public void setPlayType(int playType) {
        PlayType = playType;
    }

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
