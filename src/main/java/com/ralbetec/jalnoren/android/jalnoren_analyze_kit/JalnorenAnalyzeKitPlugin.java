/*
 * Bridges a Flutter method channel to native analytics. onMethodCall dispatches on the method name
 * and reads typed arguments from the call. It forwards them to UserBehaviorAnalytics, or to
 * SharjahSDK for initialisation, and replies with a value or null. "initAndroid" initialises
 * SharjahSDK with the given keys and channel, then replies with the device init info parsed from
 * the SDK's JSON. Any unknown method name gets notImplemented.
 */
package com.ralbetec.jalnoren.android.jalnoren_analyze_kit;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.android.sharjah.SharjahConfigBuild;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalytics;
import com.ralbetec.jalnoren.core.CommonApplication;
import com.ralbetec.jalnoren.core.network.Header;
import com.ralbetec.jalnoren.core.util.Helper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * JalnorenAnalyzeKitPlugin
 */
public class JalnorenAnalyzeKitPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The channel name must match the one the Dart side uses.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "jalnoren_analyze_kit");
        channel.setMethodCallHandler(new JalnorenAnalyzeKitPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("getLocalDeviceInfoMap")) {
            // Helper is initialised with the application context every time, just before the
            // header map is built.
            Helper.init(CommonApplication.getContext());
            result.success(getLocalDeviceInfoMap());
        } else if (call.method.equals("getDeviceInitInfoMap")) {
            result.success(getDeviceInitInfoMap());
        } else if (call.method.equals("initAndroid")) {
            String aioloKey = call.argument("aioloKey");
            String umengKey = call.argument("umengKey");
            String channel = call.argument("channel");
            initSharjah(aioloKey, umengKey, channel);
            // The reply is read right after init. If the SDK returns blank JSON,
            // getDeviceInitInfoMap yields an empty map.
            result.success(getDeviceInitInfoMap());
        } else if (call.method.equals("event")) {
            String eventID = call.argument("eventID");
            // The raw args map is passed through unchecked as the custom event's attributes.
            Map args = call.argument("args");
            //自定义事件
            UserBehaviorAnalytics.getInstance().customReport(eventID, args);
            result.success(null);
        } else if (call.method.equals("eventVideoDuration")) {
            String className = call.argument("currentClassName");
            // Each int read unboxes an Integer, so these arguments must be present and fit in 32
            // bits. A missing one makes onMethodCall throw.
            int mediaID = call.argument("mediaID");
            int playTime = call.argument("playTime");
            int albumID = call.argument("albumID");
            String bitType = call.argument("bitType");
            String cloudID = call.argument("cloudID");
            // The Dart argument "playNet" supplies fromType.
            int fromType = call.argument("playNet");
            int categoryID = call.argument("categoryID");
            // The standard codec delivers a value that fits in 32 bits as Integer, a larger one as
            // Long, so it is read as a Number.
            long fileSize = ((Number) call.argument("fileSize")).longValue();
            int no = call.argument("no");
            // createDate is read directly as long. That works only when the codec sends a Long, as
            // it does for values beyond 32 bits such as millisecond timestamps. It fills the
            // duration parameter.
            long duration = call.argument("createDate");
            int oneOfThree = call.argument("oneOfThree");
            int twoOfThree = call.argument("twoOfThree");
            // "isComplete" supplies the order parameter.
            int order = call.argument("isComplete");
            int scrollCount = call.argument("scrollCount");
            playVideoCount(className, mediaID, playTime, albumID, bitType, cloudID, fromType
                    , categoryID, fileSize, no, duration, order
                    , oneOfThree, twoOfThree, scrollCount);
            result.success(null);
        } else if (call.method.equals("eventTopicClick")) {
            // The Dart argument "albumID" is used as the topic ID here.
            int columnID = call.argument("columnId");
            int topicID = call.argument("albumID");
            topicClick(columnID, topicID);
            result.success(null);
        } else if (call.method.equals("eventAudioTopicClick")) {
            int albumID = call.argument("albumID");
            audioTopicClick(albumID);
            result.success(null);
        } else if (call.method.equals("eventSearch")) {
            String name = call.argument("name");
            searchClick(name);
            result.success(null);
        } else if (call.method.equals("eventAudioDuration")) {

            // Audio argument keys use "Id" casing ("audioId", "albumId"), unlike the video branch.
            int audioID = call.argument("audioId");
            int playTime = call.argument("playTime");
            int albumID = call.argument("albumId");
            String bitRate = call.argument("bitRate");
            String cloudID = call.argument("cloudID");
            int fromType = call.argument("playNet");
            //文件大小
            long fileSize = ((Number) call.argument("fileSize")).longValue();
            int no = call.argument("no");
            //播放时间戳
            long duration = call.argument("createDate");
            int oneOfThree = call.argument("oneOfThree");
            int twoOfThree = call.argument("twoOfThree");
            // 是否结束
            int order = call.argument("isComplete");

            playAudioCount(audioID, playTime, albumID, bitRate, cloudID, fromType
                    , fileSize, no, duration, order
                    , oneOfThree, twoOfThree);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * The "no" argument arrives here as type. The last argument to UserBehaviorAnalytics is always
     * null from this bridge.
     */
    public void playAudioCount(int audioID, int playTime, int albumID,
                               String bitrate, String cloudID, int fromType, long size, int type, long duration,
                               int order, int oneOfThree, int twoOfThree) {
        UserBehaviorAnalytics.getInstance().playAudioCount(audioID, playTime
                , albumID/*音频专辑id**/, bitrate, cloudID, fromType
                , size/*音频大小*/, type, duration
                , order, oneOfThree, twoOfThree, null);
    }

    /**
     * Argument order must match UserBehaviorAnalytics.playVideoCount; scrollCount comes last,
     * before the trailing null.
     */
    private void playVideoCount(String className, int mediaID, int playTime, int albumID,
                                String bitType, String cloudID, int fromType, int categoryID,
                                long fileSize, int no, long duration, int order,
                                int oneOfThree, int twoOfThree, int scrollCount) {
        UserBehaviorAnalytics.getInstance().playVideoCount(className/*播放页面名称**/, mediaID/*视频id**/, playTime
                , albumID/*专辑id**/, bitType, cloudID, fromType
                , categoryID, fileSize, no
                , duration, order, oneOfThree, twoOfThree, scrollCount, null);
    }

    private void topicClick(int topicColumnID, int topicID) {
        UserBehaviorAnalytics.getInstance().topicClick(topicColumnID/**栏目ID**/, topicID/**专题ID**/, null);
    }

    private void audioTopicClick(int categoryID) {
        UserBehaviorAnalytics.getInstance().audioTopicClick(categoryID/**专辑ID**/, null);
    }

    private void searchClick(String name) {
        UserBehaviorAnalytics.getInstance().mediaToSearch(name, null);

    }

    /**
     * Page-view monitoring and development history analytics are turned off, and the connect
     * timeout is set to 3.
     */
    private void initSharjah(String aioloKey, String umengKey, String channel) {
        SharjahConfigBuild sharjahConfigBuild = new SharjahConfigBuild();
        sharjahConfigBuild.setPageViewsMonitor(false);
        sharjahConfigBuild.setConnectTimeout(3L);
        sharjahConfigBuild.setOpenDevelopmentHistoryAnalytics(false);
        // Debug mode only in a debuggable build of the host app, never in a release build.
        sharjahConfigBuild.setDebug((CommonApplication.getContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        SharjahSDK.getInstance().init(CommonApplication.getContext(), aioloKey, umengKey, channel, sharjahConfigBuild);
    }

    /**
     * 获取当前设备信息
     *
     * @return 当前设备信息
     */
    public Map<String, String> getLocalDeviceInfoMap() {
        // Returns the same header map the network layer generates.
        return Header.generateHeaderMap();
    }

    /**
     * 获取init接口返回的设备信息
     *
     * @return 当前本地设备信息
     */
    public Map<String, String> getDeviceInitInfoMap() {

        // Parses the SDK's JSON into a string map; for example {"a":"1"} gives {a=1}. Blank JSON
        // keeps the empty map. A JSON "null" parses to null and is replaced by an empty map.
        // Malformed JSON is caught, and the empty map from before the try is returned.
        String strJson = SharjahSDK.getInstance().getDeviceInitInfo();
        Gson gson = new Gson();
        Map<String, String> deviceInitInfoMap = new HashMap<>();
        try {
            if (!strJson.trim().isEmpty()) {
                deviceInitInfoMap = gson.fromJson(strJson, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            // 如果为空则赋值一个新的对象
            if (deviceInitInfoMap == null) {
                deviceInitInfoMap = new HashMap<>();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return deviceInitInfoMap;
    }
}
