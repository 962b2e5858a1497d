package com.ralbetec.jalnoren.android.sharjah.logic;

import android.app.Activity;

import com.ralbetec.jalnoren.android.sharjah.SharjahConfigBuild;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;
import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalytics;
import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalyticsApi;
import com.ralbetec.jalnoren.android.sharjah.db.SharjahDBProviderUtil;
import com.ralbetec.jalnoren.android.sharjah.entry.UserVideoEntry;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        await("page view", () -> api.userBehaviorEntryMap != null && api.userBehaviorEntryMap.containsKey("android.app.Activity"));

        // A video album seen today, then 90 s of it played, as the analyze-kit plugin reports them.
        UserBehaviorAnalytics.getInstance().saveUserVideoEntry(702, "Album", "1", "img1");
        long start = System.currentTimeMillis() - 90_000;
        UserBehaviorAnalytics.getInstance().playVideoCount("android.app.Activity", 55, 90, 702, "hd", "c1", 1, 3,
                2048L, 1, start, 1, 0, 0, 0, null);

        SharjahSDK.getInstance().analyticsTerminate();
        await("events", () -> !this.api.calls("EventData").isEmpty());
        String events = this.api.calls("EventData").get(0).body;
        assertTrue(events.contains("\"Target\":{\"PageCode\":\"android.app.Activity\""));
        assertTrue(events.contains("\"eventCode\":\"视频播放\""));
        await("history", () -> !SharjahDBProviderUtil.getUserVideoEntryListOrderByPlayTime(app, 0,
                SharjahDBProviderUtil.timeToDate(start)).isEmpty());
        List<UserVideoEntry> top = SharjahDBProviderUtil.getUserVideoEntryListOrderByPlayTime(app, 0, SharjahDBProviderUtil.timeToDate(start));
        assertEquals(702, top.get(0).getAlbumID());
        assertEquals(90, top.get(0).getPlayTime());
        assertEquals(1, top.get(0).getPlayCount());
    }
}
