/*
 * Measures the offset between the server's clock and the device's by reading a timestamp header
 * from an asynchronous request, then stores it in Config.timeOffset and in preferences so that
 * getServerTime can add it to local time. syncTime starts the request, and its callback passes
 * successful responses to handleSyncResponse and reports failures to the optional listener. sync
 * makes the same call without a listener.
 */
package com.jalnoren.aiolos.sync;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.Config;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.log.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.jalnoren.aiolos.system.SpUtils;
import com.jalnoren.aiolos.system.TimeUtils;

import java.io.IOException;

/**
 * 同步服务器时间
 */
public class ServerTimeSync {

    public static void sync(Context context) {
        syncTime(context, null);
    }

    public static void syncTime(final Context context, final SyncListener listener) {
        // 请求数据
        Logger.timeSyncStart();
        HttpClient.getInstance().request(getServerUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.timeSyncFailed("访问服务器异常", e.getMessage());
                if (listener != null) {
                    listener.onSyncFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // 判断请求是否成功
                    if (!response.isSuccessful()) {
                        Logger.timeSyncFailed("访问服务器异常", response.code() + "_" + response.message());
                        if (listener != null) {
                            listener.onSyncFailed();
                        }
                        return;
                    }

                    handleSyncResponse(context, response, listener);
                } catch (Exception e) {
                    // Exceptions after a successful status, such as a non-numeric timestamp in
                    // Long.valueOf, are printed, and the listener receives neither callback.
                    e.printStackTrace();
                } finally {
                    // Closes the response on every path, including when handleSyncResponse returns
                    // early or throws.
                    response.close();
                }
            }
        });
    }

    public static void handleSyncResponse(Context context, Response response, SyncListener listener) {
        String timestamp = response.headers().get("timestamp");
        if (TextUtils.isEmpty(timestamp)) {
            Logger.timeSyncFailed("返回数据异常", response.code() + "_" + response.message());
            if (listener != null) {
                listener.onSyncFailed();
            }
            return;
        }
        // The offset is in seconds: a header of 1000 against a local clock of 990 gives +10, so
        // getServerTime later returns local time plus 10.
        long offsetTime = Long.valueOf(timestamp) - TimeUtils.currentTimeSeconds();

        Config.timeOffset = offsetTime;
        SpUtils.putLong(context, SpUtils.offsetTimeKey, offsetTime);

        // Success is logged only when a listener is given, but the offset is stored either way.
        if (listener != null) {
            Logger.timeSyncSucceeded(String.valueOf(offsetTime));
            listener.onSyncSuccess();
        }
    }

    public static String getServerTime() {
        String time;
        long currentTime = TimeUtils.currentTimeSeconds();
        // Long.MAX_VALUE is treated as no known offset, so local time is returned unadjusted.
        if (Config.timeOffset == Long.MAX_VALUE) {
            time = String.valueOf(currentTime);
        } else {
            time = String.valueOf(currentTime + Config.timeOffset);
        }
        return time;
    }

    private static String serverUrl = "";

    public static String getServerUrl() {
        if (TextUtils.isEmpty(serverUrl)) {
            // The endpoint is filled in on first use and reused after that.
            serverUrl = "http://analytics.example/index.php/Api/Log/revice";
        }
        return serverUrl;
    }

    public interface SyncListener {
        void onSyncSuccess();

        void onSyncFailed();
    }

}
