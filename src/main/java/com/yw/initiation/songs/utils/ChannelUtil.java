/*
 * Reads the distribution channel embedded in the APK by Walle and checks the device maker by
 * comparing Build.BRAND case-insensitively.
 */
package com.yw.initiation.songs.utils;

import android.os.Build;

import com.meituan.android.walle.WalleChannelReader;
import com.ralbetec.jalnoren.core.CommonApplication;

public class ChannelUtil {

    public static boolean is360() {
        // This is true only for channel "A002", so an APK with no embedded channel, which yields
        // "A001", gives false.
        return "A002".equals(getUMENG_CHANNEL());
    }

    public static String getUMENG_CHANNEL() {
        // "A001" is the default channel returned when the APK carries no Walle channel.
        return WalleChannelReader.getChannel(CommonApplication.getContext(), "A001");
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOppoPhone() {
        return "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuaweiPhone() {
        // Both the honor and huawei brand strings count as Huawei.
        return "honor".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isXiaoMiPhone() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
