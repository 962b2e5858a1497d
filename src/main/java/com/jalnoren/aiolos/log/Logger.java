/*
 * Writes SDK steps and failures to the Android log under one tag. Prefixes tell the upload, the
 * area lookup and the time sync apart: info calls carry a step, and error calls carry a code and a
 * message. Every method is static, and none keeps state.
 */
package com.jalnoren.aiolos.log;

import android.util.Log;

/**
 * Steps and failure codes of the upload, the area lookup and the time sync.
 */
public class Logger {

    private static final String TAG = "jalnoren-aiolos";

    public static void info(String step) {
        Log.i(TAG, "upload " + step);
    }

    public static void error(String code, String message) {
        Log.e(TAG, "upload failed " + code + ": " + message);
    }

    public static void areaStep(String step) {
        Log.i(TAG, "area " + step);
    }

    public static void areaFailed(String code, String message) {
        Log.e(TAG, "area failed " + code + ": " + message);
    }

    public static void timeSyncStart() {
        Log.i(TAG, "time sync start");
    }

    public static void timeSyncFailed(String reason, String message) {
        Log.e(TAG, "time sync failed " + reason + ": " + message);
    }

    public static void timeSyncSucceeded(String offset) {
        Log.i(TAG, "time sync offset " + offset);
    }
}
