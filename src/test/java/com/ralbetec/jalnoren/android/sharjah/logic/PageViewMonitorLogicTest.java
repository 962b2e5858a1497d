/*
 * Tests page view monitoring. With it on, each shown activity gets a list of UserBehaviorEntry in
 * UserBehaviorAnalyticsApi.userBehaviorEntryMap, keyed by its class name. One test adds a video
 * play and checks that analyticsTerminate uploads both the page view and the play event, and that
 * the play is added to that day's video history. The other flips TabActivity's tab while the main
 * looper runs and checks the stay that is recorded. pageStartTime is backdated by reflection, and
 * the looper is advanced with idleFor, so no real time passes.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

import android.app.Activity;
import android.os.Looper;

import com.ralbetec.jalnoren.android.sharjah.SharjahConfigBuild;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;
import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalytics;
import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalyticsApi;
import com.ralbetec.jalnoren.android.sharjah.db.SharjahDBProviderUtil;
import com.ralbetec.jalnoren.android.sharjah.entry.UserBehaviorEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserVideoEntry;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page view and the development history, kept while the app runs, go out on exit. */
public class PageViewMonitorLogicTest extends SharjahTestBase {

    @Test
    public void aPageViewAndAPlayRecordAreUploadedOnExit() throws Exception {
        SharjahConfigBuild config = config();
        config.setPageViewsMonitor(true);
        config.setOpenDevelopmentHistoryAnalytics(true);
        init(config);
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());
        UserBehaviorAnalyticsApi api = UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi();
        // buildActivity(Activity.class) shows a plain Activity, so its page view is keyed by
        // android.app.Activity.
        await("page view", () -> api.userBehaviorEntryMap != null && api.userBehaviorEntryMap.containsKey("android.app.Activity"));

        // A video album seen today, then 90 s of it played, as the analyze-kit plugin reports them.
        UserBehaviorAnalytics.getInstance().saveUserVideoEntry(702, "Album", "1", "img1");
        // The start is 90 s back, matching the 90 passed below, which the history later reports as
        // the play time.
        long start = System.currentTimeMillis() - 90_000;
        UserBehaviorAnalytics.getInstance().playVideoCount("android.app.Activity", 55, 90, 702, "hd", "c1", 1, 3,
                2048L, 1, start, 1, 0, 0, 0, null);

        // Terminating flushes the page view and the play event in the same EventData upload.
        SharjahSDK.getInstance().analyticsTerminate();
        await("events", () -> !this.api.calls("EventData").isEmpty());
        String events = this.api.calls("EventData").get(0).body;
        assertTrue(events.contains("\"Target\":{\"PageCode\":\"android.app.Activity\""));
        assertTrue(events.contains("\"eventCode\":\"视频播放\""));
        // The history row is written asynchronously, so the test polls for it. The query takes the
        // day the play started and play type 0.
        await("history", () -> !SharjahDBProviderUtil.getUserVideoEntryListOrderByPlayTime(app, 0,
                SharjahDBProviderUtil.timeToDate(start)).isEmpty());
        List<UserVideoEntry> top = SharjahDBProviderUtil.getUserVideoEntryListOrderByPlayTime(app, 0, SharjahDBProviderUtil.timeToDate(start));
        assertEquals(702, top.get(0).getAlbumID());
        assertEquals(90, top.get(0).getPlayTime());
        // One play of 90 s gives a play count of 1 and a play time of 90.
        assertEquals(1, top.get(0).getPlayCount());
    }

    /** A page whose shown view is read through its helper class, which asks to be polled. */
    public static class TabActivity extends Activity {
        /**
         * Public and mutable, so the test can switch the tab that tab() reports.
         */
        public String tab = "tab1";

        public String tab() {
            return tab;
        }
    }

    public static class TabActivityAnalysis {
        public String pageCode() {
            return "*tab";
        }

        public String navCode() {
            return "%ViewsMonitor%";
        }
    }

    @Test
    public void eachMoveFoundByThePollCountsTheStaySinceTheMoveBefore() throws Exception {
        SharjahConfigBuild config = config();
        config.setPageViewsMonitor(true);
        init(config);
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        UserBehaviorAnalyticsApi api = UserBehaviorAnalytics.getInstance().getUserBehaviorAnalyticsApi();
        String page = TabActivity.class.getName();
        await("page view", () -> api.userBehaviorEntryMap != null && api.userBehaviorEntryMap.containsKey(page));

        // tab1 was shown for 10 s, then tab2 for a moment before tab1 comes back.
        backdatePageStart(10_000);
        activity.tab = "tab2";
        // Half a second of looper time lets the poll see tab2; the second idle lets it see tab1
        // again.
        idle(500);
        activity.tab = "tab1";
        idle(500);
        List<UserBehaviorEntry> views = api.userBehaviorEntryMap.get(page);
        // The last entry is under 10 s, so its stay was counted from the move to tab2, not from
        // the backdated page start.
        assertTrue(views.get(views.size() - 1).getRead().getPageSecond() < 10);
    }

    /**
     * getPageViewLogic must return a PageViewMonitorLogic, or the reflective set throws.
     */
    private static void backdatePageStart(long millis) throws Exception {
        Field field = PageViewMonitorLogic.class.getDeclaredField("pageStartTime");
        field.setAccessible(true);
        field.set(SharjahSDK.getInstance().getBusinessAnalytics().getPageViewLogic(), System.currentTimeMillis() - millis);
    }

    /**
     * Moves Robolectric's main looper clock ahead by millis and runs every task that falls due in
     * that time, polls included.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
