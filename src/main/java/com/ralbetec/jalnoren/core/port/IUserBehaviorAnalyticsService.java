/*
 * Declares analytics calls for reporting media play, download, error, navigation and custom
 * events, each with a trailing map of extra string parameters, plus four save calls without that
 * map. It holds no state and every method returns nothing, so callers get no result back.
 */
package com.ralbetec.jalnoren.core.port;

import java.util.Map;

/**
 * 用户行为统计服务，由路由 "/sharjah/behavior" 提供
 */
public interface IUserBehaviorAnalyticsService {

    void topicClick(int topicId, int albumid, Map<String, String> params);

    void mediaToSearch(String keyword, Map<String, String> params);

    /**
     * Sixteen parameters with long runs of the same type, such as the ints from videoAlbumTypeID
     * to isTryPlay, so swapped arguments still compile; keep the declared order.
     */
    void playVideoCount(String videoID, int vipPlay, int sourceType, int pageID, String videoAlbumName,
                        String videoName, int videoTotalLength, int playNum, long startTime, int isFinish, long time,
                        int videoAlbumTypeID, int orderTypeID, int parentAlbumID, int isTryPlay, Map<String, String> params);

    /**
     * Here time follows startTime directly, while playVideoCount puts isFinish between them, so
     * the two methods order these arguments differently.
     */
    void playVideoSoundModeCount(int vipPlay, int itemID, int sourceType, int videoAlbumTypeID, String videoAlbumName,
                                 String videoName, int videoTotalLength, long startTime, long time, int isFinish,
                                 int flag, int sorted, Map<String, String> params);

    /**
     * isSuccess is a long here but an int in audioDownloadCount.
     */
    void videoDownloadCount(int videoAlbumtakeID, int videoID, String videoAlbumName, String videoName, int bandwidth,
                            int memorySize, long isSuccess, long downloadBegintime, int flag, Map<String, String> params);

    void playAudioCount(int vipPlay, int itemID, int sourceType, String audioAlbumName, String audioName,
                        int audioLength, long startTime, int playTime, long flag, int audioTypeID, int orderTypeID,
                        int parentAlbumID, Map<String, String> params);

    void audioDownloadCount(int audioAlbumTypeID, int audioTypeID, String audioAlbumName, String audioName,
                            int audioLength, long audioBeginTime, long downloadTime, int isSuccess, Map<String, String> params);

    void audioTopicClick(int topicTypeID, Map<String, String> params);

    void openToMiniProgram(String path, String pageID, String pageName, Map<String, String> params);

    void videoPlayError(int itemID, int sourceType, String pageID, String errorCode, String videoName, Map<String, String> params);

    void audioPlayError(int itemID, int sourceType, String pageID, String errorCode, String videoName, Map<String, String> params);

    void customReport(String itemID, Map<String, String> params);

    /**
     * Takes a long id, while saveUserDistanceEntry takes an int one.
     */
    void saveUserUsageEntry(long id, int time);

    void saveUserDistanceEntry(int id, int distance);

    void saveUserVideoEntry(int episodeID, String title, String videoSourceType, String videoSourceTypePageId);

    void saveUserAudioEntry(int episodeID, String title, String videoSourceType, String videoSourceTypePageId);
}
