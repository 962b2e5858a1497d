/*
 * Reads project settings from the application's manifest meta-data, keyed by string resources, and
 * caches them in two layers: a shared map of raw meta-data values and static fields holding the
 * parsed results. Each getter parses or stringifies the raw value on first use. A missing or
 * malformed value falls back to 0 or to "Official". Every getter resolves its key through
 * Helper.getContext(), so that context must be available before any getter is called.
 */
package com.ralbetec.jalnoren.android.sharjah.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.R;
import com.ralbetec.jalnoren.core.util.Helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 获取 PackageManager meta-data 中配置的相关信息
 */
public class ProjectConfig {
    /**
     * 0 or "" in these fields means not loaded yet, so a configured 0 or empty value is looked up
     * again on every call, served from metaCache when present.
     */
    private static int reportVersion;
    private static int projectId;
    private static int businessProductId;
    private static String secretKey = "";
    private static String xxteaKey = "";

    private static final Map<String, Object> metaCache = new ConcurrentHashMap<>();

    /**
     * 获取上报版本号
     */
    public static int getReportVersion() {
        // Parsing goes through String.valueOf, so an Integer 3 in the Bundle and the string "3"
        // both give 3. A missing key yields "null" and a failed load yields ""; both throw
        // NumberFormatException and give 0. Only that exception is caught.
        if (reportVersion == 0) {
            try {
                String metaKey = Helper.getContext().getString(R.string.sharjah_page_report_version);
                Object version = getCachedMetaData(Helper.getContext(), metaKey);
                reportVersion = Integer.parseInt(String.valueOf(version));
            } catch (NumberFormatException e) {
                reportVersion = 0;
            }
        }
        return reportVersion;
    }

    public static long getProjectId() {
        if (projectId == 0) {
            try {
                String metaKey = Helper.getContext().getString(R.string.sharjah_project_id);
                Object key = getCachedMetaData(Helper.getContext(), metaKey);
                // Project and business product ids are parsed as int and widened to long on
                // return, so a value beyond int range, such as 3000000000, also lands in the catch
                // and gives 0.
                projectId = Integer.parseInt(String.valueOf(key));
            } catch (NumberFormatException e) {
                projectId = 0;
            }
        }
        return projectId;
    }

    public static long getBusinessProductId() {
        if (businessProductId == 0) {
            try {
                String metaKey = Helper.getContext().getString(R.string.sharjah_business_product_id);
                Object key = getCachedMetaData(Helper.getContext(), metaKey);
                businessProductId = Integer.parseInt(String.valueOf(key));
            } catch (NumberFormatException e) {
                businessProductId = 0;
            }
        }
        return businessProductId;
    }

    public static String getSecretKey() {
        if(TextUtils.isEmpty(secretKey)) {
            String metaKey = Helper.getContext().getString(R.string.sharjah_secret_key);
            secretKey = String.valueOf(getCachedMetaData(Helper.getContext(), metaKey));
        }
        // A missing key arrives here as the text "null" through String.valueOf(null). That text
        // and an empty value both return "Official", while the field keeps the raw text.
        return !"null".equals(secretKey) && !TextUtils.isEmpty(secretKey) ? secretKey : "Official";
    }

    public static String getXxteaKey() {
        if(TextUtils.isEmpty(xxteaKey)) {
            String metaKey = Helper.getContext().getString(R.string.sharjah_xxtea_key);
            xxteaKey = String.valueOf(getCachedMetaData(Helper.getContext(), metaKey));
        }
        // Same fallback rules as the secret key: "null" or empty returns "Official".
        return !"null".equals(xxteaKey) && !TextUtils.isEmpty(xxteaKey) ? xxteaKey : "Official";
    }

    /**
     * The map read takes no lock; only a miss takes the lock and checks again, so each key is
     * loaded from PackageManager once. Null results are logged and not stored, because
     * ConcurrentHashMap rejects null values; a missing key is therefore looked up again on later
     * calls.
     */
    public static Object getCachedMetaData(Context context, String key) {
        Object data = metaCache.get(key);
        if (data != null) {
            return data;
        } else {
            synchronized (metaCache) {
                data = metaCache.get(key);
                if (data == null) {
                    data = loadMetaData(context, key);
                    if (data != null) {
                        metaCache.put(key, data);
                    } else {
                        Log.e("SharjahProjectHelper", "************** can not find value for " + key);
                    }
                }
                return data;
            }
        }
    }

    /**
     * 读取 AndroidManifest 中 key 对应的 meta-data 值
     */
    public static Object loadMetaData(Context context, String key) {
        // This "" is returned when the lookup throws or the app has no meta-data bundle. Because
        // it is non-null, getCachedMetaData caches it, unlike the null that Bundle.get gives for
        // an absent key.
        Object metaData = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                metaData = bundle.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
