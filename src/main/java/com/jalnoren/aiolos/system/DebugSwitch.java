package com.jalnoren.aiolos.system;

import android.content.Context;

import com.jalnoren.aiolos.Config;
import com.jalnoren.aiolos.DebugConfig;

/**
 * Switches that change what the reporter sends: debug mode keeps sessions open and quiet, and the
 * overseas build (Config.proType "3") takes its area from Config and hides province and city.
 */
public class DebugSwitch {

    /** Set to -1 when a session ends on a long background. */
    public static int sessionFlag = 0;

    public static boolean isDebug(Context context) {
        return DebugConfig.getInstance().isDebug();
    }

    /**
     * State listeners are told about the foreground outside debug mode.
     */
    public static boolean shouldNotify(Context context) {
        return !isDebug(context);
    }

    public static boolean isLocalArea() {
        return "3".equals(Config.proType);
    }

    public static boolean isRegionHidden() {
        return "3".equals(Config.proType);
    }

    /**
     * The stored skip time, in seconds.
     */
    public static long getSkipTime(Context context) {
        return SpUtils.getLong(context, SpUtils.KEY_SKIP_TIME, -1L);
    }
}
