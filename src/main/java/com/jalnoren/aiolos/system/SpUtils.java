/*
 * Reads and writes string, long and boolean values in one private SharedPreferences file named by
 * prefsName. Each put opens an editor, sets one value and commits it synchronously, so every put
 * is a separate write that blocks the caller until stored. The key constants are not used by these
 * methods; callers pass them in as keys.
 */
package com.jalnoren.aiolos.system;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    /**
     * Not final, so reassigning it sends all later reads and writes to a different file.
     */
    public static String prefsName = "jalnoren_aiolos";
    public static String operationDaysTimeKey = "operation_days_time";
    public static String offsetTimeKey = "OFFSET_TIME";
    public static String KEY_SKIP_TIME = "SKIP_TIME";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();
        prefs.putString(key, value);
        prefs.commit();
    }

    public static String getString(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();
        prefs.putLong(key, value);
        prefs.commit();
    }

    public static long getLong(Context context, String key, long def) {
        return getPrefs(context).getLong(key, def);
    }

    /**
     * A null Boolean throws when unboxed for putBoolean.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();
        prefs.putBoolean(key, value);
        prefs.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getPrefs(context).getBoolean(key, def);
    }
}
