package com.ralbetec.jalnoren.android.sharjah;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.ralbetec.jalnoren.android.sharjah.db.SharjahDBHelper;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.core.CommonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.LocalBackend;
import backend.SharjahEndpoints;

import static org.junit.Assert.fail;

/**
 * Runs Sharjah under the core's CommonApplication (SharjahDBProvider takes its authority from it)
 * against the backend stand-in. Sharjah's singletons outlive a Robolectric application, so they
 * are dropped after each test, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public abstract class SharjahTestBase {
    protected Application app;
    protected LocalBackend backend;
    protected SharjahEndpoints api;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.start();
        api = SharjahEndpoints.on(backend);
    }

    @After
    public void endProcess() throws Exception {
        backend.close();
        forgetSharjah();
    }

    /** Drops Sharjah's singletons, as a new process would start without them. */
    public static void forgetSharjah() throws Exception {
        SQLiteDatabase db = (SQLiteDatabase) forget(SharjahDBHelper.class, "sharedDatabase");
        if (db != null) {
            db.close();
        }
        forget(SharjahDBHelper.class, "instance");
        forget(UserDataStore.class, "instance");
        forget(PrefStore.class, "instance");
        forget(SharjahSDK.class, "sharjahSDK");
        forget(UserBehaviorAnalytics.class, "userBehaviorAnalytics");
    }

    private static Object forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    /** A config as the app makes it, pointed at the backend stand-in. */
    protected SharjahConfigBuild config() {
        SharjahConfigBuild config = new SharjahConfigBuild();
        config.setPageViewsMonitor(false);
        config.setOpenDevelopmentHistoryAnalytics(false);
        config.setBaseHttpUrl(backend.baseUrl());
        return config;
    }

    /** Starts Sharjah as the analyze-kit plugin's initAndroid does. */
    protected void init(SharjahConfigBuild config) {
        SharjahSDK.getInstance().init(app, "appKey", "", "A001", config);
    }

    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
