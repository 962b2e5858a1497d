/*
 * A process-wide singleton sets up analytics and forwards later events to one shared
 * SharjahLifecycleManager. Init resolves the config (passed in, previously saved, or defaults),
 * sets up encryption, Umeng, Retrofit and the OkHttp builder, and loads the page-name map. It then
 * optionally starts lifecycle analytics and saves the non-empty keys for initSimpleFunction to
 * reuse. The config, page map, OkHttp builder and session id are instance state on the singleton.
 * getSharjahConfigBuild creates defaults lazily, so calls made before init see default settings.
 */
package com.ralbetec.jalnoren.android.sharjah;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.context.SessionUploader;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.android.sharjah.network.converter.ScalarsConverterFactory;
import com.ralbetec.jalnoren.android.sharjah.network.converter.SharjahGsonConverterFactory;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.network.RetrofitServiceManager;
import com.ralbetec.jalnoren.core.util.EncryptHelper;
import com.ralbetec.jalnoren.core.util.Helper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClientFetcherForSharjah;

/**
 * 所有功能交互的API
 */
@SuppressWarnings("unused")
public class SharjahSDK {
    /**
     * Maps a class name (left of '|') to a display name, loaded from assets/page_report or from
     * saved JSON. It is null until loadAssertPageReportFile runs with monitoring on, and null
     * again after analyticsTerminate.
     */
    public HashMap<String, String> pageReportMap;
    private SharjahConfigBuild sharjahConfigBuild;
    private static SharjahSDK sharjahSDK;
    private boolean isStartup;
    private boolean needBackGroundReturn;
    private boolean firstInitWorkManager;
    private SharjahLifecycleManager businessAnalytics;
    /**
     * An empty string means no session yet, and getCurrentSessionId then generates one.
     */
    private String currentSessionId = "";
    /**
     * Set by requestBuilder, so getBuilder returns null before that has run.
     */
    private OkHttpClient.Builder builder;

    private SharjahSDK() {
    }

    /**
     * Double-checked locking creates the single instance on the first call.
     */
    public static SharjahSDK getInstance() {
        if (sharjahSDK == null) {
            synchronized (SharjahSDK.class) {
                if (sharjahSDK == null) {
                    sharjahSDK = new SharjahSDK();
                }
            }
        }
        return sharjahSDK;
    }

    public SharjahLifecycleManager getBusinessAnalytics() {
        // Created on first use, so every delegating method works on the same manager.
        if (businessAnalytics == null) {
            businessAnalytics = new SharjahLifecycleManager();
        }
        return businessAnalytics;
    }

    /**
     * 初始化，仅用作简易提供，使用已保存的配置且不初始化行为统计
     */
    public void initSimpleFunction(Context context){
        // Reuses the app key, Umeng key and channel saved by an earlier full init. The null config
        // makes newBuilder load the saved config JSON, and false skips initSdk.
        Helper.init(context);
        init(context, PrefStore.getInstance().getString("spf_key_appkey",""), PrefStore.getInstance().getString("spf_key_umeng_key",""), PrefStore.getInstance().getString("spf_key_channel",""), null, false);
    }

    /**
     * 初始化，在程序的Application中调用
     */
    public void init(Context context, String appKey, String umengKey, String channel) {
        // A null config makes newBuilder fall back to the saved config, or to defaults if none is
        // saved.
        init(context, appKey, umengKey, channel, null);
    }

    /**
     * 初始化，在程序的Application中调用
     */
    public void init(Context context, String appKey, String umengKey, String channel, SharjahConfigBuild config) {
        init(context, appKey, umengKey, channel, config, true);
    }

    private void init(Context context, String appKey, String umengKey, String channel, SharjahConfigBuild config, boolean initAnalytics) {
        // Set before any other step and not reset anywhere in this class.
        isStartup = true;
        Helper.init(context);
        // Must run before initUMeng, initRetrofit and loadAssertPageReportFile, because those read
        // isDebug, the base URL, the timeouts and the page-monitor flag from sharjahConfigBuild.
        newBuilder(config);
        initUMeng(umengKey, channel);
        initRetrofit();
        UserDataStore.getInstance();
        loadAssertPageReportFile();
        if (initAnalytics){
            getBusinessAnalytics().initSdk();
        }
        // Keys are saved only when non-empty, so a call with an empty value does not erase one
        // saved earlier.
        if (!TextUtils.isEmpty(appKey)){
            PrefStore.getInstance().putString("spf_key_appkey",appKey);
        }
        if (!TextUtils.isEmpty(umengKey)){
            PrefStore.getInstance().putString("spf_key_umeng_key",umengKey);
        }
        if (!TextUtils.isEmpty(channel)){
            PrefStore.getInstance().putString("spf_key_channel",channel);
        }
    }

    /**
     * 初始化 友盟
     */
    private void initUMeng(String umengKey,String channel) {
        // Without a key Umeng is not configured at all, and the channel is ignored.
        if (TextUtils.isEmpty(umengKey)){
            return;
        }
        // Errors are caught as well as Exceptions, so a failing Umeng setup does not abort the
        // rest of init.
        try {
            UMConfigure.init(Helper.getContext(), umengKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(isDebug());
            //禁止默认的页面统计方式，这样将不会再自动统计Activity
            MobclickAgent.openActivityDurationTrack(false);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化retrofit
     */
    private void initRetrofit() {
        try {
            String url = "https://stats.example/";
            SharjahConfigBuild config = null;
            // getSharjahConfigBuild never returns null, so config always ends up set here.
            if (getInstance().getSharjahConfigBuild() != null) {
                config = getInstance().getSharjahConfigBuild();
            }
            if (config != null) {
                String tempUrl = config.getBaseHttpUrl();
                if (!TextUtils.isEmpty(tempUrl) && tempUrl.startsWith("http")) {
                    url = tempUrl;
                }
            }

            // Configures the shared Retrofit manager, with request logging switched on only in
            // debug mode.
            RetrofitServiceManager.getInstance()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(SharjahGsonConverterFactory.create())
                    .setSslSocketFactory()
                    .setBaseUrl(url)
                    .setCookie(true)
                    .setLog(isDebug())
            ;
            // 忽略RxJava未处理的异常
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    handleError(throwable);
                }
                public void handleError(Throwable throwable) {
                }

            });
            // 请求配置
            requestBuilder(config);
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    /**
     * 请求配置
     */
    public void requestBuilder(SharjahConfigBuild config) {
        new OkHttpClientFetcherForSharjah();
        // Takes the builder exposed by OkHttpClientFetcherForSharjah and creates a fresh one when
        // none is provided.
        this.builder = OkHttpClientFetcherForSharjah.getBuilder();
        if (this.builder == null) {
            this.builder = new OkHttpClient.Builder();
        }
        // A null argument falls back to the singleton's config, which the getter never leaves
        // null.
        if (config == null) {
            if (getInstance().getSharjahConfigBuild() != null) {
                config = getInstance().getSharjahConfigBuild();
            }
        }
        // The unit is seconds, and a missing config or a value of zero or less gives 3. For
        // example, readTimeout 0 gives 3 s, and 10 gives 10 s.
        builder.readTimeout(config != null && config.getReadTimeout() > 0 ? config.getReadTimeout() : 3, TimeUnit.SECONDS);
        builder.writeTimeout(config != null && config.getWriteTimeout() > 0 ? config.getWriteTimeout() : 3, TimeUnit.SECONDS);
        builder.connectTimeout(config != null && config.getConnectTimeout() > 0 ? config.getConnectTimeout() : 3, TimeUnit.SECONDS);
    }

    /**
     * 获取 OKhttp3.builder 请求配置
     */
    public OkHttpClient.Builder getBuilder() {
        return this.builder;
    }

    /**
     * 初始化配置文件，仅在sdk初始化的时候调用
     */
    private void newBuilder(SharjahConfigBuild config) {
        // sharjahConfigBuild has not been replaced yet, so this checks the previous config. On a
        // first init that is the lazily created default, which has debug off.
        if (getInstance().isDebug()) {
            Log.e("sharjah", "newBuilder");
        }
        if (config != null) {
            // Non-positive limits become 20 and 50. This changes the caller's object itself.
            if (config.getAnalyticsRecordMaxNum() <= 0) {
                config.setAnalyticsRecordMaxNum(20);
            }
            if (config.getAnalyticeOnceUploadMaxNum() <= 0) {
                config.setAnalyticeOnceUploadMaxNum(50);
            }
            this.sharjahConfigBuild = config;
            //将配置侧数据转成json存储
            try {
                // Gson writes every non-transient field by its field name. The JSON is stored
                // under spf_key_cofig_info for a later init without a config.
                String json = new Gson().toJson(sharjahConfigBuild);
                if (getInstance().isDebug()) {
                    Log.e("sharjah", "配置 json:" + json);
                }
                PrefStore.getInstance().putString("spf_key_cofig_info", json);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Gson fills fields from the JSON, and fields missing from it keep the initializer
            // defaults.
            String configJson = PrefStore.getInstance().getString("spf_key_cofig_info", "");
            if (!TextUtils.isEmpty(configJson)) {
                this.sharjahConfigBuild = new Gson().fromJson(configJson, SharjahConfigBuild.class);
            } else {
                this.sharjahConfigBuild = SharjahConfigBuild.defaultBuild();
            }
        }
        // XXTEA uses the project key. Otherwise the helper gets the NONE type.
        if (sharjahConfigBuild.isEncryptionSwtich()) {
            //初始化加密工具
            Helper.get().withEncrypt(EncryptTypeEnum.XXTEA.key(ProjectConfig.getXxteaKey()));
        } else {
            //初始化加密工具
            Helper.get().withEncrypt(EncryptTypeEnum.NONE.key(EncryptTypeEnum.NONE.name()));
        }
    }

    /**
     * 读取 assets/page_report 文件，页面名称映射，如版本检测没变化就读取保存的配置
     * 示例格式为
     * com.example.AlbumDetailActivity|专辑播放页
     * 并存入到全局map   pageReportMap
     */
    private void loadAssertPageReportFile() {
        // Returns before the map is created when monitoring is off.
        if (getSharjahConfigBuild() != null && !getSharjahConfigBuild().isPageViewsMonitor()) {
            return;
        }
        // The asset is parsed only when the project version is greater than the saved one, which
        // starts at 0. Saved 2 and project 3 parses the file; saved 3 and project 3 restores the
        // saved JSON.
        int version = ProjectConfig.getReportVersion();
        int sharjahPageReportVersion = PrefStore.getInstance().getInt("spf_key_page_report_version", 0);
        if (pageReportMap == null) {
            // The map is created once and reused across inits. Parsing adds to existing entries
            // without clearing them.
            pageReportMap = new HashMap<>();
        }
        if (version > sharjahPageReportVersion) {
            InputStreamReader inputReader = null;
            BufferedReader bufReader = null;
            try {
                inputReader = new InputStreamReader(Helper.getContext().getAssets().open("page_report"));
                bufReader = new BufferedReader(inputReader);
                String line;
                String[] split;
                while ((line = bufReader.readLine()) != null) {
                    // Splits on a literal '|', and only lines with exactly two parts are kept.
                    // "a.b.C|Name" maps "a.b.C" to "Name", while "a|b|c" and lines without '|' are
                    // skipped. For a repeated key, the last line wins.
                    split = line.split("\\|");
                    if (split != null && split.length == 2) {
                        pageReportMap.put(split[0].trim(), split[1].trim());
                    }
                }
                // The version and data are saved only after the whole file is read. If the asset
                // is missing, the exception skips both, so the next start tries again.
                PrefStore.getInstance().putInt("spf_key_page_report_version", version);
                PrefStore.getInstance().putString("spf_key_page_report_data", new Gson().toJson(this.pageReportMap,new TypeToken<Map<String, String>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
                if (getInstance().isDebug()) {
                    Log.e("sharjah", "如果需要做特殊配置请检查assets/page_report文件");
                }
            } finally {
                try {
                    if (bufReader != null) {
                        bufReader.close();
                    }
                    if (inputReader != null) {
                        inputReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String dataByStr = PrefStore.getInstance().getString("spf_key_page_report_data", "");
            if (!TextUtils.isEmpty(dataByStr)) {
                Map<String, String> map = new Gson().fromJson(dataByStr, new TypeToken<Map<String, String>>() {
                }.getType());
                if (map != null && !map.isEmpty()) {
                    // Existing entries are replaced only when the saved map is non-empty. Missing
                    // or empty saved data leaves the map unchanged.
                    pageReportMap.clear();
                    pageReportMap.putAll(map);
                    map.clear();
                }
            }
        }

    }

    /**
     * 退出应用
     */
    public void analyticsTerminate() {
        if (getInstance().isDebug()) {
            Log.e("sharjah", "退出上报：" + System.currentTimeMillis());
        }
        // onAppExit runs before the map is dropped. Any page lookup afterwards sees null until
        // init loads the map again.
        getBusinessAnalytics().onAppExit();
        if (pageReportMap != null) {
            pageReportMap.clear();
            pageReportMap = null;
        }
    }

    /**
     * 提交Token变化
     */
    public void submitToken(String token, int productId) {
        getBusinessAnalytics().setToken(token, productId);
    }

    /**
     * 用户画像
     *
     * @param time           时间
     * @param contextTag     上下文标签
     * @param contextTagJson 上下文标签json
     */
    public void updateUserTag(long time, String contextTag, String contextTagJson) {
        getBusinessAnalytics().submitUserTag(time, contextTag, contextTagJson);
    }

    /**
     * 用户登录后需要同步操作，刷新用户信息和行为上报
     */
    public void loginAction() {
        accountLoginStatusChange();
        // accountLoginStatusChange runs first, so reportLogin is issued after the new session id
        // and sessions exist.
        getBusinessAnalytics().reportLogin();
    }

    /**
     * 获取 sessionId
     */
    public String getCurrentSessionId() {
        // Generates the id lazily, treating an empty string as having no session.
        if (TextUtils.isEmpty(currentSessionId)) {
            createNewSessionId();
        }
        return currentSessionId;
    }

    /**
     * 创建新的sessionId
     */
    public void createNewSessionId() {
        currentSessionId = SessionUploader.getInstance().generateSessionId();
    }

    public SharjahConfigBuild getSharjahConfigBuild() {
        // Callers reaching this before init get defaults (debug off, encryption on). newBuilder
        // replaces that instance when init runs.
        if (sharjahConfigBuild == null) {
            sharjahConfigBuild = SharjahConfigBuild.defaultBuild();
        }
        return sharjahConfigBuild;
    }

    public boolean isStartup() {
        return isStartup;
    }

    public boolean isNeedBackGroundReturn() {
        return needBackGroundReturn;
    }

    public void setNeedBackGroundReturn(boolean needBackGroundReturn) {
        this.needBackGroundReturn = needBackGroundReturn;
    }

    public boolean isDebug() {
        // The getter never returns null, so this equals the config's isDebugMode.
        if (getSharjahConfigBuild() != null && getSharjahConfigBuild().isDebugMode()) {
            return true;
        }
        return false;
    }

    public boolean isFirstInitWorkManager() {
        return firstInitWorkManager;
    }

    public void setFirstInitWorkManager(boolean firstInitWorkManager) {
        this.firstInitWorkManager = firstInitWorkManager;
    }

    /**
     * 账号ID变化调用，用户更换账户，刷新用户信息和调用行为上报
     */
    public void accountLoginStatusChange() {
        // coerceUploadAll runs while the old session id is still current. The new id is created
        // before createNewSessions(true).
        getBusinessAnalytics().coerceUploadAll();
        createNewSessionId();
        getBusinessAnalytics().createNewSessions(true);
    }

    /**
     * 获取初始化信息
     */
    public String getDeviceInitInfo() {
        String initInfoStr = PrefStore.getInstance().getString("spf_key_device_init", "");
        // The stored value is always decrypted with XXTEA and the project key, whatever the
        // encryption switch says. An empty stored value is returned as "" without decrypting.
        if (!TextUtils.isEmpty(initInfoStr)) {
            return EncryptHelper.decryptWith(EncryptTypeEnum.XXTEA, ProjectConfig.getXxteaKey(), initInfoStr);
        } else {
            return initInfoStr;
        }
    }

    /**
     * 停止播放视频时
     *
     * @param timeDuration 时间长度
     */
    public void operationForVideo(long timeDuration) {
        getBusinessAnalytics().getOperationLogic().operationForVideo(timeDuration);
    }

    /**
     * 停止播放音频时
     *
     * @param timeDuration 时间长度
     */
    protected void operationForAudio(long timeDuration) {
        getBusinessAnalytics().getOperationLogic().operationForAudio(timeDuration);
    }

    /**
     * 开启开发历程统计时强制上报
     */
    public void uploadDevelopmentHistory() {
        // The forced upload happens only when development-history analytics is enabled, which is
        // true by default.
        if(getInstance().getSharjahConfigBuild().isOpenDevelopmentHistoryAnalytics()){
            getBusinessAnalytics().getDevelopmentHistoryLogic().coerceUploadReport();
        }
    }

}
