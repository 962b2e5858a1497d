/*
 * Runs user-behaviour reporting end to end against the api object and helpers of SharjahTestBase.
 * Each test builds a config, initialises the SDK, starts an activity and waits until the device
 * init info is filled in. It then reports events and checks two places: the EventData calls the
 * api object recorded, and the rows of the "user_behavior" table. The events helper counts the
 * events in one recorded call. runIn changes the process list Robolectric reports, so the code
 * under test finds itself in a process with the given name.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.ralbetec.jalnoren.android.sharjah.SharjahConfigBuild;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;
import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalytics;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.android.sharjah.entry.UserBehaviorEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserReadEntry;
import com.ralbetec.jalnoren.android.sharjah.logic.UserBehaviorAnalyticsLogic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserBehaviorPresenterTest extends SharjahTestBase {

    @Test
    public void liveEventsGoInBatchesAndAreStoredWhenTheServerFails() throws Exception {
        SharjahConfigBuild config = config();
        config.setAnalyticsRecordMaxNum(3);
        config.setAnalyticeOnceUploadMaxNum(2);
        init(config);
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());

        // With a record limit of 3 and at most 2 events per upload, three reports are expected to
        // produce two EventData calls, one with 2 events and one with 1.
        report(3);
        await("events", () -> api.calls("EventData").size() == 2);
        // Batches go out together, so either may arrive first.
        assertEquals(3, events(0) + events(1));
        // A sum of 3 and a difference of 1 leave only the split 2 and 1, whichever call came
        // first.
        assertEquals(1, Math.abs(events(0) - events(1)));
        // Events that were sent successfully leave no rows behind.
        assertEquals(0, UserDataStore.getInstance().countRows("user_behavior"));

        // With the api failing, the next three reports are expected to end up as 3 stored rows
        // instead of being sent.
        api.failing = true;
        report(3);
        await("failed events stored", () -> UserDataStore.getInstance().countRows("user_behavior") == 3);

        // Events the server turns down are stored too.
        api.failing = false;
        api.answers.put("EventData", "{\"resultCode\":\"1\"}");
        report(3);
        // 6 rows is the 3 rows from the failed round plus the 3 refused now.
        await("refused events stored", () -> UserDataStore.getInstance().countRows("user_behavior") == 6);
    }

    @Test
    public void aPlayWithoutReadDataKeepsTheSecondsOfTheSamePlayBuffered() throws Exception {
        init(config());
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());
        UserBehaviorAnalyticsLogic logic = SharjahSDK.getInstance().getBusinessAnalytics().getUserBehaviorLogic();
        // Both entries share this creation date and the same session, so they describe the same
        // play.
        long date = System.currentTimeMillis();
        UserReadEntry read = new UserReadEntry();
        read.setReadSecond("30");
        logic.writeUserBehaviorToList(play(date, read), "event_type_play");
        // The second entry carries no read data; the single event sent must still carry the 30
        // seconds from the first.
        logic.writeUserBehaviorToList(play(date, null), "event_type_play");

        // The default config has no small record limit, so the test calls this and then waits for
        // an EventData call.
        logic.coerceUploadReport();
        await("events", () -> !api.calls("EventData").isEmpty());
        assertEquals(1, events(0));
        assertTrue(api.calls("EventData").get(0).body.contains("\"ReadSecond\":\"30\""));
    }

    @Test
    public void anUnlimitedReportInAChildProcessIsStoredAndNotAlsoSentLive() throws Exception {
        init(config());
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());

        // The process now reports itself as the package's ":remote" process; the next report is
        // expected in the table at once, checked without waiting.
        runIn(app.getPackageName() + ":remote");
        UserBehaviorAnalytics.getInstance().customReport("childTap", Collections.singletonMap("Button", "play"));
        assertEquals(1, UserDataStore.getInstance().countRows("user_behavior"));
        // Back in the main process, so the next report goes the live route.
        runIn(app.getPackageName());
        UserBehaviorAnalytics.getInstance().customReport("mainTap", Collections.singletonMap("Button", "play"));

        SharjahSDK.getInstance().getBusinessAnalytics().getUserBehaviorLogic().coerceUploadReport();
        await("events", () -> api.calls("EventData").stream().anyMatch(call -> call.body.contains("mainTap")));
        // No single call may hold both codes, so the stored childTap row is not sent together with
        // the live mainTap report.
        assertFalse(api.calls("EventData").stream().anyMatch(call -> call.body.contains("mainTap") && call.body.contains("childTap")));
    }

    /**
     * Builds a play event in the current session with a fixed event code, id 55, the given date
     * and optional read data.
     */
    private static UserBehaviorEntry play(long date, UserReadEntry read) {
        UserBehaviorEntry entry = new UserBehaviorEntry();
        entry.setSessionID(SharjahSDK.getInstance().getCurrentSessionId());
        entry.setEventCode("视频播放");
        entry.setSharjahId(55);
        entry.setCreateDate(date);
        entry.setRead(read);
        return entry;
    }

    /**
     * Replaces the running process list with a single entry for this pid, so looking up the own
     * process by pid gives processName.
     */
    private void runIn(String processName) {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null)));
    }

    /**
     * Splitting on the quoted key gives one piece more than the number of keys, e.g. a body with
     * two "eventCode" keys splits into 3 pieces, so 2 events.
     */
    private int events(int call) {
        return api.calls("EventData").get(call).body.split("\"eventCode\"").length - 1;
    }

    /**
     * Reports count events named tap0, tap1 and so on, each with the same single parameter.
     */
    private static void report(int count) {
        for (int i = 0; i < count; i++) {
            UserBehaviorAnalytics.getInstance().customReport("tap" + i, Collections.singletonMap("Button", "play"));
        }
    }
}
