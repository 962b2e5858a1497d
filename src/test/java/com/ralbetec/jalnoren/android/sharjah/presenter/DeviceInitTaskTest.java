/*
 * Tests the device init request and what depends on it. The init data is kept in PrefStore under
 * spf_key_device_init only in XXTEA-encrypted form, and getDeviceInitInfo returns it decrypted. A
 * failed init is sent again when a later report needs it. A success reply without init data still
 * lets startInit return, with nothing stored. BlockingTask.runAndWait returns without its worker
 * thread staying alive.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.app.Activity;

import com.ralbetec.jalnoren.android.sharjah.SharjahConfigBuild;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;
import com.ralbetec.jalnoren.android.sharjah.context.BlockingTask;
import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.entry.UserActiveEntry;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.EncryptHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceInitTaskTest extends SharjahTestBase {

    @Test
    public void deviceInitIsStoredEncryptedAndGivenBack() throws Exception {
        init(config());
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());

        String stored = PrefStore.getInstance().getString("spf_key_device_init", "");
        // The stored string lacks the plain DeviceID key, so it is not the raw JSON.
        assertFalse(stored.contains("DeviceID"));
        String info = SharjahSDK.getInstance().getDeviceInitInfo();
        // Decrypting with ProjectConfig's XXTEA key gives exactly what getDeviceInitInfo returns.
        assertEquals(info, EncryptHelper.decryptWith(EncryptTypeEnum.XXTEA, ProjectConfig.getXxteaKey(), stored));
        assertTrue(info.startsWith("{\"DeviceID\":\""));
    }

    @Test
    public void aReportWaitingOnAFailedInitIsSentOnceTheRetrySucceeds() throws Exception {
        api.failing = true;
        init(config());
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !api.calls("DeviceInit").isEmpty());
        // Gives the failed reply time to be handled before the test checks that nothing was
        // stored.
        Thread.sleep(200);
        assertEquals("", SharjahSDK.getInstance().getDeviceInitInfo());

        api.failing = false;
        // Init has failed, so this token report has to trigger a second DeviceInit; the count of 2
        // below checks that.
        SharjahSDK.getInstance().submitToken("tok-1", 2);
        await("token", () -> !api.calls("Token").isEmpty());
        assertEquals(2, api.calls("DeviceInit").size());
        assertTrue(api.calls("Token").get(0).body.contains("\"Token\":\"tok-1\""));
        // Init data goes with every later request.
        String deviceId = api.calls("Token").get(0).request.header("DeviceID");
        // The DeviceID header on the token request is the id found inside the stored init info.
        assertTrue(SharjahSDK.getInstance().getDeviceInitInfo().contains(deviceId));
    }

    @Test
    public void aSuccessWithoutInitDataEndsTheBlockingInit() throws Exception {
        // The reply counts as a success but carries no init data.
        api.answers.put("DeviceInit", "{\"resultCode\":\"0\"}");
        SharjahConfigBuild config = config();
        // Sync operation is left allowed, so startInit is the blocking path this test exercises.
        config.setBanSyncOperation(false);
        init(config);
        // Off the main thread, so that an init that never ends fails the test rather than hangs it.
        Thread start = new Thread(() -> SharjahSDK.getInstance().getBusinessAnalytics().getLifecycleReporter()
                .startInit(new UserActiveEntry()));
        // As a daemon, a stuck thread cannot keep the JVM running after the test fails.
        start.setDaemon(true);
        start.start();
        start.join(10_000);
        assertFalse(start.isAlive());
        assertEquals("", SharjahSDK.getInstance().getDeviceInitInfo());
    }

    @Test
    public void runAndWaitLeavesNoThreadBehind() throws Exception {
        Thread[] worker = new Thread[1];
        new BlockingTask() {
            @Override
            public void run() {
                worker[0] = Thread.currentThread();
                // Counting down the inherited completionLatch is what lets runAndWait return.
                completionLatch.countDown();
            }
        }.runAndWait();
        // The join only ends early if the worker finishes; a thread still alive after 10 s fails
        // the test.
        worker[0].join(10_000);
        assertFalse(worker[0].isAlive());
    }
}
