/*
 * Builds analytics events as UserBehaviorEntry objects from click, search, mini-program, playback,
 * download, error, custom-report and page-path calls. It hands each one to the SDK's user-behavior
 * logic and, when the config enables development-history analytics, hands a clone to the
 * development-history logic as well. Page-path records are not written at once: they wait in
 * userBehaviorEntryMap under a page key until a later path record, pushVerifyDataToList or
 * exitPushVerifyDataToList flushes them with a stay time in seconds. The synchronized methods
 * guard the two maps, which are created lazily and dropped on exit. Arguments pass through
 * checkSaveMapArgs and checkSaveMap, then createEventData wraps them.
 */
package com.ralbetec.jalnoren.android.sharjah;

import android.text.TextUtils;

import com.ralbetec.jalnoren.android.sharjah.entry.EventArgsEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.ImmutableArgsEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.PagePathDataEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserBehaviorEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserPathDataEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserReadEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 用户行为分析
 */
public class UserBehaviorAnalyticsApi {
    /**
     * Path data per page key, created on first add. It is set back to null by
     * exitPushVerifyDataToList and recreated on the next add.
     */
    public HashMap<String, UserPathDataEntry> userPathDataEntryMap;
    /**
     * Pending entries per page key, waiting to be flushed. pushVerifyDataToList writes a key's
     * list and then removes the key. Entries without an event code stand for page views, and
     * entries with one stand for in-page events.
     */
    public HashMap<String, List<UserBehaviorEntry>> userBehaviorEntryMap;

    /**
     * The map is created even when the key is empty, but an empty or null key stores nothing. A
     * repeated key replaces the earlier path data.
     */
    public synchronized void addUserPathDataEntryMapItem(String analysisKey, UserPathDataEntry userPathDataEntry) {
        if (userPathDataEntryMap == null)
            userPathDataEntryMap = new HashMap<>();

        if (!TextUtils.isEmpty(analysisKey)) {
            userPathDataEntryMap.put(analysisKey, userPathDataEntry);
        }
    }

    /**
     * If analysisKey already holds a non-empty list, the entry is appended. Otherwise a new list
     * replaces any empty one and the entries under pageAnalysisKey are flushed. When both the new
     * entry and the list's last entry lack an event code, the last one is closed as a page jump.
     * Its page seconds are the gap between the two create dates, for example 13_500 - 10_000 ms
     * gives 3.
     */
    public synchronized void addUserBehaviorEntryMapItem(String analysisKey, String pageAnalysisKey, UserBehaviorEntry userBehaviorEntry) {
        if (userBehaviorEntryMap == null)
            userBehaviorEntryMap = new HashMap<>();
        if (TextUtils.isEmpty(analysisKey))
            return;

        // An existing but empty list fails the size check below and falls through, so it is
        // replaced by a fresh list.
        if (userBehaviorEntryMap.containsKey(analysisKey)) {
            int size = userBehaviorEntryMap.get(analysisKey).size();
            if (size > 0) {
                List<UserBehaviorEntry> userBehaviorList = userBehaviorEntryMap.get(analysisKey);
                if (userBehaviorList == null)
                    return;

                UserBehaviorEntry lastUserBehavior = null;

                // lastUserBehavior stays null when the new entry carries an event code. In that
                // case nothing is written and nothing is removed.
                if (TextUtils.isEmpty(userBehaviorEntry.getEventCode())) {
                    lastUserBehavior = userBehaviorList.get(size - 1);
                    if (lastUserBehavior != null && TextUtils.isEmpty(lastUserBehavior.getEventCode())) {
                        int pageSecond = (int) (Math.abs(userBehaviorEntry.getCreateDate() - lastUserBehavior.getCreateDate()) / 1000);//页面停留时间
                        // This overwrites the stay time that pagePathRecord stored from its
                        // stayTime argument with the measured gap between the two records.
                        lastUserBehavior.getRead().setPageSecond(pageSecond);
                        writeUserBehaviorToList(lastUserBehavior, "event_type_page_jump");
                    }
                }

                // The new entry is appended before the closed page view is removed. The closed
                // view has already been written here, so removing it keeps a later flush from
                // writing it a second time.
                userBehaviorList.add(userBehaviorEntry);
                if (lastUserBehavior != null && TextUtils.isEmpty(lastUserBehavior.getEventCode())) {
                    userBehaviorList.remove(lastUserBehavior);
                }
                return;
            }
        }

        // This is reached for a new key or an empty list, and the new list always starts with this
        // single entry.
        List<UserBehaviorEntry> userBehaviorList = new ArrayList<>();
        userBehaviorList.add(userBehaviorEntry);
        userBehaviorEntryMap.put(analysisKey, userBehaviorList);

        // Flushing here writes and removes whatever was pending under pageAnalysisKey. If
        // pageAnalysisKey equals analysisKey, the list just stored is flushed and removed at once.
        if (!TextUtils.isEmpty(pageAnalysisKey)) {
            pushVerifyDataToList(pageAnalysisKey);
        }
    }


    /**
     * Removes the page-view entries (those without an event code) from a key's list, but only when
     * the list has no entry with an event code. A list holding any such event is left untouched. A
     * missing key, a null list or a null map returns without change.
     */
    private void clearSpecialPageInfo(String pageAnalysisKey) {
        if (userBehaviorEntryMap == null)
            return;

        if (!userBehaviorEntryMap.containsKey(pageAnalysisKey))
            return;

        List<UserBehaviorEntry> userBehaviorList = userBehaviorEntryMap.get(pageAnalysisKey);
        if (userBehaviorList == null)
            return;

        boolean onlyPageViews = true;
        for (UserBehaviorEntry ub : userBehaviorList) {
            if (!TextUtils.isEmpty(ub.getEventCode())) {
                onlyPageViews = false;
                break;
            }
        }
        // The iterator's own remove is used so the list can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<UserBehaviorEntry> iterator = userBehaviorList.iterator();
        while (iterator.hasNext()) {
            UserBehaviorEntry ub = iterator.next();
            if (onlyPageViews && TextUtils.isEmpty(ub.getEventCode())) {
                iterator.remove();
            }
        }

        return;
    }

    /**
     * Flushes each given key in order, then discards both maps. userInfoKeyList must be non-null,
     * since the for-each would throw on null. The maps are set to null rather than reused, and the
     * add methods create new ones on the next record.
     */
    public synchronized void exitPushVerifyDataToList(List<String> userInfoKeyList) {
        for (String userInfoKey : userInfoKeyList) {
            pushVerifyDataToList(userInfoKey);
        }

        if (userBehaviorEntryMap != null) {
            userBehaviorEntryMap.clear();
            userBehaviorEntryMap = null;
        }

        if (userPathDataEntryMap != null) {
            userPathDataEntryMap.clear();
            userPathDataEntryMap = null;
        }
    }

    /**
     * Every pending entry under the key gets its page seconds set to the time from its create date
     * to now. For example, created at 100_000 ms and flushed at 131_999 ms gives 31. Entries with
     * an event code are written as data checks, and entries without one as page jumps.
     */
    public synchronized void pushVerifyDataToList(String pageAnalysisKey) {
        if (userBehaviorEntryMap == null)
            return;

        List<UserBehaviorEntry> userBehaviorList = userBehaviorEntryMap.get(pageAnalysisKey);
        long currentTime = System.currentTimeMillis();
        if (userBehaviorList != null && !userBehaviorList.isEmpty()) {
            for (UserBehaviorEntry entry : userBehaviorList) {
                int pageSecond = (int) (Math.abs(currentTime - entry.getCreateDate()) / 1000);//页面停留时间
                // An entry without a read object keeps no stay time but is still written.
                if (entry.getRead() != null)
                    entry.getRead().setPageSecond(pageSecond);
                String eventType = "event_type_data_check";
                if (TextUtils.isEmpty(entry.getEventCode())) {
                    eventType = "event_type_page_jump";
                }
                writeUserBehaviorToList(entry, eventType);
            }
        }

        // The key is removed even when its list was missing or empty, so a second call for the
        // same key writes nothing.
        userBehaviorEntryMap.remove(pageAnalysisKey);
    }

    private String getCurrentSessionId() {
        return SharjahSDK.getInstance().getCurrentSessionId();
    }

    /**
     * Entries without a session id are dropped silently. If getCurrentSessionId returns an empty
     * value, none of the public record methods produce output.
     */
    private void writeUserBehaviorToList(UserBehaviorEntry userBehaviorEntry, String eventType) {
        if (userBehaviorEntry == null)
            return;

        if (TextUtils.isEmpty(userBehaviorEntry.getSessionID()))
            return;

        SharjahSDK.getInstance().getBusinessAnalytics().getUserBehaviorLogic().writeUserBehaviorToList(userBehaviorEntry, eventType);

        if (SharjahSDK.getInstance().getSharjahConfigBuild().isOpenDevelopmentHistoryAnalytics()) {
            // The development-history logic receives the result of clone(), not the same object
            // reference passed to the user-behavior logic.
            UserBehaviorEntry filterItem = (UserBehaviorEntry) userBehaviorEntry.clone();
            SharjahSDK.getInstance().getBusinessAnalytics().getDevelopmentHistoryLogic().syncFilterDevelopmentHistoryToList(filterItem, eventType);
        }

    }

    /**
     * AlbumID and ColumnID come from ints through String.valueOf, so they are never empty and are
     * always stored, even as "0". The zeroed read entry gives readSecond "0", pageSecond 0, scroll
     * count 0 and state "0".
     */
    public void customTopicClick(String topicClickEvent, String clickEvent
            , int columnId, int albumID, String position
            , String style, String rank, String topicType, String title
            , String span, String span_id
            , String extraName, Map<String,String> extraMap) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(topicClickEvent);

        HashMap<String, String> eventData = new HashMap<>();
        checkSaveMapArgs(eventData, "AlbumID", String.valueOf(albumID));
        checkSaveMapArgs(eventData, "ColumnID", String.valueOf(columnId));
        // Extra entries are merged after the fixed ones, so a valid extra key such as "AlbumID"
        // replaces the value set above.
        checkSaveMap(eventData,extraMap);
        userBehavior.setSharjahId(albumID);
        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(System.currentTimeMillis());
        UserReadEntry readEntry = createUserReadEntry(0, 0, 0, 0, 0, 0);
        userBehavior.setRead(readEntry);
        writeUserBehaviorToList(userBehavior, "event_type_normal");
    }

    /**
     * Records a search event with no read entry. When Name is empty and no extra key passes, the
     * map stays empty and the event argument is null.
     */
    public void customMediaToSearch(String mediaToSearchEvent, String name, Map<String,String> extraMap) {
        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(mediaToSearchEvent);

        HashMap<String, String> eventData = new HashMap<>();
        checkSaveMapArgs(eventData, "Name", name);
        checkSaveMap(eventData,extraMap);

        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(System.currentTimeMillis());

        writeUserBehaviorToList(userBehavior, "event_type_normal");
    }

    /**
     * Each app field is stored only when non-empty, and the event has no read entry.
     */
    public void openToMiniProgram(String openToMiniProgram, String appName, String appKey, String appID, Map<String, String> extraMap) {
        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(openToMiniProgram);

        HashMap<String, String> eventData = new HashMap<>();
        checkSaveMapArgs(eventData, "AppName", appName);
        checkSaveMapArgs(eventData, "AppKey", appKey);
        checkSaveMapArgs(eventData, "AppID", appID);
        checkSaveMap(eventData,extraMap);
        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(System.currentTimeMillis());

        writeUserBehaviorToList(userBehavior, "event_type_normal");
    }

    /**
     * Records a finished video play. The create date is startPlayTime, not the current time. The
     * elapsed play time in whole seconds goes into the fifth argument of createUserReadEntry,
     * which stores it as the read entry's page seconds. For example, a start 45_900 ms ago gives
     * 45.
     */
    public void customPlayVideoCount(String vodPlaybackEvent
            , String fileSize, int mediaId, int albumID, int categoryId
            , String cloudId, String bitRate, int openType, int screenType, long duration
            , int developerType, String hpSharp, String lockedScreen, String landscape, String portrait, String avatarClick, String labelClick,  String titleClick, String descriptionClick
            , long startPlayTime, int scrollTime, int quitTime, int quitStatus, int quitProgressType, Map<String, String> extraMap) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(vodPlaybackEvent);

        // Math.abs keeps the elapsed time non-negative when startPlayTime lies ahead of the clock.
        // The int cast happens after dividing by 1000.
        int readSecond = (int) (Math.abs(System.currentTimeMillis() - startPlayTime) / 1000);//本集阅读时长
        UserReadEntry readEntry = createUserReadEntry(albumID, scrollTime, quitTime, quitStatus, readSecond, quitProgressType);
        userBehavior.setRead(readEntry);

        HashMap<String, String> eventData = new HashMap<>();
        checkSaveMapArgs(eventData, "MediaID", String.valueOf(mediaId));
        checkSaveMapArgs(eventData, "AlbumID", String.valueOf(categoryId));
        checkSaveMapArgs(eventData, "CloudID", bitRate);
        checkSaveMapArgs(eventData, "BitType", cloudId);
        checkSaveMapArgs(eventData, "FileSize", getMbFileSize(duration));
        checkSaveMapArgs(eventData, "No", String.valueOf(developerType));
        checkSaveMapArgs(eventData, "CategoryID", String.valueOf(screenType));
        checkSaveMapArgs(eventData, "PlayNet", String.valueOf(openType));


        checkSaveMap(eventData, extraMap);

        userBehavior.setSharjahId(mediaId);
        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(startPlayTime);

        writeUserBehaviorToList(userBehavior, "event_type_play");

    }

    /**
     * Same flow as the video play record, keyed on audioId, with a fixed 0 as the scroll count. It
     * is written as a play event dated at startPlayTime.
     */
    public void customPlayVideoSoundModeCount(String audioPlaybackEvent
            , int mediaId, int albumID, int audioId, int duration
            , String cloudId, String bitRate, int openType, long fileSize
            , long startPlayTime, int scrollTime, int quitTime, int quitStatus, Map<String, String> extraMap) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(audioPlaybackEvent);

        int readSecond = (int) (Math.abs(System.currentTimeMillis() - startPlayTime) / 1000);
        UserReadEntry readEntry = createUserReadEntry(duration, scrollTime, quitTime, quitStatus, readSecond, 0);
        userBehavior.setRead(readEntry);

        HashMap<String, String> eventData = new HashMap<>();
        checkSaveMapArgs(eventData, "MediaID", String.valueOf(mediaId));
        checkSaveMapArgs(eventData, "AlbumID", String.valueOf(albumID));
        checkSaveMapArgs(eventData, "AudioID", String.valueOf(audioId));
        checkSaveMapArgs(eventData, "CloudID", bitRate);
        checkSaveMapArgs(eventData, "BitRate", cloudId);
        checkSaveMapArgs(eventData, "FileSize", getMbFileSize(fileSize));
        checkSaveMapArgs(eventData, "PlayNet", String.valueOf(openType));
        checkSaveMap(eventData, extraMap);

        userBehavior.setSharjahId(audioId);
        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(startPlayTime);

        writeUserBehaviorToList(userBehavior, "event_type_play");
    }

    /**
     * Records a video download dated at startDownloadTime. developerType fills the second argument
     * of createUserReadEntry, so a value of exactly 1 gives state "1" and any other value gives
     * state "0", because the locked-screen argument is 0.
     */
    public void customVideoDownloadCount(String videoDownloadEvent
            , int mediaId, int albumID, String bitType, String cloudId, int completion
            , int categoryId, long fileSize, long startDownloadTime, int developerType, Map<String, String> extraMap) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(videoDownloadEvent);

        UserReadEntry readEntry = createUserReadEntry(0, developerType, 0, 0, 0, 0);
        userBehavior.setRead(readEntry);

        HashMap<String, String> eventData = new HashMap<>();

        checkSaveMapArgs(eventData, "MediaID", String.valueOf(mediaId));
        checkSaveMapArgs(eventData, "AlbumID", String.valueOf(albumID));
        checkSaveMapArgs(eventData, "CloudID", cloudId);
        checkSaveMapArgs(eventData, "BitType", bitType);
        checkSaveMapArgs(eventData, "PlayNet", String.valueOf(completion));
        checkSaveMapArgs(eventData, "CategoryID", String.valueOf(categoryId));
        checkSaveMapArgs(eventData, "FileSize", getMbFileSize(fileSize));

        checkSaveMap(eventData, extraMap);

        userBehavior.setSharjahId(mediaId);
        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(startDownloadTime);

        writeUserBehaviorToList(userBehavior, "event_type_download");
    }

    /**
     * Audio play record. Elapsed seconds since startPlayTime become page seconds and scroll count
     * is 0. AudioID, AlbumID, PlayNet and No are always present because they come from numbers.
     */
    public void customPlayAudioCount(String audioPlaybackEvent
            , String fileSize, int audioId, int albumID, int categoryId
            , String cloudId, String bitRate, int completion, long developerType, int duration
            , String hpSharp, String lockedScreen, String landscape, String portrait, String avatarClick, String labelClick,  String titleClick, String descriptionClick
            , long startPlayTime, int scrollTime, int quitTime, int quitStatus, Map<String, String> extraMap) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(audioPlaybackEvent);

        int readSecond = (int) (Math.abs(System.currentTimeMillis() - startPlayTime) / 1000);//本集阅读时长
        UserReadEntry readEntry = createUserReadEntry(albumID, scrollTime, quitTime, quitStatus, readSecond, 0);
        userBehavior.setRead(readEntry);

        HashMap<String, String> eventData = new HashMap<>();

        checkSaveMapArgs(eventData, "AudioID", String.valueOf(audioId));
        checkSaveMapArgs(eventData, "AlbumID", String.valueOf(categoryId));
        checkSaveMapArgs(eventData, "BitRate", cloudId);
        checkSaveMapArgs(eventData, "CloudID", bitRate);
        checkSaveMapArgs(eventData, "PlayNet", String.valueOf(completion));
        checkSaveMapArgs(eventData, "FileSize", getMbFileSize(developerType));
        checkSaveMapArgs(eventData, "No", String.valueOf(duration));

        checkSaveMap(eventData, extraMap);

        userBehavior.setSharjahId(audioId);
        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(startPlayTime);

        writeUserBehaviorToList(userBehavior, "event_type_play");
    }

    /**
     * Same flow as the video download record. The read state is "1" only when developerType is 1,
     * and "0" otherwise.
     */
    public void customAudioDownloadCount(String audioDownloadEvent
            , int audioId, int albumID, String bitRate, String cloudId, int openType
            , long fileSize, long startDownloadTime, int developerType, Map<String, String> extraMap) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(audioDownloadEvent);

        UserReadEntry readEntry = createUserReadEntry(0, developerType, 0, 0, 0, 0);
        userBehavior.setRead(readEntry);

        HashMap<String, String> eventData = new HashMap<>();
        checkSaveMapArgs(eventData, "AudioID", String.valueOf(audioId));
        checkSaveMapArgs(eventData, "AlbumID", String.valueOf(albumID));
        checkSaveMapArgs(eventData, "BitRate", bitRate);
        checkSaveMapArgs(eventData, "CloudID", cloudId);
        checkSaveMapArgs(eventData, "PlayNet", String.valueOf(openType));
        checkSaveMapArgs(eventData, "FileSize", getMbFileSize(fileSize));

        checkSaveMap(eventData, extraMap);

        userBehavior.setSharjahId(audioId);
        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(startDownloadTime);

        writeUserBehaviorToList(userBehavior, "event_type_download");
    }

    /**
     * Same as customTopicClick but with AlbumID as the only fixed argument. AlbumID is always
     * present, and the read entry is zeroed.
     */
    public void customAudioTopicClick(String topicClickEvent, String clickEvent
            , int albumID, String position
            , String style, String rank, String topicType, String title
            , String span, String span_id
            , String extraName, Map<String, String> extraMap) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(topicClickEvent);

        HashMap<String, String> eventData = new HashMap<>();
        checkSaveMapArgs(eventData, "AlbumID", String.valueOf(albumID));
        checkSaveMap(eventData,extraMap);
        userBehavior.setSharjahId(albumID);
        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(System.currentTimeMillis());
        UserReadEntry readEntry = createUserReadEntry(0, 0, 0, 0, 0, 0);
        userBehavior.setRead(readEntry);

        writeUserBehaviorToList(userBehavior, "event_type_normal");
    }

    /**
     * Numbers the extras from Arg1 upward in the order given, so ("a", "b") becomes Arg1=a,
     * Arg2=b. These values bypass checkSaveMapArgs, so empty strings and nulls are stored as
     * given. With no extras the map is empty and the event argument is null.
     */
    public void customReport(String customReport, String... extras) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(customReport);


        HashMap<String , String> eventArg = new HashMap<>();

        if(extras != null && extras.length > 0) {
            int extraCount = 1;
            for (String arg : extras) {
                eventArg.put("Arg" + extraCount, arg);
                extraCount++;
            }
        }

        userBehavior.setEventArg(createEventData(eventArg));
        userBehavior.setCreateDate(System.currentTimeMillis());

        writeUserBehaviorToList(userBehavior, "event_type_normal");
    }

    /**
     * Only keys that pass verifyInfo and have non-empty values are kept. A null or empty params
     * map leaves the event argument unset, while a map whose entries all fail gives a null event
     * argument.
     */
    public void customUnlimitedReport(String customUnlimitedReport, Map<String, String> params) {
        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(customUnlimitedReport);

        if (params != null && !params.isEmpty()) {
            HashMap<String, String> eventData = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (verifyInfo(entry.getKey())) {
                    checkSaveMapArgs(eventData, entry.getKey(), entry.getValue());
                }
            }
            userBehavior.setEventArg(createEventData(eventData));
        }
        userBehavior.setCreateDate(System.currentTimeMillis());
        writeUserBehaviorToList(userBehavior, "event_type_unlimited_report");
    }

    /**
     * A key must start with an ASCII letter and be followed by one or more letters, digits or any
     * of _!@#$&*+=.| characters. That makes two characters the minimum: "a" fails, "a1" passes and
     * "1a" fails. The pattern is compiled on every call.
     */
    private boolean verifyInfo(String key) {
        Pattern p = Pattern.compile("^[a-zA-Z][0-9a-zA-Z_!@#$&*+=.|]+$");
        return p.matcher(key).matches();
    }

    /**
     * Records a video playback error dated now. The int ids are always stored, while bitType,
     * cloudId and errMsg are stored only when non-empty.
     */
    public void customVideoPlayError(String vodPlaybackEvent
            , int mediaId, int albumID, String bitType, String cloudId, String errMsg
            , Map<String, String> extraMap) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(vodPlaybackEvent);

        HashMap<String, String> eventData = new HashMap<>();
        checkSaveMapArgs(eventData, "MediaID", String.valueOf(mediaId));
        checkSaveMapArgs(eventData, "AlbumID", String.valueOf(albumID));
        checkSaveMapArgs(eventData, "BitType", bitType);
        checkSaveMapArgs(eventData, "CloudID", cloudId);
        checkSaveMapArgs(eventData, "Error", errMsg);
        checkSaveMap(eventData, extraMap);

        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(System.currentTimeMillis());

        writeUserBehaviorToList(userBehavior, "event_type_normal");

    }

    /**
     * Audio counterpart of the video error record, with the same storage rules for each field.
     */
    public void customAudioPlayError(String audioPlaybackEvent
            , int audioId, int albumID, String bitRate, String cloudId, String errMsg
            , Map<String, String> extraMap) {

        String sessionId = getCurrentSessionId();
        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setEventCode(audioPlaybackEvent);

        HashMap<String, String> eventData = new HashMap<>();
        checkSaveMapArgs(eventData, "AudioID", String.valueOf(audioId));
        checkSaveMapArgs(eventData, "AlbumID", String.valueOf(albumID));
        checkSaveMapArgs(eventData, "BitRate", bitRate);
        checkSaveMapArgs(eventData, "CloudID", cloudId);
        checkSaveMapArgs(eventData, "Error", errMsg);
        checkSaveMap(eventData, extraMap);

        userBehavior.setEventArg(createEventData(eventData));
        userBehavior.setCreateDate(System.currentTimeMillis());

        writeUserBehaviorToList(userBehavior, "event_type_normal");

    }

    private void checkSaveMapArgs(Map<String, String> extraMap, String key, String value) {
        // Null and empty values are skipped, so a caller never overwrites an earlier value with an
        // empty one.
        if (TextUtils.isEmpty(value)) return;

        extraMap.put(key, value);
    }

    /**
     * Copies only the entries whose key passes verifyInfo and whose value is non-empty. Entries
     * already present under the same key are overwritten.
     */
    private void checkSaveMap(Map<String, String> targetMap, Map<String, String> extraMap) {
        if (extraMap == null || extraMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            if (verifyInfo(entry.getKey())) {
                checkSaveMapArgs(targetMap, entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Records a move from pre to nex as a pending page entry. It returns early when either side is
     * null, or when their toString forms match ignoring case, which is treated as staying on the
     * same page. The entry is stored under pageInfo, and pagePath names the key whose pending
     * entries are flushed when pageInfo starts a new list.
     */
    public void pagePathRecord(boolean pathRecord, String pageInfo, String pagePath, String url
            , PagePathDataEntry pre, PagePathDataEntry nex, int stayTime
            , String... extras) {

        String sessionId = getCurrentSessionId();
        if (pre == null) return;
        if (nex == null) return;

        String preStr = (pre == null ? "" : pre.toString());
        String nexStr = (nex == null ? "" : nex.toString());

        if (preStr.equalsIgnoreCase(nexStr))
            return;

        UserPathDataEntry userPathData = new UserPathDataEntry();
        if (pre != null) {
            PagePathDataEntry filterItem = (PagePathDataEntry) pre.clone();
            // The "%ViewsMonitor%" nav code, matched ignoring case, is blanked on the clone only.
            // pre itself is not modified.
            if (!TextUtils.isEmpty(filterItem.getNavCode()) && filterItem.getNavCode().equalsIgnoreCase("%ViewsMonitor%")) {
                filterItem.setNavCode("");
            }
            userPathData.setSource(filterItem);

        }

        if (nex != null) {
            PagePathDataEntry filterItem = (PagePathDataEntry) nex.clone();
            if (!TextUtils.isEmpty(filterItem.getNavCode()) && filterItem.getNavCode().equalsIgnoreCase("%ViewsMonitor%")) {
                filterItem.setNavCode("");
            }
            userPathData.setTarget(filterItem);
        }
        // Path data is stored under pageInfo only when pathRecord is true. The behavior entry
        // below carries it in either case.
        if (pathRecord) {
            addUserPathDataEntryMapItem(pageInfo, userPathData);
        }

        UserBehaviorEntry userBehavior = new UserBehaviorEntry();
        userBehavior.setSessionID(sessionId);
        userBehavior.setPathData(userPathData);
        // The url becomes the event code. An empty url makes this a page view, which later flushes
        // write as a page jump. A non-empty url is written as a data check.
        userBehavior.setEventCode(url);


        HashMap<String , String> eventArg = new HashMap<>();

        if(extras != null && extras.length > 0) {
            int extraCount = 1;
            for (String arg : extras) {
                eventArg.put("Arg" + extraCount, arg);
                extraCount++;
            }
        }

        userBehavior.setEventArg(createEventData(eventArg));
        userBehavior.setCreateDate(System.currentTimeMillis());

        // stayTime is only the starting page seconds. It is overwritten when the entry is closed
        // or flushed.
        UserReadEntry readEntry = createUserReadEntry(0, 0, 0, 0, stayTime, 0);
        userBehavior.setRead(readEntry);

        addUserBehaviorEntryMapItem(pageInfo, pagePath, userBehavior);
    }

    /**
     * Integer division truncates, so 5_000_000 gives "4882" and anything under 1024 gives "0".
     */
    private static String getMbFileSize(long fileSize) {
        return Long.toString(fileSize / 1024);
    }

    /**
     * Plain builder that copies the four codes into a new PagePathDataEntry unchanged.
     */
    public PagePathDataEntry createPagePathDataEntry(String sectionCode, String pageCode, String areaCode, String navCode) {
        PagePathDataEntry pagePathDataEntry = new PagePathDataEntry();

        pagePathDataEntry.setSectionCode(sectionCode);
        pagePathDataEntry.setPageCode(pageCode);
        pagePathDataEntry.setAreaCode(areaCode);
        pagePathDataEntry.setNavCode(navCode);

        return pagePathDataEntry;
    }

    /**
     * readSecond is stored as a string, pageSecond as an int, and the last argument becomes the
     * scroll count. State is "1" when hpSharp is 1. Otherwise it is "2/3" when both lockedScreen
     * and landscape are positive, and "1/3" when only lockedScreen is. Everything else, including
     * a positive landscape alone, gives "0". For example, (0, 2, 1, 1, 0, 0) gives "2/3".
     */
    private UserReadEntry createUserReadEntry(int readSecond, int hpSharp, int lockedScreen, int landscape, int pageSecond, int portrait) {
        UserReadEntry read = new UserReadEntry();
        read.setReadSecond(String.valueOf(readSecond));
        read.setPageSecond(pageSecond);

        read.setScrollCount(portrait);

        if (hpSharp == 1) {
            read.setState(String.valueOf(hpSharp));
        } else if (lockedScreen > 0 && landscape > 0) {
            read.setState("2/3");
        } else if (lockedScreen > 0) {
            read.setState("1/3");
        } else {
            read.setState("0");
        }

        return read;
    }

    private EventArgsEntry createEventData(Map<String, String> argsMap) {
        // An empty map yields null, so callers store no event argument instead of an empty one.
        if (argsMap.isEmpty() || argsMap == null) return null;

        EventArgsEntry eventData = new EventArgsEntry();
        eventData.setArgs(argsMap);
        return eventData;
    }

    /**
     * 用于把实体类转换为 eventArg
     */
    private EventArgsEntry createEventData(ImmutableArgsEntry argsEntry) {
        // A null entry gives null. Otherwise its String fields become arguments and pass on to the
        // map overload, with no key pattern or empty-value check.
        if (argsEntry == null) return null;

        Map<String, String> argsMap = entityToMap(argsEntry);
        return createEventData(argsMap);
    }

    /**
     * Reads only the fields declared on the object's own class, not inherited ones. Only fields
     * whose current value is a String are included, keyed by field name, so null and non-String
     * fields are skipped. For example, fields title="x" and count=3 give {title=x}. A field that
     * throws is printed and skipped, and a null object throws at getClass.
     */
    public Map<String, String> entityToMap(Object object) {
        Class clazz = object.getClass();
        Field[] declaredFields = clazz.getDeclaredFields();
        Map<String, String> map = new HashMap<>();
        for (Field field : declaredFields) {
            try {
                // The original accessibility flag is saved so it can be restored after the read.
                boolean flag = field.isAccessible();
                field.setAccessible(true);
                Object o = field.get(object);
                if (o instanceof String) {
                    map.put(field.getName(), (String) o);
                }
                field.setAccessible(flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
