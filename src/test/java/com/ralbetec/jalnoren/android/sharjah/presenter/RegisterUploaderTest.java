/*
 * Checks how rows stored by an earlier run are uploaded when Sharjah starts. storeEarlierRun
 * stores encrypted init data and three recent sessions, each with one tap event, plus one session
 * eight days old and one two days ahead. Then init alone, with no activity, sends them. With an
 * upload max of 2, the three rows go out in two batches and every row is deleted. With the server
 * failing, one call of each kind is made and the three recent rows stay.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import com.ralbetec.jalnoren.android.sharjah.SharjahConfigBuild;
import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;
import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.android.sharjah.entry.UserActiveEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserBehaviorEntry;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.EncryptHelper;
import com.ralbetec.jalnoren.core.util.Helper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rows an earlier run left behind are sent when Sharjah starts. */
public class RegisterUploaderTest extends SharjahTestBase {

    @Test
    public void storedRowsAreSentInBatchesAndDeleted() throws Exception {
        storeEarlierRun();
        SharjahConfigBuild config = config();
        // With 3 recent rows and a max of 2 per request, each endpoint gets two calls: 2 rows,
        // then 1 row.
        config.setAnalyticeOnceUploadMaxNum(2);
        init(config);

        // Zero rows means the stale and ahead sessions were also removed, even though they were
        // never sent.
        await("rows deleted", () -> UserDataStore.getInstance().countAllRows() == 0);
        assertEquals(2, api.calls("Register").size());
        assertEquals(2, api.calls("EventData").size());
        String sent = api.calls("Register").get(0).body + api.calls("Register").get(1).body;
        assertTrue(sent.contains("\"SessionID\":\"s3\""));
        // Rows out of the 7-day window are deleted unsent.
        assertFalse(sent.contains("stale"));
        assertFalse(sent.contains("ahead"));
    }

    @Test
    public void storedRowsStayWhenTheServerFails() throws Exception {
        api.failing = true;
        storeEarlierRun();
        init(config());

        // Exactly one call of each kind is expected after the failure. The sleep gives any later
        // deletion time to show.
        await("uploads", () -> api.calls("Register").size() == 1 && api.calls("EventData").size() == 1);
        Thread.sleep(300);
        // Three rows, not five: the two rows outside the window are deleted even though every
        // upload failed.
        assertEquals(3, UserDataStore.getInstance().countRows("user_active"));
        assertEquals(3, UserDataStore.getInstance().countRows("user_behavior"));
    }

    private void storeEarlierRun() {
        Helper.init(app);
        // The init data is stored encrypted, in the same form DeviceInitTaskTest reads back, so no
        // DeviceInit should be needed.
        PrefStore.getInstance().putString("spf_key_device_init",
                EncryptHelper.encryptWith(EncryptTypeEnum.XXTEA, ProjectConfig.getXxteaKey(), "{\"DeviceID\":\"d1\"}"));
        long now = System.currentTimeMillis();
        List<UserBehaviorEntry> events = new ArrayList<>();
        // Sessions s1 to s3 are dated 1, 2 and 3 ms before now, and each gets one tap event.
        for (int i = 1; i <= 3; i++) {
            UserDataStore.getInstance().insertUserActive(active("s" + i, now - i));
            UserBehaviorEntry event = new UserBehaviorEntry();
            event.setSessionID("s" + i);
            event.setEventCode("tap");
            event.setCreateDate(now - i);
            events.add(event);
        }
        UserDataStore.getInstance().insertUserBehaviors(events);
        // Eight days back falls before the seven-day window, and two days ahead falls after it.
        UserDataStore.getInstance().insertUserActive(active("stale", now - 8 * 24 * 3600 * 1000L));
        UserDataStore.getInstance().insertUserActive(active("ahead", now + 2 * 24 * 3600 * 1000L));
    }

    private static UserActiveEntry active(String session, long createDate) {
        UserActiveEntry entry = new UserActiveEntry();
        entry.setSessionID(session);
        entry.setCreateDate(createDate);
        return entry;
    }
}
