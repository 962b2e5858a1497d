/*
 * Tracks when the host app comes to the foreground, goes to the background or exits, measures
 * visible time in seconds, and ships queued events to the server in one encrypted POST.
 * onForeground decides whether a new session starts from the gap since pauseTime, then triggers
 * requestUpload(1). onBackground, saveUseDuration and onExit close the current SessionRecord into
 * an EventRecord through reportSession and add the duration to a stored running total.
 * requestUpload syncs server time first when no offset is known. upload and doUpload then merge
 * EventStore records with account, page, crash, collect and preference-backed profile values,
 * encrypt them and post them; a status "1" reply clears those caches.
 */
package com.jalnoren.aiolos.store;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.CrashManager;
import com.jalnoren.aiolos.DebugConfig;
import com.jalnoren.aiolos.Config;
import com.jalnoren.aiolos.crypto.CipherUtils;
import com.jalnoren.aiolos.log.Logger;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.model.DeviceInfo;
import com.jalnoren.aiolos.model.EventRecord;
import com.jalnoren.aiolos.model.ReportInfo;
import com.jalnoren.aiolos.model.RequestData;
import com.jalnoren.aiolos.interfaces.IAppStateListener;
import com.jalnoren.aiolos.interfaces.IGetAppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.IOnExitListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.jalnoren.aiolos.sync.ServerTimeSync;
import com.jalnoren.aiolos.system.DebugSwitch;
import com.jalnoren.aiolos.system.EncodeUtils;
import com.jalnoren.aiolos.system.KeyUtils;
import com.jalnoren.aiolos.system.NetUtils;
import com.jalnoren.aiolos.system.SpUtils;
import com.jalnoren.aiolos.system.TimeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告
 * <pre>
 * 应用生命周期事件监听，统计使用时长并上报数据
 * </pre>
 */
public class AnalyticsReporter {

    /**
     * Created eagerly when the class loads; getInstance only returns it, so init or setContext
     * must supply the context before any method that touches preferences or the network.
     */
    private static final AnalyticsReporter instance = new AnalyticsReporter();

    private Context context;

    /**
     * Created by onForeground and consumed by whichever of onBackground, saveUseDuration or onExit
     * runs first. That method nulls it, so a second closing call before the next onForeground adds
     * no second session event.
     */
    private SessionRecord sessionRecord;
    /**
     * Set true only by setContext, not by init; it gates markLongSession.
     */
    private boolean sendEnabled;
    /**
     * Keyed by the listener's class name, so registering a second instance of the same class
     * replaces the first.
     */
    private Map<String, IAppStateListener> listeners;
    /**
     * True after init and after a long background gap; onForeground clears it once listeners have
     * been told, so onBackground listeners see false after any foreground.
     */
    private boolean newSession;
    private IOnExitListener exitListener;
    private IGetAppLastUseDurationListener useDurationListener;

    private String sendTimeKey = "eventlogic_sendtime";
    private String lastUseDurationKey = "aiolos_last_use_duration";
    /**
     * "0" is the sentinel for "no session yet"; ensureSessionId swaps it for a random UUID.
     */
    private String sessionId = "0";
    /**
     * All four times are in seconds from TimeUtils.currentTimeSeconds. pauseTime of 0 means no
     * background time is recorded, and elapsedTime is the gap between the last pause and the
     * latest foreground.
     */
    private long nowTime;
    private long startTime;
    private long pauseTime;
    private long elapsedTime;

    /**
     * Bound to the looper of the thread that loads this class. Any message it receives calls
     * exitListener.onExit, and upload type 3 posts one after 3 seconds, so the exit callback fires
     * whether or not the HTTP reply has arrived.
     */
    private Handler exitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (exitListener != null) {
                exitListener.onExit();
            }
            return false;
        }
    });

    private String appSecret;
    private String appKey;

    /**
     * Preference keys for profile values that setKeyValue writes and buildPayload sends as yea,
     * mon, bsx, bag and uct. flagKey is written by markLongSession, and tagKey holds a JSON array
     * of tag event ids.
     */
    private String yearKey = "base_u_y";
    private String monthKey = "base_u_m";
    private String bsxKey = "base_u_s";
    private String bagKey = "base_u_g";
    private String tagKey = "base_u_t";
    private String flagKey = "base_u_n";
    private String uctKey = "base_u_c";

    private AnalyticsReporter() {
        listeners = new HashMap<>();
    }

    public synchronized static AnalyticsReporter getInstance() {
        return instance;
    }

    /**
     * Marks the first foreground as a new session and creates the session id at once, so
     * Config.sessionId is set before any event is recorded. A failing time sync is only printed,
     * so init still completes.
     */
    public void init(Context context, String appSecret, String appKey) {
        this.context = context;
        this.appSecret = appSecret;
        this.appKey = appKey;
        newSession = true;
        ensureSessionId();
        try {
            ServerTimeSync.sync(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用切换到前台
     */
    public void onForeground() {
        nowTime = TimeUtils.currentTimeSeconds();
        // pauseTime is nonzero once any closing method has stored a time; onBackground resets it
        // to 0 in debug mode, so the gap check is skipped and the session continues.
        if (0 != pauseTime) {
            // 距上次切到后台的时长
            startTime = nowTime;
            elapsedTime = startTime - pauseTime;
            // 超过间隔则开启新会话
            long sessionDelay = "3".equals(Config.proType) ? 30 * 60L : 30L;
            if (elapsedTime > sessionDelay) {
                // Putting back the sentinel lets ensureSessionId below create a fresh UUID for the
                // new session.
                sessionId = "0";
                newSession = true;
                DebugSwitch.sessionFlag = -1;
            }
        }
        if (newSession) {
            ensureSessionId();
            // 记录新会话事件
            Aiolos.getInstance().recordEvent("app-83453d9998a24a0f821b456ecb907b78");
            try {
                EventStore.getInstance().checkUpload();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 回调上次使用时长并清零
            long lastDuration = SpUtils.getLong(context, lastUseDurationKey, 0);
            if (lastDuration > 0 && useDurationListener != null) {
                useDurationListener.receive(lastDuration);
            }
            if (lastDuration > 0) {
                SpUtils.putLong(context, lastUseDurationKey, 0L);
            }
        }
        // On the first foreground after init pauseTime is 0, so startTime was not set above; this
        // gives the session its start.
        if (startTime == 0) {
            startTime = nowTime;
        }
        if (null == sessionRecord) {
            sessionRecord = new SessionRecord();
        }
        // Listeners get newSession before it is cleared below, so they can tell whether this call
        // opened a session.
        if (DebugSwitch.shouldNotify(context)) {
            notifyListenersReport(elapsedTime);
        }
        newSession = false;

        try {
            // Type 1 tags the foreground upload; the exit and crash branches in doUpload ignore
            // it.
            requestUpload(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only replaces the "0" sentinel, so repeated calls within a session keep the same id. The id
     * is mirrored into Config.sessionId, which buildTafArray reads as eud.
     */
    private void ensureSessionId() {
        if (TextUtils.equals("0", sessionId)) {
            sessionId = UUID.randomUUID() + "";
            Config.sessionId = sessionId;
        }
    }

    /**
     * 应用切换到后台
     */
    public void onBackground() {
        // Zeroed before the debug check, so in debug mode no pause is recorded and the next
        // onForeground never splits the session.
        pauseTime = 0L;
        boolean isDebug = DebugSwitch.isDebug(context);
        if (isDebug) {
            return;
        }
        try {
            pauseTime = TimeUtils.currentTimeSeconds();
            // Seconds visible since startTime. Example: start 1000, pause 1600, so 600 is added to
            // the stored running total.
            long duration = pauseTime - startTime;
            notifyListenersUsage(duration);
            long usage = SpUtils.getLong(context, lastUseDurationKey, 0);
            usage += duration;
            SpUtils.putLong(context, lastUseDurationKey, usage);
            if (sessionRecord != null) {
                sessionRecord.setStartTime(startTime);
                sessionRecord.setSessionId(sessionId);
                sessionRecord.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
                sessionRecord.setDuration(duration);
                // Flags the user in preferences when this visible period lasted more than 10
                // seconds.
                markLongSession(duration);
                // reportSession only emits an event when sent is true, so it must be set before
                // that call.
                sessionRecord.setSent(true);
                reportSession();
                // Dropped after reporting so a later closing call cannot report the same period
                // again.
                sessionRecord = null;
            }
            requestUpload(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存使用时长至sp
     */
    public void saveUseDuration() {
        // Same bookkeeping as onBackground, minus the debug check and the upload, and listeners
        // get onDurationSaved instead of onBackground.
        pauseTime = TimeUtils.currentTimeSeconds();
        long duration = pauseTime - startTime;
        notifyListenersDuration(duration);
        long usage = SpUtils.getLong(context, lastUseDurationKey, 0);
        usage += duration;
        SpUtils.putLong(context, lastUseDurationKey, usage);
        if (sessionRecord != null) {
            sessionRecord.setStartTime(startTime);
            sessionRecord.setSessionId(sessionId);
            sessionRecord.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
            sessionRecord.setDuration(duration);
            markLongSession(duration);
            sessionRecord.setSent(true);
            reportSession();
            sessionRecord = null;
        }
    }

    /**
     * 应用退出
     */
    public void onExit(IOnExitListener exitListener) {
        // Closes the session like onBackground and then keeps exitListener for the upload callback
        // and the delayed handler message. When there is no network, no area or uploads are
        // disabled, the listener is called at once. Otherwise requestUpload(3) runs and upload
        // posts the delayed exit message even if doUpload finds nothing to send.
        try {
            pauseTime = TimeUtils.currentTimeSeconds();
            long duration = pauseTime - startTime;
            notifyListenersDuration(duration);
            long usage = SpUtils.getLong(context, lastUseDurationKey, 0);
            usage += duration;
            SpUtils.putLong(context, lastUseDurationKey, usage);
            if (sessionRecord != null) {
                sessionRecord.setStartTime(startTime);
                sessionRecord.setSessionId(sessionId);
                sessionRecord.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
                sessionRecord.setDuration(duration);
                markLongSession(duration);
                sessionRecord.setSent(true);
                reportSession();
                sessionRecord = null;
            }
            this.exitListener = exitListener;
            if (NetUtils.isNetworkAvailable(context) && AreaStore.getInstance().hasArea() && UploadSwitch.getInstance().isEnabled()) {
                requestUpload(3);
            } else if (this.exitListener != null) {
                this.exitListener.onExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listener's onForeground gets newSession, the background gap and the session id; HashMap
     * iteration order is unspecified, so listeners must not rely on call order.
     */
    public void notifyListenersReport(long duration) {
        if (null != listeners && listeners.size() > 0) {
            for (Map.Entry<String, IAppStateListener> entry : listeners.entrySet()) {
                entry.getValue().onForeground(newSession, duration, sessionId);
            }
        }
    }


    /**
     * Called from onBackground, where newSession is already false after any onForeground.
     */
    public void notifyListenersUsage(long duration) {
        if (null != listeners && listeners.size() > 0) {
            for (Map.Entry<String, IAppStateListener> entry : listeners.entrySet()) {
                entry.getValue().onBackground(newSession, duration);
            }
        }
    }

    private void notifyListenersDuration(long duration) {
        if (null != listeners && listeners.size() > 0) {
            for (Map.Entry<String, IAppStateListener> entry : listeners.entrySet()) {
                entry.getValue().onDurationSaved(duration);
            }
        }
    }

    public void setUseDurationListener(IGetAppLastUseDurationListener useDurationListener) {
        this.useDurationListener = useDurationListener;
    }

    public void addListener(IAppStateListener listener) {
        String fullName = listener.getClass().getName();
        listeners.put(fullName, listener);
    }

    /**
     * Mutable holder for one visible period, filled only when the period closes; the sent flag is
     * what lets reportSession turn it into an event.
     */
    class SessionRecord {
        private String eventId;
        private long startTime;
        private long duration;
        private boolean sent;
        private String sessionId;

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public boolean isSent() {
            return sent;
        }

        public void setSent(boolean sent) {
            this.sent = sent;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }


    /**
     * Converts the record into an EventRecord with numbers turned into strings and type "10",
     * queues it in EventStore and lets EventStore decide whether to upload. Errors from that check
     * are only printed.
     */
    private void reportSession() {
        if (sessionRecord != null && sessionRecord.isSent()) {
            EventRecord data = new EventRecord();
            data.setEventId(sessionRecord.getEventId());
            data.setStartTime(sessionRecord.getStartTime() + "");
            data.setSessionId(sessionRecord.getSessionId());
            data.setDuration(sessionRecord.getDuration() + "");
            data.setType("10");
            data.setExtra(Config.eventExtra);
            EventStore.getInstance().addEvent(data);
            try {
                EventStore.getInstance().checkUpload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unlike init, this also enables sendEnabled, which markLongSession needs.
     */
    public void setContext(Context context) {
        this.context = context;
        sendEnabled = true;
    }

    /**
     * Stores "1" under flagKey, sent as "ten" in every payload; no method here clears it.
     */
    private void markLongSession(long duration) {
        if (sendEnabled && duration > 10) {
            SpUtils.putString(context, flagKey, 1 + "");
        }
    }

    /**
     * Does nothing without a network. Long.MAX_VALUE in Config.timeOffset means server time is
     * unknown, so a sync runs first and upload follows on success and on failure alike.
     */
    public void requestUpload(int type) {
        if (!NetUtils.isNetworkAvailable(context)) {
            return;
        }
        if (Config.timeOffset == Long.MAX_VALUE) {
            ServerTimeSync.syncTime(context, new ServerTimeSync.SyncListener() {
                @Override
                public void onSyncSuccess() {
                    upload(type);
                }

                @Override
                public void onSyncFailed() {
                    upload(type);
                }
            });
            return;
        }
        upload(type);
    }


    /**
     * Requires a known area and an enabled upload switch; all exceptions are printed and
     * swallowed, so callers never see upload errors.
     */
    private void upload(int type) {
        try {
            if (!AreaStore.getInstance().hasArea() || !UploadSwitch.getInstance().isEnabled()) {
                return;
            }
            Logger.info("开始");
            doUpload(type);
            if (3 == type && exitHandler != null) {
                exitHandler.sendMessageDelayed(new Message(), 3 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns quietly when no server URL is known or EventStore has no records. Type 3 (exit) and
     * type 4 (crash) decide which follow-up runs after the request. The final post argument is the
     * same string sent as sve in the payload.
     */
    private void doUpload(final int type) throws JSONException {
        if (TextUtils.isEmpty(ServerTimeSync.getServerUrl())) {
            return;
        }
        List<String> records = EventStore.getInstance().getRecords();
        if (null == records || records.size() <= 0) {
            return;
        }
        ReportInfo reportInfo = ReportInfoBuilder.getInstance().buildReportInfo();
        DeviceInfo deviceInfo = DeviceInfoBuilder.getInstance().buildDeviceInfo();
        RequestData requestData = new RequestData();
        requestData.setReportInfo(reportInfo);
        requestData.setDeviceInfo(deviceInfo);
        requestData.setRecords(records);

        String sendData = encryptData(requestData);

        Map<String, String> params = new HashMap<>();
        params.put("data", sendData);

        HttpClient.getInstance().post(ServerTimeSync.getServerUrl(), params
                , new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure, exit and crash flows still continue so the app is
                        // not held up.
                        Logger.error("1004", e.getMessage());
                        if (type == 3) {
                            if (null != exitListener) {
                                exitListener.onExit();
                            }
                        } else if (type == 4) {
                            CrashManager.get().defaultUnCaughtExceptionHandler();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // A non-2xx reply only logs and closes the response; for type 3 the
                            // delayed handler message is what still reaches exitListener.
                            if (!response.isSuccessful()) {
                                Logger.error("1005", String.valueOf(response.code()));
                                response.close();
                                return;
                            }
                            // The body can be read only once; a reply that is not JSON or lacks
                            // status ends in the catch below.
                            String responseStr = response.body().string();
                            JSONObject jsonResult = new JSONObject(responseStr);
                            String statusStr = jsonResult.getString("status");
                            if ("1".equals(statusStr)) {
                                // Success means the server accepted the batch, so every cache that
                                // buildPayload read is emptied.
                                EventStore.getInstance().clearRecords();
                                ParentAccountStore.getInstance().clearCache();
                                AccountStore.getInstance().clearCache();
                                FlowAccountStore.getInstance().clearCache();
                                CustomDataStore.getInstance().clearCache();
                                PageStore.getInstance().clearCache();
                                CrashManager.get().clearCrashCache();
                                if (DebugConfig.getInstance().isLogEnabled()) {
                                    Log.e("com.ralbetec.jalnoren", "【jalnoren-aiolos】upload success!");
                                }

                                if (type == 3) {
                                    if (null != exitListener) {
                                        exitListener.onExit();
                                    }
                                } else if (type == 4) {
                                    CrashManager.get().defaultUnCaughtExceptionHandler();
                                }
                                Logger.info("成功");

                                // When time is still unsynced, the server time is taken from this
                                // successful response.
                                if (Config.timeOffset == Long.MAX_VALUE) {
                                    ServerTimeSync.handleSyncResponse(context, response, null);
                                }
                            } else {
                                Logger.error("1007", String.valueOf(statusStr));
                            }
                        } catch (Exception e) {
                            Logger.error("1006", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, "8.7");
    }


    /**
     * Serialises the payload to a JSON string, encrypts it with the key from KeyUtils and encodes
     * the result with EncodeUtils; the plain and encoded forms are logged only when logging is
     * enabled.
     */
    private String encryptData(RequestData requestData) throws JSONException {
        JSONObject payload = buildPayload(requestData);
        if (DebugConfig.getInstance().isLogEnabled()) {
            Log.e("com.jalnoren.aiolos", "【jalnoren-aiolos】j:" + payload.toString());
        }
        String enData = EncodeUtils.encode(CipherUtils.encrypt(payload.toString(), KeyUtils.getKey()));
        if (DebugConfig.getInstance().isLogEnabled()) {
            Log.e("com.jalnoren.aiolos", "【jalnoren-aiolos】enData:" + enData);
        }
        return enData;
    }

    /**
     * 构建post数据
     */
    private JSONObject buildPayload(RequestData requestData) throws JSONException {
        ReportInfo reportInfo = requestData.getReportInfo();
        DeviceInfo deviceInfo = requestData.getDeviceInfo();
        List<String> recordInfos = requestData.getRecords();

        JSONObject jsonObject = new JSONObject();

        // Device identifiers are added only for proType "2" with collectDeviceIds set, and gid
        // only for "3"; other product types get neither.
        if (Config.proType.equals("2")) {
            if (Config.collectDeviceIds) {
                jsonObject.put("ime", deviceInfo.getImei());
                jsonObject.put("mac", deviceInfo.getMac());
                jsonObject.put("aid", deviceInfo.getAndroidId());
                jsonObject.put("bti", deviceInfo.getBti());
            }
        } else if (Config.proType.equals("3")) {
            jsonObject.put("gid", Config.gid);
        }

        jsonObject.put("aky", reportInfo.getAppKey());
        jsonObject.put("did", deviceInfo.getDeviceId());
        jsonObject.put("bid", deviceInfo.getBid());
        jsonObject.put("dtp", deviceInfo.getDeviceType());// phone
        jsonObject.put("dbr", deviceInfo.getDeviceBrand());// xiaomi
        jsonObject.put("dla", deviceInfo.getLanguage());
        jsonObject.put("dre", deviceInfo.getResolution());
        jsonObject.put("dve", deviceInfo.getOsVersion());
        jsonObject.put("dvt", deviceInfo.getOsType());// android
        jsonObject.put("apk", reportInfo.getPackageName());
        jsonObject.put("ave", reportInfo.getAppVersion());
        jsonObject.put("ach", reportInfo.getChannel());
        jsonObject.put("ctr", AreaStore.getInstance().getCountry());
        // Province and city are left out when region hiding is on; country and carrier are always
        // sent.
        if (!DebugSwitch.isRegionHidden()) {
            jsonObject.put("pro", AreaStore.getInstance().getProvince());
            jsonObject.put("cty", AreaStore.getInstance().getCity());
        }
        jsonObject.put("car", AreaStore.getInstance().getCarrier());

        // -1 is the default for a missing preference, so sty appears only after a skip time has
        // been stored.
        long skipTime = SpUtils.getLong(context, SpUtils.KEY_SKIP_TIME, -1L);
        if (skipTime != -1) {
            jsonObject.put("sty", DebugSwitch.getSkipTime(context));
        }

        // Each stored record is a JSON string; a malformed one throws JSONException, which leaves
        // doUpload through upload's catch and leaves the batch unsent.
        JSONArray recordJsonArray = new JSONArray();
        if (null != recordInfos && recordInfos.size() > 0) {
            for (String info : recordInfos) {
                JSONObject item = new JSONObject(info);
                recordJsonArray.put(item);
            }
        }
        jsonObject.put("data", recordJsonArray);

        //账户列表
        JSONArray accountArray = AccountStore.getInstance().getAccountList();
        if (accountArray != null) {
            JSONObject accountObject = new JSONObject();
            accountObject.put("data", accountArray);
            jsonObject.put("account", accountObject);
        }

        //家长账户
        JSONArray parentArray = ParentAccountStore.getInstance().getAccountList();
        if (parentArray != null) {
            JSONObject parentObject = new JSONObject();
            parentObject.put("data", parentArray);
            jsonObject.put("parent", parentObject);
        }

        //流量账号
        JSONArray flowArray = FlowAccountStore.getInstance().getAccountList();
        if (null != flowArray) {
            jsonObject.put("flow", flowArray);
        }

        //utm数据
        JSONArray utmArray = CustomDataStore.getInstance().getUtmArray();
        if (null != utmArray && utmArray.length() > 0) {
            jsonObject.put("utm", utmArray);
        }

        //自定义数据
        Map<String, String> extraParams = CustomDataStore.getInstance().getCustomParams();
        if (null != extraParams && extraParams.size() > 0) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }

        // Server-side switches from SwitchStore decide whether page, crash and collect data are
        // added.
        if (SwitchStore.getInstance().getSwitches().pageEnabled) {
            //页面
            JSONArray pageArray = PageStore.getInstance().getPageArray();
            if (null != pageArray && pageArray.length() > 0) {
                jsonObject.put("page", pageArray);
            }
        }

        if (SwitchStore.getInstance().getSwitches().crashEnabled) {
            //崩溃数据
            JSONArray crashArray = CrashManager.get().readCrashDataFromCache();
            if (null != crashArray && crashArray.length() > 0) {
                jsonObject.put("crash", crashArray);
            }
        }

        if (SwitchStore.getInstance().getSwitches().collectEnabled) {
            //采集数据
            JSONObject collectObject = CollectStore.getInstance().getCollectData();
            if (null != collectObject) {
                jsonObject.put("collect", collectObject);
            }
        }

        JSONArray tafArray = buildTafArray();
        if (tafArray != null && tafArray.length() != 0) {
            jsonObject.put("taf", tafArray);
        }

        //年份
        String year = SpUtils.getString(context, yearKey, "");
        jsonObject.put("yea", year);

        //月份
        String month = SpUtils.getString(context, monthKey, "");
        jsonObject.put("mon", month);

        String bsxValue = SpUtils.getString(context, bsxKey, "");
        jsonObject.put("bsx", bsxValue);

        String bagValue = SpUtils.getString(context, bagKey, "");
        jsonObject.put("bag", bagValue);

        String tenValue = SpUtils.getString(context, flagKey, "");
        jsonObject.put("ten", tenValue);

        String uctValue = SpUtils.getString(context, uctKey, "");
        jsonObject.put("uct", uctValue);

        jsonObject.put("ntp", ServerTimeSync.getServerTime());
        jsonObject.put("sve", "8.7");

        return jsonObject;
    }

    /**
     * tagKey holds a JSON array of event ids, and each id is also its own preference key holding
     * the tag value. Example: ids ["e1","e2"] with e1 set to "vip" and e2 empty give
     * [{"tag":"vip","eud":sessionId}]. Returns null for no or empty data, and a partly built array
     * if parsing fails midway.
     */
    private JSONArray buildTafArray() {
        String tafData = SpUtils.getString(context, tagKey, "");
        if (TextUtils.isEmpty(tafData)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            JSONArray tagArray = new JSONArray(tafData);
            if (tagArray.length() == 0) {
                return null;
            }
            jsonArray = new JSONArray();
            for (int i = 0; i < tagArray.length(); i++) {
                JSONObject object = new JSONObject();
                String tValue = SpUtils.getString(context, tagArray.getString(i), "");
                if (!TextUtils.isEmpty(tValue)) {
                    object.put("tag", tValue);
                    object.put("eud", Config.sessionId);
                    jsonArray.put(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Stores the value under the event id itself and adds the id to the tagKey list if it is not
     * already there, so recording the same id twice only updates its value.
     */
    public void recordTag(String eventId, String value) {
        try {
            SpUtils.putString(context, eventId, value);
            String dataStr = SpUtils.getString(context, tagKey, "");
            JSONArray tagArray = null;
            if (TextUtils.isEmpty(dataStr)) {
                tagArray = new JSONArray();
            } else {
                tagArray = new JSONArray(dataStr);
            }
            if (tagArray.length() == 0) {
                tagArray.put(eventId);
                SpUtils.putString(context, tagKey, tagArray.toString());
            } else {
                boolean shouldAdd = true;
                for (int i = 0; i < tagArray.length(); i++) {
                    if (TextUtils.equals(eventId, tagArray.getString(i))) {
                        shouldAdd = false;
                        break;
                    }
                }
                if (shouldAdd) {
                    tagArray.put(eventId);
                    SpUtils.putString(context, tagKey, tagArray.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null or empty values and unknown keys. "bym" expects a YYYY-MM style value split on
     * "-"; a value without a dash stores nothing, and extra parts beyond the second are dropped.
     */
    public void setKeyValue(String key, String value) {
        if (value == null || "".equals(value)) {
            return;
        }
        String valueStr = value.trim();
        switch (key) {
            case "bym":
                String[] strings = valueStr.split("-");
                if (strings.length > 1) {
                    String year = strings[0];
                    String month = strings[1];
                    SpUtils.putString(context, yearKey, year);
                    SpUtils.putString(context, monthKey, month);
                }
                break;
            case "bsx":
                SpUtils.putString(context, bsxKey, valueStr);
                break;
            case "bag":
                SpUtils.putString(context, bagKey, valueStr);
                break;
            case "uct":
                SpUtils.putString(context, uctKey, valueStr);
                break;
        }
    }

    /**
     * Writes empty strings instead of removing keys, so buildPayload keeps sending them as "".
     * "tag" empties only the id list; the values stored under each tag id remain.
     */
    public void clearKey(String key) {
        switch (key) {
            case "bym":
                SpUtils.putString(context, yearKey, "");
                SpUtils.putString(context, monthKey, "");
                break;
            case "bsx":
                SpUtils.putString(context, bsxKey, "");
                break;
            case "bag":
                SpUtils.putString(context, bagKey, "");
                break;
            case "tag":
                SpUtils.putString(context, tagKey, "");
                break;
            case "uct":
                SpUtils.putString(context, uctKey, "");
                break;
        }
    }

    public void reset() {


    }
}
