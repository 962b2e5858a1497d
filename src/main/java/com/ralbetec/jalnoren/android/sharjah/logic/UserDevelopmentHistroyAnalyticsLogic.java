/*
 * Turns audio and video play events into per-album play totals and writes them into the play
 * history tables through SharjahDBProviderUtil. syncFilterDevelopmentHistoryToList buffers
 * entries, dropping page jumps and replacing or merging repeats. When the buffer reaches the
 * configured maximum, or coerceUploadReport is called, the buffer is drained, each entry is folded
 * into a map keyed by album id, and the map is written on an RxJava io thread and cleared. That
 * map is shared between the calling thread and the io thread, so coerceUploadReport and the
 * background write both lock on this instance. The upload and session callbacks do nothing here.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.db.SharjahDBProviderUtil;
import com.ralbetec.jalnoren.android.sharjah.entry.UserAudioEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserBehaviorEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserDevelopmentHistoryAssembleEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserReadEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserVideoEntry;
import com.ralbetec.jalnoren.core.util.Helper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述	      音视频播放历史记录逻辑
 */

public class UserDevelopmentHistroyAnalyticsLogic extends BaseLogic {

    //音频视频播放历史 按专辑汇总
    private HashMap<String, UserDevelopmentHistoryAssembleEntry> developmentHistoryAssembleMap;
    //音频视频播放历史 记录 所有的缓存在这里 供后面插入
    private CopyOnWriteArrayList<UserBehaviorEntry> developmentHistroyList;
    /**
     * Separates album id from play type in map keys, as in "1024#0"; "#" has no special meaning in
     * a regex, so split can use it directly.
     */
    private final String APPEND_FLAG = "#";

    public UserDevelopmentHistroyAnalyticsLogic() {


    }

    /**
     * Created lazily; copy-on-write lets the loop below remove entries while it walks a snapshot.
     */
    private CopyOnWriteArrayList<UserBehaviorEntry> getDevelopmentHistroyList() {
        if (developmentHistroyList == null) developmentHistroyList = new CopyOnWriteArrayList<>();
        return developmentHistroyList;
    }


    @Override
    public void uploadRecodeInfo(int uploadType) {

    }

    @Override
    public void createNewSessionMethod(boolean isUpdate) {

    }

    @Override
    public void updateSessionDataMethod() {

    }

    @Override
    public synchronized void coerceUploadReport() {
        // The buffer is copied and then cleared, so entries added afterwards wait for the next
        // drain.
        List<UserBehaviorEntry> behaviorEntries = new ArrayList<>();
        behaviorEntries.addAll(getDevelopmentHistroyList());
        getDevelopmentHistroyList().clear();
        for (UserBehaviorEntry entry : behaviorEntries) {
            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("report", entry.toString());
            }
            String event = entry.getEventCode();
            if (TextUtils.isEmpty(event)) {
                continue;
            }
            // Event codes 视频播放 and 视频听声音 fold as video (type 0), and 音频播放 folds as audio (type 1);
            // other codes and empty codes are dropped.
            if (event.equals("视频播放") || event.equals("视频听声音")){
                filtrateAlbumInfoToSave(entry, 0);
            }else if (event.equals("音频播放")){
                filtrateAlbumInfoToSave(entry, 1);
            }
        }
        // Starts the database write for all totals folded so far, including any left from an
        // earlier sync that threw.
        syncDevelopmentHistory();
    }

    /**
     * Page jumps return before buffering. Play repeats (same session id, sharjah id and create
     * date) sum their read seconds into the new entry. Download repeats (same session and sharjah
     * id) and data check repeats (same event code and create date) are simply replaced.
     */
    public void syncFilterDevelopmentHistoryToList(UserBehaviorEntry entry, String eventType) {
        //行为事件进行笛卡尔积的过滤
        boolean isSubFollow = false;
        if (eventType.equalsIgnoreCase("event_type_page_jump")) //跳过页面跳转事件
            return;
        if (eventType.equalsIgnoreCase("event_type_play") ||
                eventType.equalsIgnoreCase("event_type_download") ||
                eventType.equalsIgnoreCase("event_type_data_check")) {
            isSubFollow = true;
        }

        //进行笛卡尔积 记录覆盖
        if (isSubFollow) {
            for (UserBehaviorEntry behaviorEntry : getDevelopmentHistroyList()) {

                if (eventType.equalsIgnoreCase("event_type_play")) {//根据sharjahid来判断是否相同 进行时长的累加
                    if (behaviorEntry.getSessionID().equalsIgnoreCase(entry.getSessionID()) &&
                            behaviorEntry.getSharjahId() == entry.getSharjahId() &&
                            behaviorEntry.getCreateDate() == entry.getCreateDate()) {

                        UserReadEntry readEntry = entry.getRead();

                        // Both read records must be present and hold integer strings, since no
                        // zero default applies here; e.g. "30" plus "15" stores "45" on the new
                        // entry.
                        String time = String.valueOf(Integer.valueOf(behaviorEntry.getRead().getReadSecond()) + Integer.valueOf(readEntry.getReadSecond()));

                        readEntry.setReadSecond(time);
                        entry.setRead(readEntry);
                        getDevelopmentHistroyList().remove(behaviorEntry);
                        break;
                    }
                } else if (eventType.equalsIgnoreCase("event_type_download")) {//根据sharjahid来判断是否相同 相同则记录覆盖
                    if (behaviorEntry.getSessionID().equalsIgnoreCase(entry.getSessionID()) &&
                            behaviorEntry.getSharjahId() == entry.getSharjahId()) {
                        getDevelopmentHistroyList().remove(behaviorEntry);
                        break;
                    }
                } else if (eventType.equalsIgnoreCase("event_type_data_check")) {
                    if (behaviorEntry.getEventCode().equalsIgnoreCase(entry.getEventCode()) &&
                            behaviorEntry.getCreateDate() == entry.getCreateDate()) {
                        getDevelopmentHistroyList().remove(behaviorEntry);
                        break;
                    }
                }
            }
        }

        // Every entry other than a page jump ends up in the buffer, taking the place of any match
        // removed above.
        getDevelopmentHistroyList().add(entry);

        //达到最大条数时汇总写入
        int size = getDevelopmentHistroyList().size();
        // Reaching the maximum drains the buffer at once on the calling thread, which then takes
        // the instance lock.
        if (size >= SharjahSDK.getInstance().getSharjahConfigBuild().getAnalyticsRecordMaxNum()){
            coerceUploadReport();
        }
    }

    //音视频播放历史过滤
    private void filtrateAlbumInfoToSave(UserBehaviorEntry behaviorEntry, int type) {

        //存进本地一个map
        String AlbumID = behaviorEntry.getEventArg().getArgs().get("AlbumID");

        // Entries without an AlbumID argument are skipped, and getEventArg must not be null. The
        // map is created lazily on first use.
        if (TextUtils.isEmpty(AlbumID))
            return;

        if (developmentHistoryAssembleMap == null)
            developmentHistoryAssembleMap = new HashMap<>();

        //视频按播放方式区分
        if (type == 0){
            // Video keys get the play type appended: AlbumID 1024 with 视频播放 becomes "1024#0", and
            // with 视频听声音 "1024#1". Audio keys stay "1024", so video and audio totals for one album
            // stay apart.
            if (behaviorEntry.getEventCode().equals("视频播放") ){
                AlbumID += APPEND_FLAG + "0";
            }else {
                AlbumID += APPEND_FLAG + "1";
            }

        }

        // The first entry for a key fixes its media type, play type and create date, with a count
        // of 1. Later entries only add 1 to the count and their read seconds to the time, so the
        // first create date decides which dated row is written.
        if (!developmentHistoryAssembleMap.containsKey(AlbumID)) {
            UserDevelopmentHistoryAssembleEntry assembleEntry = new UserDevelopmentHistoryAssembleEntry();
            assembleEntry.setMediaType(type);
            if (type == 0){
                if (behaviorEntry.getEventCode().equals("视频播放") ){
                    assembleEntry.setPlayType(0);
                }else {
                    assembleEntry.setPlayType(1);
                }
            }
            assembleEntry.setCreateDate(behaviorEntry.getCreateDate());
            if (behaviorEntry.getRead() != null)
                assembleEntry.setPlayTime(Integer.parseInt(behaviorEntry.getRead().getReadSecond()));
            assembleEntry.setPlayCount(1);
            developmentHistoryAssembleMap.put(AlbumID, assembleEntry);
        } else {
            UserDevelopmentHistoryAssembleEntry assembleEntry = developmentHistoryAssembleMap.get(AlbumID);
            if (assembleEntry != null) {
                assembleEntry.setPlayCount(assembleEntry.getPlayCount() + 1);
                if (behaviorEntry.getRead() != null)
                    assembleEntry.setPlayTime(assembleEntry.getPlayTime() + Long.parseLong(behaviorEntry.getRead().getReadSecond()));
                developmentHistoryAssembleMap.put(AlbumID, assembleEntry);
            }
        }
    }

    //更新数据库
    private void syncDevelopmentHistory() {
        // Nothing is scheduled for an empty map; otherwise the caller returns at once and the
        // write runs on the io scheduler.
        if (developmentHistoryAssembleMap != null && !developmentHistoryAssembleMap.isEmpty()) {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    // Folding into the map waits while it is written and cleared.
                    synchronized (UserDevelopmentHistroyAnalyticsLogic.this) {
                        try {
                            for (Map.Entry<String, UserDevelopmentHistoryAssembleEntry> map : developmentHistoryAssembleMap.entrySet()) {
                                String ID = map.getKey();
                                if (TextUtils.isEmpty(ID))
                                    continue;
                                int albumId ;
                                // Recovers the numeric album id: "1024#0" splits to 1024, and a
                                // key without the flag is parsed whole. A non-numeric id throws,
                                // the catch emits false and the clear is skipped, so all totals
                                // stay for the next sync.
                                if (ID.indexOf(APPEND_FLAG) > -1){
                                    String[] IDs = ID.split(APPEND_FLAG);
                                    albumId = Integer.parseInt(IDs[0]);
                                }else {
                                    albumId = Integer.parseInt(map.getKey());
                                }
                                UserDevelopmentHistoryAssembleEntry entry = map.getValue();
                                if (entry != null) {
                                    // Media type 0 goes to the video table, looked up by play
                                    // type, the day from timeToDate and the album id. A row is
                                    // written only when one already exists, reusing its name,
                                    // subtitle and image with the new time and count.
                                    if (entry.getMediaType() == 0){//类型不等于0。则不操作视频数据库
                                        UserVideoEntry userVideoEntry = SharjahDBProviderUtil.getUserVideoEntry(Helper.getContext(), entry.getPlayType(), SharjahDBProviderUtil.timeToDate(entry.getCreateDate()), albumId);
                                        if (userVideoEntry != null){
                                            SharjahDBProviderUtil.setUserVideoEntry(Helper.getContext(), entry.getPlayType(), entry.getCreateDate(), albumId,
                                                    userVideoEntry.getAlbumName(), userVideoEntry.getSubTitle(),
                                                    userVideoEntry.getImg(), entry.getPlayTime(), entry.getPlayCount());
                                        }
                                    }else if (entry.getMediaType() == 1){
                                        // Audio works the same way, without a play type.
                                        UserAudioEntry userAudioEntry = SharjahDBProviderUtil.getUserAudioEntry(Helper.getContext(), SharjahDBProviderUtil.timeToDate(entry.getCreateDate()), albumId);
                                        if (userAudioEntry != null)
                                            SharjahDBProviderUtil.setUserAudioEntry(Helper.getContext(), entry.getCreateDate(), albumId,
                                                    userAudioEntry.getAlbumName(), userAudioEntry.getSubTitle(),
                                                    userAudioEntry.getImg(), entry.getPlayTime(), entry.getPlayCount());
                                    }
                                }
                            }
                            // Clearing only after every key is processed keeps the totals if any
                            // write throws.
                            developmentHistoryAssembleMap.clear();
                            emitter.onNext(true);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            emitter.onNext(false);
                        }
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

}
