package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.app.Activity;

import com.ralbetec.jalnoren.android.sharjah.SharjahConfigBuild;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;
import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalytics;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class UserBehaviorPresenterTest extends SharjahTestBase {

    @Test
    public void liveEventsGoInBatchesAndAreStoredWhenTheServerFails() throws Exception {
        SharjahConfigBuild config = config();
        config.setAnalyticsRecordMaxNum(3);
        config.setAnalyticeOnceUploadMaxNum(2);
        init(config);
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());

        report(3);
        await("events", () -> api.calls("EventData").size() == 2);
        // Batches go out together, so either may arrive first.
        assertEquals(3, events(0) + events(1));
        assertEquals(1, Math.abs(events(0) - events(1)));
        assertEquals(0, UserDataStore.getInstance().countRows("user_behavior"));

        api.failing = true;
        report(3);
        await("failed events stored", () -> UserDataStore.getInstance().countRows("user_behavior") == 3);

        // Events the server turns down are stored too.
        api.failing = false;
        api.answers.put("EventData", "{\"resultCode\":\"1\"}");
        report(3);
        await("refused events stored", () -> UserDataStore.getInstance().countRows("user_behavior") == 6);
    }

    private int events(int call) {
        return api.calls("EventData").get(call).body.split("\"eventCode\"").length - 1;
    }

    private static void report(int count) {
        for (int i = 0; i < count; i++) {
            UserBehaviorAnalytics.getInstance().customReport("tap" + i, Collections.singletonMap("Button", "play"));
        }
    }
}
