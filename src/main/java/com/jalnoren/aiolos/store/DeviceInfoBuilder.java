/*
 * Builds a new DeviceInfo on each call from Build, the locale, display metrics and secure
 * settings. Hardware ids are read only when Config.collectDeviceIds is set. init must run before
 * buildDeviceInfo, because every lookup goes through the stored context. The install id is made
 * once and then read back from preferences.
 */
package com.jalnoren.aiolos.store;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jalnoren.aiolos.Config;
import com.jalnoren.aiolos.model.DeviceInfo;
import com.jalnoren.aiolos.system.SpUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * 构建设备信息
 */
public class DeviceInfoBuilder {

    private static final DeviceInfoBuilder instance = new DeviceInfoBuilder();

    private DeviceInfoBuilder() {
    }

    public static synchronized DeviceInfoBuilder getInstance() {
        return instance;
    }

    private Context context;
    private String deviceIdKey = "aiolos_device_id";

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Each call reads the current values again, so a change of locale or screen shows up in the
     * next result.
     */
    public DeviceInfo buildDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(getDeviceId());
        deviceInfo.setBid(Build.MODEL);
        deviceInfo.setDeviceType("phone");
        deviceInfo.setDeviceBrand(Build.BRAND);
        deviceInfo.setLanguage(Locale.getDefault().getLanguage());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 screen gives "1080*2340"; the values follow the current
        // orientation.
        deviceInfo.setResolution(metrics.widthPixels + "*" + metrics.heightPixels);
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setOsType("android");
        deviceInfo.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // The hardware ids need permissions that the system may refuse; a refused id stays null.
        if (Config.collectDeviceIds) {
            try {
                // A SecurityException here leaves imei null, and the other ids are still read.
                deviceInfo.setImei(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            try {
                deviceInfo.setMac(((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // The result is null when the setting is absent.
            deviceInfo.setBti(Settings.Secure.getString(context.getContentResolver(), "bluetooth_address"));
        }
        return deviceInfo;
    }

    /**
     * A random id made on the first upload and kept in preferences, so one install counts once.
     */
    private String getDeviceId() {
        String deviceId = SpUtils.getString(context, deviceIdKey, "");
        // An empty value means no id has been stored yet, so a new UUID is made and saved; later
        // calls return that saved id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SpUtils.putString(context, deviceIdKey, deviceId);
        }
        return deviceId;
    }
}
