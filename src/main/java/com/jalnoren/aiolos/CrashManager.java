/*
 * Installs itself as the process-wide uncaught exception handler, keeping the handler it replaced,
 * and appends each crash as one JSON line to its own cache file. The crashing thread then asks the
 * reporter for an upload and waits on this object until defaultUnCaughtExceptionHandler clears the
 * pending crash and notifies, or until the time runs out. Whichever call finds the crash first
 * forwards it to the replaced handler, so the crash is forwarded at most once.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.util.Log;

import com.jalnoren.aiolos.store.AnalyticsReporter;
import com.jalnoren.aiolos.store.CacheStore;
import com.jalnoren.aiolos.system.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Catches uncaught exceptions, keeps each crash for the upload, asks for an upload (type 4), and
 * hands the crash on to the handler it replaced once that upload answers, or after 3 s.
 */
public class CrashManager extends CacheStore implements Thread.UncaughtExceptionHandler {

    private static final CrashManager instance = new CrashManager();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Thread crashedThread;
    private Throwable crash;

    private CrashManager() {
        super("crash.cache");
    }

    public static CrashManager get() {
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The check stops a repeated init from keeping this object as its own predecessor.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // The crash is written to disk before the upload wait, so it is kept even if the
            // process dies during that wait.
            JSONObject record = new JSONObject();
            record.put("tim", TimeUtils.currentTimeSeconds());
            record.put("thr", thread.getName());
            record.put("stk", Log.getStackTraceString(throwable));
            add(record.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Storing the thread and throwable under the lock lets another thread take them in
        // defaultUnCaughtExceptionHandler.
        synchronized (this) {
            crashedThread = thread;
            crash = throwable;
        }
        AnalyticsReporter.getInstance().requestUpload(4);
        synchronized (this) {
            // If the crash was already forwarded while requestUpload ran, crash is null here and
            // the wait is skipped; wait also releases the lock so the forwarding call can enter.
            if (crash != null) {
                try {
                    wait(3 * 1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // After a timeout this forwards the crash; if it was already forwarded, the call finds
        // null and returns.
        defaultUnCaughtExceptionHandler();
    }

    /**
     * Hands the pending crash on once; later calls find none.
     */
    public void defaultUnCaughtExceptionHandler() {
        Thread thread;
        Throwable throwable;
        synchronized (this) {
            thread = crashedThread;
            throwable = crash;
            // Clearing the crash inside the lock lets only one caller see it; notifyAll wakes the
            // crashed thread from its wait.
            crash = null;
            notifyAll();
        }
        if (throwable == null) {
            return;
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns null when no crash is stored, and throws if any stored line is not a JSON object.
     */
    public JSONArray readCrashDataFromCache() throws JSONException {
        return readArray();
    }

    public void clearCrashCache() {
        clearCache();
    }
}
