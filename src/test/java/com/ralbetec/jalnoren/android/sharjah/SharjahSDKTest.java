/*
 * Drives SharjahSDK end to end under Robolectric. Each test starts it through the base class's
 * init, with a config pointed at the local backend, and builds an Activity so that lifecycle
 * callbacks open a session. Uploads are checked by polling the recorded endpoint calls with await,
 * because they finish off the test thread. Session timing is steered by writing the lifecycle
 * manager's lastPausedTime through reflection, so the 30 s background threshold is crossed without
 * waiting.
 */
package com.ralbetec.jalnoren.android.sharjah;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharjahSDKTest extends SharjahTestBase {

    /**
     * Out-of-range limits are replaced on init: a record max of 0 reads back as 20 and a
     * once-upload max of -1 reads back as 50. After analyticsTerminate, initSimpleFunction(app)
     * gets no config, so it must rebuild the config and the page map from what the first init
     * stored.
     */
    @Test
    public void initStoresTheConfigAndInitWithoutOneRestoresIt() {
        SharjahConfigBuild config = config();
        // The base config turns page view monitoring off; it is on here while the pageReportMap
        // asserts run.
        config.setPageViewsMonitor(true);
        config.setAnalyticsRecordMaxNum(0);
        config.setAnalyticeOnceUploadMaxNum(-1);
        init(config);
        assertEquals(20, SharjahSDK.getInstance().getSharjahConfigBuild().getAnalyticsRecordMaxNum());
        assertEquals(50, SharjahSDK.getInstance().getSharjahConfigBuild().getAnalyticeOnceUploadMaxNum());
        // No encryption mode is set on the config, so this is the mode init picks by itself.
        assertEquals(EncryptTypeEnum.XXTEA, Helper.get().getEncrypt());
        assertEquals("首页", SharjahSDK.getInstance().pageReportMap.get("com.yw.initiation.songs.MainActivity"));
        assertEquals("启动页", SharjahSDK.getInstance().pageReportMap.get("com.yw.initiation.songs.SplashActivity"));

        SharjahSDK.getInstance().analyticsTerminate();
        // The map is null at this point, so finding entries in it after initSimpleFunction proves
        // they were loaded again.
        assertNull(SharjahSDK.getInstance().pageReportMap);
        SharjahSDK.getInstance().initSimpleFunction(app);
        SharjahConfigBuild restored = SharjahSDK.getInstance().getSharjahConfigBuild();
        // A different object with the same base URL and upload max shows the config was read back
        // from storage, not kept by reference.
        assertNotSame(config, restored);
        assertEquals(backend.baseUrl(), restored.getBaseHttpUrl());
        assertEquals(50, restored.getAnalyticeOnceUploadMaxNum());
        // The asset is read once per report version; later starts take the stored map.
        assertEquals("首页", SharjahSDK.getInstance().pageReportMap.get("com.yw.initiation.songs.MainActivity"));
    }

    @Test
    public void initWithEncryptionOffSendsPlainBodies() throws Exception {
        SharjahConfigBuild config = config();
        config.setEncryptionMode(false);
        init(config);
        // Building an activity starts the first session, and that start sends DeviceInit.
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !api.calls("DeviceInit").isEmpty());
        // With encryption off, the header says NONE and the body is readable JSON: an array whose
        // first object opens with SessionID.
        assertEquals("NONE", api.calls("DeviceInit").get(0).request.header("EncryptType"));
        assertTrue(api.calls("DeviceInit").get(0).body.startsWith("[{\"SessionID\""));
    }

    @Test
    public void sessionOpensOnTheFirstActivityAndAnewAfter30sInTheBackground() throws Exception {
        init(config());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        String first = SharjahSDK.getInstance().getCurrentSessionId();
        // The first activity's setup has already stored a user_active row for the new session id.
        assertNotNull(UserDataStore.getInstance().queryUserActive(first));
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());
        assertTrue(api.calls("DeviceInit").get(0).body.contains(first));

        activity.pause().stop();
        // 20 s in the background is under the 30 s threshold, so the resume below keeps the same
        // session.
        backdatePause(20_000);
        activity.restart().resume();
        assertEquals(first, SharjahSDK.getInstance().getCurrentSessionId());

        activity.pause().stop();
        // 31 s is over the threshold, so the next resume opens a new session.
        backdatePause(31_000);
        activity.restart().resume();
        String second = SharjahSDK.getInstance().getCurrentSessionId();
        assertNotEquals(first, second);
        assertNotNull(UserDataStore.getInstance().queryUserActive(second));
        // The new session's row sends every stored one; the earlier session's is then deleted.
        await("register", () -> !api.calls("Register").isEmpty());
        assertTrue(api.calls("Register").get(0).body.contains(first));
        await("first session's row deleted", () -> UserDataStore.getInstance().queryUserActive(first) == null);
        assertNotNull(UserDataStore.getInstance().queryUserActive(second));
    }

    @Test
    public void exitUploadsTheSessionAndTheBufferedEvents() throws Exception {
        init(config());
        Robolectric.buildActivity(Activity.class).setup();
        String session = SharjahSDK.getInstance().getCurrentSessionId();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());
        // The event is only buffered here; nothing is sent until analyticsTerminate flushes it
        // together with the session row.
        UserBehaviorAnalytics.getInstance().customReport("tap", Collections.singletonMap("Button", "play"));

        SharjahSDK.getInstance().analyticsTerminate();
        await("register", () -> !api.calls("Register").isEmpty());
        assertTrue(api.calls("Register").get(0).body.contains(session));
        await("events", () -> !api.calls("EventData").isEmpty());
        assertTrue(api.calls("EventData").get(0).body.contains("\"eventCode\":\"tap\""));
    }

    @Test
    public void wifiAndMobileDataBothConnectedUploadTheStoredRows() throws Exception {
        init(config());
        Robolectric.buildActivity(Activity.class).setup();
        String session = SharjahSDK.getInstance().getCurrentSessionId();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // Both networks are replaced: Wi-Fi and mobile data are each added as CONNECTED.
        connectivity.clearAllNetworks();
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        for (int type : types) {
            // The network id is the type plus one, so TYPE_MOBILE (0) gets id 1 and TYPE_WIFI (1)
            // gets id 2, giving two distinct nonzero ids.
            connectivity.addNetwork(ShadowNetwork.newInstance(type + 1), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        }

        // The receiver ignores the first broadcast it gets.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advances the main looper so that the receiver handles the broadcasts and runs anything
        // it posts within a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("register", () -> !api.calls("Register").isEmpty());
        assertTrue(api.calls("Register").get(0).body.contains(session));
    }

    /**
     * Sets lastPausedTime to now minus millis, so the next resume sees a background stay of that
     * length. The object returned by getBusinessAnalytics must be a SharjahLifecycleManager, or
     * the reflective set throws.
     */
    private void backdatePause(long millis) throws Exception {
        Field field = SharjahLifecycleManager.class.getDeclaredField("lastPausedTime");
        field.setAccessible(true);
        field.set(SharjahSDK.getInstance().getBusinessAnalytics(), System.currentTimeMillis() - millis);
    }
}
