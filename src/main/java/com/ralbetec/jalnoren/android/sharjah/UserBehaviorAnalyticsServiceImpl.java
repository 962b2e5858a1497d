package com.ralbetec.jalnoren.android.sharjah;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.ralbetec.jalnoren.android.sharjah.db.SharjahDBProviderUtil;
import com.ralbetec.jalnoren.core.port.IUserBehaviorAnalyticsService;
import com.ralbetec.jalnoren.core.util.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为分析数据上传
 */
@Route(path = "/sharjah/behavior")
public class UserBehaviorAnalyticsServiceImpl implements IProvider, IUserBehaviorAnalyticsService {

    /**
     * Maps an episode ID to the yyyyMMdd day it was last recorded, so saveUserEntry writes each
     * episode at most once per day. Video and audio share this map, so an ID recorded as one kind
     * on a day is not recorded as the other kind that day.
     */
    private HashMap<Integer, Integer> reportedDates = new HashMap<>();

    private UserBehaviorAnalyticsApi userBehaviorAnalyticsApi;


    /**
     * Created on the first call and reused by every later report from this instance.
     */
    public UserBehaviorAnalyticsApi getApi() {
        if (userBehaviorAnalyticsApi == null) {
            userBehaviorAnalyticsApi = new UserBehaviorAnalyticsApi();
        }
        return userBehaviorAnalyticsApi;
    }

    /**
     * 专辑点击
     *
     * @param topicId		专辑ID
     * @param albumid	    第一专辑ID
     */
    @Override
    public void topicClick(int topicId, int albumid, Map<String, String> params) {
        // The empty strings fill unused positional fields, and their order must match the
        // parameter list of customTopicClick. Only the event name, the two IDs and params carry
        // data.
        getApi().customTopicClick("视频专辑点击", "", topicId, albumid,"", "", "","","","","","", params);
    }

    /**
     * 跳转到搜索页
     */
    @Override
    public void mediaToSearch(String keyword, Map<String, String> params) {
        getApi().customMediaToSearch("搜索", keyword, params);
    }

    /**
     * 视频播放时长与播放量 视频观看完成
     *
     * @param videoID                 视频ID
     * @param vipPlay                 是否是VIP视频  		   0 非VIP视频，1 VIP视频
     * @param sourceType              视频来源  			     1 首页，2 专辑页 3 播放列表页 4 搜索页  5 下载 6 播单页 7 宝宝动态
     * @param pageID                  页面ID      暂定
     * @param videoAlbumName          视频专辑名称       可空
     * @param videoName               视频名称        可空
     * @param videoTotalLength        视频总长度      必填
     * @param playNum                 播放次数            必填
     * @param startTime               播放开始的时间戳（毫秒档） 必填
     * @param isFinish                是否播放完成  0 播放未完成，1 播放完成
     * @param time                    视频播放时间        SDK统计  单位 毫秒
     * @param videoAlbumTypeID        专辑类型ID         可为空
     * @param orderTypeID             音频或视频的排序类型ID  默认99 未定义  可空
     * @param parentAlbumID           视频的级联专辑ID   可为空
     * @param isTryPlay               是否试播  0 不是，1 是            可为空
     */
    @Override
    public void playVideoCount(String videoID, int vipPlay, int sourceType, int pageID,String videoAlbumName,
                               String videoName, int videoTotalLength, int playNum, long startTime,
                               int isFinish, long time,
                               int videoAlbumTypeID, int orderTypeID,int parentAlbumID,int isTryPlay,Map<String, String> params) {

    // The empty strings between isFinish and time fill unused positional fields. Shifting one
    // would send time and the later ints into the wrong fields.
    getApi().customPlayVideoCount("视频播放",videoID, vipPlay, sourceType,pageID,videoAlbumName,videoName,videoTotalLength,playNum,startTime,isFinish,"","",
                "","","","","","",time,videoAlbumTypeID,orderTypeID,parentAlbumID,isTryPlay,params);

    }

    /**
     * 视频声音模式时长与次数  视频在手机锁屏的时候 点击播放  为声音模式
     *
     * @param vipPlay             使用方法与上面一样
     * @param itemID             视频id
     * @param sourceType         上面方法有描述
     * @param videoAlbumTypeID   视频的专辑类型和上面描述相同
     * @param videoAlbumName     视频的专辑名称  可以为空
     * @param videoName          视频名称   可以为空
     * @param videoTotalLength   视频播放总时长
     * @param startTime          视频开始播放的时间戳（毫秒档）
     * @param time               视频总播放时长（毫秒档）
     * @param isFinish           是否播放完成
     *                           id排序 : 99 未定义 ，1 按照添加时间倒序，2 按照 SortNum 从小到大  , 3 按照 SortNum 从大到小   ,  4 按照 SortID 升序     5 按照 SortID 降序  ，6 按照 id 从小到大排序  ,7 按照id 从大到小
     */
    @Override
    public void playVideoSoundModeCount(int vipPlay, int itemID, int sourceType, int videoAlbumTypeID,String videoAlbumName,String videoName,int videoTotalLength,
                                        long startTime,
                                        long time, int isFinish,int flag,int sorted,Map<String, String> params) {

         getApi().customPlayVideoSoundModeCount("视频听声音",vipPlay,itemID,sourceType,videoAlbumTypeID,videoAlbumName,videoName,videoTotalLength,startTime,time,isFinish,flag,sorted,params);
    }

    /**
     * 视频下载时长与成功率
     * @param videoAlbumtakeID   专辑Id
     * @param videoID            视频Id
     * @param videoAlbumName     专辑名字
     * @param videoName          视频名字
     * @param bandwidth          带宽大小
     * @param memorySize         内存大小
     * @param isSuccess          是否成功 0 未下载 -1下载失败  1下载成功
     * @param downloadBegintime  视频下载开始的时间戳
     * @param flag               是否交易 0 未知 1 交易
     */
    @Override
    public void videoDownloadCount(int videoAlbumtakeID, int videoID, String videoAlbumName, String videoName, int bandwidth, int memorySize, long isSuccess, long downloadBegintime, int flag, Map<String, String> params) {
        // isSuccess is passed as a long even though its values are 0, -1 and 1.
        getApi().customVideoDownloadCount("视频下载",videoAlbumtakeID,videoID,videoAlbumName,videoName,bandwidth,memorySize,isSuccess,downloadBegintime,flag,params);
    }


    /**
     * 音频播放时长与播放量 音频是否播放完成；0 播放未完成，1 播放完成
     * @param vipPlay        VIP听列 0否 1是
     * @param itemID         音频id
     * @param sourceType     来源
     * @param audioAlbumName 音频专辑名称可空
     * @param audioName      音频名称可空
     * @param audioLength    音频总时长
     * @param startTime      音频开始播放时间毫秒档
     * @param playTime       音频播放时长毫秒档
     * @param flag           是否是串烧听列 0单个 1串烧
     * @param audioTypeID    音频专辑的类型id 默认
     * @param orderTypeID    音频排序方式id
     * @param parentAlbumID  音频专辑的级联专辑id
     */
    @Override
    public void playAudioCount(int vipPlay, int itemID, int sourceType, String audioAlbumName, String audioName, int audioLength, long startTime, int playTime, long flag, int audioTypeID, int orderTypeID, int parentAlbumID, Map<String, String> params) {

      // The second argument and the eight strings after playTime are left empty. Only the event
      // name, the typed values and params carry data.
      getApi().customPlayAudioCount("音频播放","",vipPlay,itemID,sourceType,audioAlbumName,audioName,audioLength,startTime,playTime,"","","","","","","","",flag,audioTypeID,orderTypeID,parentAlbumID,params);

    }

    /**
     * 音频下载时长与成功率
     * @param audioAlbumTypeID   音频专辑类型ID
     * @param audioTypeID        音频id
     * @param audioAlbumName     音频专辑名称
     * @param audioName          音频名称
     * @param audioLength        音频下载总时长
     * @param audioBeginTime     音频下载开始时间戳
     * @param downloadTime       音频下载时长，单位：毫秒（ms）
     * @param isSuccess          是否成功
     */
    @Override
    public void audioDownloadCount(int audioAlbumTypeID, int audioTypeID, String audioAlbumName, String audioName, int audioLength, long audioBeginTime, long downloadTime, int isSuccess, Map<String, String> params) {
        getApi().customAudioDownloadCount("音频下载", audioAlbumTypeID, audioTypeID, audioAlbumName, audioName, audioLength, audioBeginTime, downloadTime, isSuccess, params);
    }

    /**
     * 音频专辑点击
     * @param topicTypeID  专辑类型ID
     */
    @Override
    public void audioTopicClick(int topicTypeID, Map<String, String> params) {
        // The empty strings fill unused positional fields, so only topicTypeID and params carry
        // data.
        getApi().customAudioTopicClick("音频专辑点击", "", topicTypeID, "", "", "", "", "", "", "", "", params);
    }

    @Override
    public void openToMiniProgram(String path, String pageID, String pageName, Map<String, String> params) {
        getApi().openToMiniProgram("打开小程序", path, pageID, pageName, params);
    }

    /**
     * 视频播放失败
     */
    @Override
    public void videoPlayError(int itemID, int sourceType, String pageID, String errorCode, String videoName, Map<String, String> params) {
        getApi().customVideoPlayError("视频播放失败",itemID,sourceType,pageID,errorCode,videoName,params);
    }

    /**
     * 音频播放失败
     */
    @Override
    public void audioPlayError(int itemID, int sourceType, String pageID, String errorCode, String videoName, Map<String, String> params) {
        getApi().customAudioPlayError("音频播放失败",itemID,sourceType,pageID,errorCode,videoName,params);
    }

    @Override
    public void customReport(String itemID, Map<String, String> params) {
        // There is no fixed event name here. itemID and params are handed on unchanged.
        getApi().customUnlimitedReport(itemID,params);
    }

    /**
     * 获取当前日期
     */
    @SuppressLint("SimpleDateFormat")
    public static int getTodayDate() {
        // The yyyyMMdd pattern gives an eight-digit number whose numeric order matches calendar
        // order, so later days always compare greater with <. The day follows the device default
        // time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        return Integer.parseInt(format);
    }

    /**
     * 记录用户使用时长
     */
    @Override
    public void saveUserUsageEntry(long id, int time) {

        SharjahDBProviderUtil.setUserUsageEntry(Helper.getContext(),id,time);
    }

    /**
     * 记录用户配对距离等等
     * @param id 0 (上次配对结束时间戳) 1 (上次成功配对的沙漏唯一标识) 2(上次成功配对的宝宝ID)
     */
    @Override
    public void saveUserDistanceEntry(int id, int distance) {
        SharjahDBProviderUtil.setUserDistanceEntry(Helper.getContext(),id,distance);
    }

    /**
     * 记录视频播放与下载
     * episodeID                剧集Id
     * title                    视频名称
     * videoSourceType          视频来源  1 首页  2 专辑页  3 播放列表页  4 搜索页  5 下载   6 播单页  7 宝宝动态
     * videoSourceTypePageId    视频来源的页面ID
     */
    @Override
    public void saveUserVideoEntry(int episodeID, String title, String videoSourceType, String videoSourceTypePageId) {

        // kind 0 selects the video branch of saveUserEntry.
        saveUserEntry(episodeID, title, videoSourceType, videoSourceTypePageId, 0);

    }

    /**
     * 记录音频播放与下载
     * episodeID                剧集Id
     * title                    音频名称
     * videoSourceType          音频来源  1 首页  2 专辑页  3 播放列表页  4 搜索页  5 下载   6 播单页  7 宝宝动态
     * videoSourceTypePageId    音频来源的页面ID
     */
    @Override
    public void saveUserAudioEntry(int episodeID, String title, String videoSourceType, String videoSourceTypePageId) {

        // Any nonzero kind selects the audio branch.
        saveUserEntry(episodeID, title, videoSourceType, videoSourceTypePageId, 1);

    }

    /**
     * 每个剧集每天只记录一次；kind 为 0 记录视频，否则记录音频
     */
    private void saveUserEntry(int episodeId, String title, String type, String pageId, int kind) {
        if (reportedDates != null){
            int todayDate = getTodayDate();
            if (reportedDates.containsKey(episodeId)) {
                Integer integer = reportedDates.get(episodeId);
                // A stored day earlier than today drops this entry only. The check below then finds
                // no entry, so this episode is written again.
                if (integer < todayDate){
                    reportedDates.remove(episodeId);
                }
            }
            // An episode already seen today is skipped, so repeated saves on one day write
            // nothing.
            if (!reportedDates.containsKey(episodeId)) {
                reportedDates.put(episodeId, todayDate);
                if (kind == 0) {
                    // Each new video episode writes two rows that differ only in the second
                    // argument, while audio writes one. The trailing 0L and 0 are fixed values for
                    // a new row.
                    SharjahDBProviderUtil.setUserVideoEntry(Helper.getContext(), 0, System.currentTimeMillis(), episodeId, title, type,pageId,0L,0);
                    SharjahDBProviderUtil.setUserVideoEntry(Helper.getContext(), 1, System.currentTimeMillis(), episodeId, title, type,pageId,0L,0);
                } else {
                    SharjahDBProviderUtil.setUserAudioEntry(Helper.getContext(), System.currentTimeMillis(), episodeId, title, type,pageId,0L,0);
                }
            }
        }
    }

    /**
     * Forgets which episodes were recorded, so the next save of any episode writes rows again.
     */
    public void clearReportedDates() {
        if (reportedDates != null && !reportedDates.isEmpty()){
            reportedDates.clear();
        }
    }

    @Override
    public void init(Context context) {

    }

}
