/*
 * Buffers behavior entries in memory, replaces or merges repeats according to event type, and
 * hands the buffer to the behavior reporter. That happens once the buffer reaches the configured
 * size, when a new session starts with isUpdate set, or on a forced upload. Type 0 submits a
 * snapshot of the buffer, and type 3 asks the reporter to upload what it has stored. Entries of
 * type event_type_unlimited_report written outside the main process go straight into UserDataStore
 * and are never buffered.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.upload.callback.RequestOverCallback;
import com.ralbetec.jalnoren.android.sharjah.context.ProcessUtil;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.android.sharjah.entry.UserBehaviorEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserReadEntry;
import com.ralbetec.jalnoren.core.util.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述	      行为上报逻辑
 */

public class UserBehaviorAnalyticsLogic extends BaseLogic implements RequestOverCallback {

    /**
     * Created lazily. Being copy-on-write, the for-each loops below can remove from it while
     * iterating, since each loop walks a snapshot.
     */
    private CopyOnWriteArrayList<UserBehaviorEntry> userBehaviorEntries;

    public UserBehaviorAnalyticsLogic() {

    }

    private CopyOnWriteArrayList<UserBehaviorEntry> getUserBehaviorEntries() {
        if (userBehaviorEntries == null) userBehaviorEntries = new CopyOnWriteArrayList<>();
        return userBehaviorEntries;
    }

    @Override
    public void uploadRecodeInfo(final int uploadType) {
        if (SharjahSDK.getInstance().isDebug()) {
            Log.e("sharjah", "UserBehaviorAnalyticsLogic uploadRecodeInfo: " + uploadType);
        }

        if (uploadType == 0) {//上报内存中的记录
            // The snapshot is copied before the buffer is cleared, so the reporter gets a list
            // that later writes to the buffer do not change.
            List<UserBehaviorEntry> userBehaviorEntryList = new ArrayList<>();
            userBehaviorEntryList.addAll(getUserBehaviorEntries());
            getUserBehaviorEntries().clear();
            SharjahSDK.getInstance().getBusinessAnalytics().getBehaviorReporter().submitBehaviors(userBehaviorEntryList);
        } else if (uploadType == 3) {
            SharjahSDK.getInstance().getBusinessAnalytics().getBehaviorReporter().uploadStoredBehaviors();
        }
    }

    @Override
    public void createNewSessionMethod(boolean isUpdate) {
        // With isUpdate false nothing is flushed.
        if (isUpdate) {//创建新会话时 更新操作
            uploadRecodeInfo(0);
        }
    }

    @Override
    public void updateSessionDataMethod() {

    }

    @Override
    public void coerceUploadReport() {
        uploadRecodeInfo(0);
    }


    /**
     * Before buffering, a matching earlier entry may be removed so the new one replaces it. Play
     * matches on session id, sharjah id and create date and adds the durations; download matches
     * session id and sharjah id; page jump drops earlier entries with equal path data within one
     * second; data check matches event code and create date. Buffered entries need a non-null
     * session id and event code for these comparisons.
     */
    public void writeUserBehaviorToList(UserBehaviorEntry entry, String eventType) {
        //行为事件进行笛卡尔积的过滤
        boolean isSubFollow = false;
        if (eventType.equalsIgnoreCase("event_type_play") ||
                eventType.equalsIgnoreCase("event_type_download") ||
                eventType.equalsIgnoreCase("event_type_page_jump") ||
                eventType.equalsIgnoreCase("event_type_data_check")) {
            isSubFollow = true;
        }

        //进行笛卡尔积 记录覆盖
        if (isSubFollow) {
            for (UserBehaviorEntry behaviorEntry : getUserBehaviorEntries()) {

                if (eventType.equalsIgnoreCase("event_type_play")) {//根据sharjahid来判断是否相同 进行时长的累加
                    if (behaviorEntry.getSessionID().equalsIgnoreCase(entry.getSessionID()) &&
                            behaviorEntry.getSharjahId() == entry.getSharjahId() &&
                            behaviorEntry.getCreateDate() == entry.getCreateDate()) {
                        // Read seconds are decimal strings, and an empty or missing value counts
                        // as 0; e.g. old "12" plus new "5" gives "17". The merged entry also takes
                        // the older entry's path data.
                        UserReadEntry readEntry = entry.getRead() != null ? entry.getRead() : new UserReadEntry();
                        String oldSpendSecond = "0";
                        if (behaviorEntry.getRead() != null && !TextUtils.isEmpty(behaviorEntry.getRead().getReadSecond())) {
                            oldSpendSecond = behaviorEntry.getRead().getReadSecond();
                        }
                        String newSpendSecond = "0";
                        if (readEntry != null && !TextUtils.isEmpty(readEntry.getReadSecond())) {
                            newSpendSecond = readEntry.getReadSecond();
                        }
                        String time = String.valueOf(Integer.valueOf(oldSpendSecond) + Integer.valueOf(newSpendSecond));
                        readEntry.setReadSecond(time);
                        entry.setRead(readEntry);
                        entry.setPathData(behaviorEntry.getPathData());
                        getUserBehaviorEntries().remove(behaviorEntry);
                        break;
                    }
                } else if (eventType.equalsIgnoreCase("event_type_download")) {//根据sharjahid来判断是否相同 相同则记录覆盖
                    if (behaviorEntry.getSessionID().equalsIgnoreCase(entry.getSessionID()) &&
                            behaviorEntry.getSharjahId() == entry.getSharjahId()) {
                        getUserBehaviorEntries().remove(behaviorEntry);
                        break;
                    }
                } else if (eventType.equalsIgnoreCase("event_type_page_jump")) {//1s内同样内容 删除
                    // Entries with event code 视频播放 or 音频播放 are never removed here. Unlike the
                    // other cases there is no break, so every earlier match is removed.
                    if (!behaviorEntry.getEventCode().equalsIgnoreCase("视频播放") &&
                            !behaviorEntry.getEventCode().equalsIgnoreCase("音频播放")) {
                        String eventBehavior = "";
                        if (behaviorEntry.getPathData() != null){
                            eventBehavior = behaviorEntry.getPathData().toString();
                        }
                        String coverBehavior = "";
                        if (entry.getPathData() != null){
                            coverBehavior = entry.getPathData().toString();
                        }
                        if (eventBehavior.equalsIgnoreCase(coverBehavior)) {
                            // Integer division, so any gap under 1000 ms counts as the same
                            // moment; e.g. 1,000,400 and 1,001,200 differ by 800 ms, which gives 0
                            // and removes the earlier entry.
                            long trigger = (Math.abs(behaviorEntry.getCreateDate() - entry.getCreateDate())) / 1000;
                            if (trigger < 1) {//认为是相同数据 进行替换
                                getUserBehaviorEntries().remove(behaviorEntry);
                            }
                        }
                    }
                } else if (eventType.equalsIgnoreCase("event_type_data_check")) {
                    if (behaviorEntry.getEventCode().equalsIgnoreCase(entry.getEventCode()) &&
                            behaviorEntry.getCreateDate() == entry.getCreateDate()) {
                        getUserBehaviorEntries().remove(behaviorEntry);
                        break;
                    }
                }
            }
        }

        //子进程直接写入数据库
        if (!ProcessUtil.isMainProcess(Helper.getContext()) && eventType.equalsIgnoreCase("event_type_unlimited_report")){
            UserDataStore.getInstance().insertUserBehavior(entry, null);
            return;
        }

        // Any other entry is buffered.
        getUserBehaviorEntries().add(entry);

        //达到最大条数时上报
        int size = getUserBehaviorEntries().size();
        // Flushes with type 0 once the buffer holds at least the configured maximum, e.g. at the
        // twentieth entry with a maximum of 20.
        if (size >= SharjahSDK.getInstance().getSharjahConfigBuild().getAnalyticsRecordMaxNum()){
            if (SharjahSDK.getInstance().isDebug())
                Log.e("sharjah", "20条上报 ");
            uploadRecodeInfo(0);
        }
    }


    @Override
    public void onceRequestOverStatusCallBack() {
        if (SharjahSDK.getInstance().isDebug())
            Log.e("sharjah", "UserBehaviorAnalyticsLogic 请求回调完成。");
        if (getRequestOverForExitListener() != null) {
            getRequestOverForExitListener().iRequestCallBackForExit();
        }
    }
}
