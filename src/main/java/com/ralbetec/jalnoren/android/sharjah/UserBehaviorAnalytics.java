package com.ralbetec.jalnoren.android.sharjah;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralbetec.jalnoren.core.port.IUserBehaviorAnalyticsService;

import java.util.Map;

/**
 * Forwards each call to the service routed at "/sharjah/behavior". Every method does nothing when
 * that lookup gave null.
 */
public class UserBehaviorAnalytics {
    private static UserBehaviorAnalytics userBehaviorAnalytics;
    private final IUserBehaviorAnalyticsService service;
    private String pageName;

    private UserBehaviorAnalytics() {
        // Looked up only once, so a null result here makes this instance do nothing for the rest
        // of the process.
        service = (IUserBehaviorAnalyticsService) ARouter.getInstance().build("/sharjah/behavior").navigation();
    }

    public static UserBehaviorAnalytics getInstance() {
        if (userBehaviorAnalytics == null) {
            // Locks on SharjahSDK.class, the same monitor SharjahSDK.getInstance uses, so creating
            // the two singletons is serialized together.
            synchronized (SharjahSDK.class) {
                if (userBehaviorAnalytics == null) {
                    userBehaviorAnalytics = new UserBehaviorAnalytics();
                }
            }
        }
        return userBehaviorAnalytics;
    }

    /**
     * Only stored here; none of the forwarding methods in this class read it.
     */
    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * 获取UserBehaviorAnalyticsApi实例
     * @return UserBehaviorAnalyticsApi实例
     */
    public UserBehaviorAnalyticsApi getUserBehaviorAnalyticsApi() {
        // Casts without a type check: a routed service of another class throws ClassCastException
        // here. resetCheckAlbumInfoMap checks the type first.
        if (service != null) {
            return ((UserBehaviorAnalyticsServiceImpl)service).getApi();
        }
        return null;
    }

    /**
     * 专题点击统计
     * 
     * @param topicId 专题ID
     * @param isBigcard 是否为大卡片
     */
    public void topicClick(int topicId, int isBigcard, Map<String, String> params) {
        if (service != null) {
            service.topicClick(topicId, isBigcard, params);
        }
    }

    /**
     * 主应用搜索统计
     * 
     * @param searchKey 搜索关键词
     */
    public void mediaToSearch(String searchKey, Map<String, String> params) {
        if (service != null) {
            service.mediaToSearch(searchKey, params);
        }
    }

    /**
     * 视频播放统计
     * 
     * @param vId: 视频id
     * @param vType: 大分类
     * @param vCategory: 小分类
     * @param vMode: 播放模式
     * @param vName 视频名称
     * @param vAlbumName 视频专辑名称
     * @param vAlbumId 视频专辑ID
     * @param vCategoryId 视频分类id
     * @param vTotaltime 总时长(秒)
     * @param vPlayway 播放方式
     * @param vPlaytime 播放时长(秒)
     * @param vQuality 质量 (0-100)
     * @param vIscomplete 是否完整播放
     * @param vIsbuy 是否购买
     */
    public void playVideoCount(String vId, int vType, int vCategory, int vMode, String vName, String vAlbumName,
            int vAlbumId, int vCategoryId, long vTotaltime, int vPlayway, long vPlaytime, int vQuality, int vIscomplete,
            int vIsbuy, int vline, Map<String, String> params) {
        if (service != null) {
            service.playVideoCount(vId, vType, vCategory, vMode, vName, vAlbumName, vAlbumId, vCategoryId, vTotaltime,
                    vPlayway, vPlaytime, vQuality, vIscomplete, vIsbuy, vline, params);
        }
    }

    /**
     * 儿歌设置声音状态统计
     *
     * @param vId: 视频id
     * @param vType: 大分类
     * @param vCategory: 小分类
     * @param vMode: 播放模式
     * @param vName 视频名称
     * @param vAlbumName 视频专辑名称
     * @param vAlbumId 视频专辑ID
     * @param vByplayway 操作方式
     * @param vPlaytime 播放时长(秒)
     * @param vQuality 质量 (0-100)
     * @param vIscomplete 是否完整播放
     * @param vIsbuy 是否购买
     */
    public void playVideoSoundModeCount(int vId, int vType, int vCategory, int vMode, String vName, String vAlbumName,
            int vAlbumId, long vByplayway, long vPlaytime, int vQuality, int vIscomplete, int vIsbuy, Map<String, String> params) {
        if (service != null) {
            service.playVideoSoundModeCount(vId, vType, vCategory, vMode, vName, vAlbumName, vAlbumId, vByplayway,
                    vPlaytime, vQuality, vIscomplete, vIsbuy, params);
        }
    }

    /**
     * 视频下载统计
     *
     * @param vId: 视频id
     * @param vType: 大分类
     * @param vName 视频名称
     * @param vAlbumName 视频专辑名称
     * @param vAlbumId 视频专辑ID
     * @param vCategoryId 视频分类ID
     * @param vSize 视频大小(Mb)
     * @param vTime 下载所用时间（Sec）
     * @param vDesc
     */
    public void videoDownloadCount(int vId, int vType, String vName, String vAlbumName, int vAlbumId, int vCategoryId,
            long vSize, long vTime, int vDesc, Map<String, String> params) {
        if (service != null) {
            service.videoDownloadCount(vId, vType, vName, vAlbumName, vAlbumId, vCategoryId, vSize, vTime, vDesc, params);
        }
    }

    /**
     * 听前儿歌点播统计
     *
     * @param rhymeId 儿歌的id
     * @param rhymeType 儿歌的大类id
     * @param rhymeBooklistid 所属专辑id
     * @param rhymeName 儿歌名称
     * @param rhymeAlbumName 儿歌专辑名称
     * @param rhymeCategoryId 儿歌分类ID
     * @param byplaytotealtime 点播整首音乐的用时
     * @param byplayway 播放方式
     * @param byplaytime 播放时长(秒)
     * @param byplaySpeed 播放速度
     * @param byComplete 是否完整播放
     * @param byIsbuy 是否已经购买
     */
    public void playAudioCount(int rhymeId, int rhymeType, int rhymeBooklistid, String rhymeName, String rhymeAlbumName,
            int rhymeCategoryId, long byplaytotealtime, int byplayway, long byplaytime, int byplaySpeed, int byComplete,
            int byIsbuy, Map<String, String> params) {
        if (service != null) {
            service.playAudioCount(rhymeId, rhymeType, rhymeBooklistid, rhymeName, rhymeAlbumName, rhymeCategoryId,
                    byplaytotealtime, byplayway, byplaytime, byplaySpeed, byComplete, byIsbuy, params);
        }
    }

    /**
     * 音乐下载统计
     *
     * @param rhymeId 儿歌的id
     * @param rhymeType 儿歌的大类id
     * @param rhymeName 儿歌名称
     * @param rhymeAlbumName 儿歌专辑名称
     * @param rhymeBooklistid 所属专辑id
     * @param mp3Size 音乐大小（Mb）
     * @param time 下载所用时间
     * @param error 下载是否失败
     */
    public void audioDownloadCount(int rhymeId, int rhymeType, String rhymeName, String rhymeAlbumName,
            int rhymeBooklistid, long mp3Size, long time, int error, Map<String, String> params) {
        if (service != null) {
            service.audioDownloadCount(rhymeId, rhymeType, rhymeName, rhymeAlbumName, rhymeBooklistid, mp3Size, time, error, params);
        }
    }

    /**
     * 听前儿歌专题点击统计
     *
     * @param topicId 专题ID
     */
    public void audioTopicClick(int topicId, Map<String, String> params) {
        if (service != null) {
            service.audioTopicClick(topicId, params);
        }
    }

    /**
     * 统计周边小程序点击次数
     *
     * @param appid 微信提供appid
     * @param order 微信提供原始ID
     * @param page 打开小程序时的来源点
     */
    public void openToMiniProgram(String appid, String order, String page, Map<String, String> params) {
        if (service != null) {
            service.openToMiniProgram(appid, order, page, params);
        }
    }

    /**
     * 视频播放错误
     *
     * @param vId: 视频id
     * @param vType: 大分类
     * @param vName 视频名称
     * @param vAlbumName 视频专辑名称
     * @param message 错误信息
     */
    public void videoPlayError(int vId, int vType, String vName, String vAlbumName, String message, Map<String, String> params) {
        if (service != null) {
            service.videoPlayError(vId, vType, vName, vAlbumName, message, params);
        }
    }

    /**
     * 听前儿歌播放错误
     *
     * @param rhymeId 儿歌的id
     * @param rhymeType 儿歌的大类id
     * @param rhymeName 儿歌名称
     * @param rhymeAlbumName 儿歌专辑名称
     * @param message 错误信息
     */
    public void audioPlayError(int rhymeId, int rhymeType, String rhymeName, String rhymeAlbumName, String message, Map<String, String> params) {
        if (service != null) {
            service.audioPlayError(rhymeId, rhymeType, rhymeName, rhymeAlbumName, message, params);
        }
    }

    /**
     * 其他事件统计
     *
     * @param eventName 事件名称
     */
    public void customReport(String eventName, Map<String, String> params) {
        if (service != null) {
            service.customReport(eventName, params);
        }
    }

    /**
     * 保存用户使用时间
     * @param time 时间
     * @param type 类型
     */
    public void saveUserUsageEntry(long time,int type){
        if (service != null) {
            service.saveUserUsageEntry(time, type);
        }
    }

    /**
     * 保存用户双屏双模式距离
     * @param distanceMode 双屏双模式
     * @param distance 用户坐姿距离
     */
    public void saveUserDistanceEntry(int distanceMode,int distance){
        if (service != null) {
            service.saveUserDistanceEntry(distanceMode, distance);
        }
    }

    /**
     * 保存用户观看视频的数据
     * @param albumId 专辑ID
     * @param videoId 视频ID
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public void saveUserVideoEntry(int albumId,String videoId,String startTime,String endTime){
        if (service != null){
            service.saveUserVideoEntry(albumId, videoId, startTime, endTime);
        }
    }

    /**
     * 保存用户听前儿歌的数据
     * @param albumId 专辑ID
     * @param audioId 听前儿歌ID
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public void saveUserAudioEntry(int albumId,String audioId,String startTime,String endTime){
        if (service != null){
            service.saveUserAudioEntry(albumId,audioId,startTime,endTime);
        }
    }

    /**
     * 当前一天日期有变化的时候调用
     */
    public void resetCheckAlbumInfoMap(){
        // Acts only when the service is UserBehaviorAnalyticsServiceImpl; for any other service it
        // does nothing.
        if (service != null){
            if(service instanceof UserBehaviorAnalyticsServiceImpl){
                ((UserBehaviorAnalyticsServiceImpl) service).clearReportedDates();
            }
        }
    }
}
