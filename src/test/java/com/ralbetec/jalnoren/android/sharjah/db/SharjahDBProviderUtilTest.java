/*
 * Checks SharjahDBProviderUtil's reads against rows written in two ways. The first way is
 * UserBehaviorAnalytics' save methods, which fold repeated saves into one row per day. The second
 * way is the ContentResolver, inserting directly at getUri(table). One test pins how saves merge;
 * the other seeds rows on four days around the seven-day window and checks which rows the cleanup
 * at session start keeps.
 */
package com.ralbetec.jalnoren.android.sharjah.db;

import android.app.Activity;
import android.content.ContentValues;

import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;
import com.ralbetec.jalnoren.android.sharjah.UserBehaviorAnalytics;
import com.ralbetec.jalnoren.android.sharjah.entry.UserDistanceEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserUsageEntry;
import com.ralbetec.jalnoren.android.sharjah.entry.UserVideoEntry;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SharjahDBProviderUtilTest extends SharjahTestBase {

    @Test
    public void eachTableIsWrittenThroughTheProviderAndReadBack() {
        init(config());
        UserBehaviorAnalytics analytics = UserBehaviorAnalytics.getInstance();
        // Usage saves add together: 120 + 30 gives a usage time of 150, and 1 + 1 gives 2
        // startups.
        analytics.saveUserUsageEntry(120, 1);
        analytics.saveUserUsageEntry(30, 1);
        UserUsageEntry usage = SharjahDBProviderUtil.getUserUsageEntry(app);
        assertEquals(150, usage.getUsageTime());
        assertEquals(2, usage.getStartupCount());

        // The first argument adds to the recheck count (1 + 1 = 2) and the second adds to the mask
        // count (40 + 2 = 42).
        analytics.saveUserDistanceEntry(1, 40);
        analytics.saveUserDistanceEntry(1, 2);
        UserDistanceEntry distance = SharjahDBProviderUtil.getUserDistanceEntry(app);
        assertEquals(2, distance.getDisReCheckCount());
        assertEquals(42, distance.getDisReMaskCount());

        // A video album gets a row for each play type, an audio album one; both once a day.
        analytics.saveUserVideoEntry(701, "Album", "1", "img1");
        // A second save of the same album on the same day keeps the first name, Album; the asserts
        // below check that.
        analytics.saveUserVideoEntry(701, "Renamed", "1", "img1");
        analytics.saveUserAudioEntry(801, "Songs", "2", "img2");
        analytics.saveUserAudioEntry(801, "Renamed", "2", "img2");
        // Play types 0 and 1 each hold exactly one row for album 701.
        for (int playType = 0; playType < 2; playType++) {
            List<UserVideoEntry> videos = SharjahDBProviderUtil.getUserVideoEntryList(app, playType);
            assertEquals(1, videos.size());
            assertEquals("Album", videos.get(0).getAlbumName());
            assertEquals(701, videos.get(0).getAlbumID());
        }
        assertEquals(1, SharjahDBProviderUtil.getUserAudioEntryList(app).size());
        assertEquals("Songs", SharjahDBProviderUtil.getUserAudioEntryList(app).get(0).getAlbumName());
    }

    @Test
    public void aSessionStartKeepsTheLastSevenDaysOnly() {
        // The four days are the day before the window starts, the window's first day, today and
        // tomorrow. The test expects only the middle two to survive.
        int[] days = {SharjahDBProviderUtil.getPreviousSevenDate() - 1, SharjahDBProviderUtil.getPreviousSevenDate(),
                SharjahDBProviderUtil.timeToDate(), SharjahDBProviderUtil.timeToDate(System.currentTimeMillis() + 24 * 3600 * 1000L)};
        for (String table : new String[]{"user_usage", "user_video", "user_audio", "user_distance"}) {
            for (int day : days) {
                ContentValues values = new ContentValues();
                values.put("CreateDay", day);
                // Video rows need a PlayType, because getUserVideoEntryList(app, 0) below reads by
                // play type.
                if (table.equals("user_video")) {
                    values.put("PlayType", 0);
                }
                app.getContentResolver().insert(SharjahDBProviderUtil.getUri(table), values);
            }
        }
        // The rows are seeded before init, so the session that the activity setup opens is the one
        // that runs the cleanup.
        init(config());
        Robolectric.buildActivity(Activity.class).setup();

        List<Integer> kept = new ArrayList<>();
        for (UserUsageEntry usage : SharjahDBProviderUtil.getUserUsageEntryList(app)) {
            kept.add(usage.getCreateDay());
        }
        // The window's first day is kept, the day before it and the future day are dropped, and
        // the surviving rows come back in this order.
        assertEquals(List.of(days[1], days[2]), kept);
        assertEquals(2, SharjahDBProviderUtil.getUserVideoEntryList(app, 0).size());
        assertEquals(2, SharjahDBProviderUtil.getUserAudioEntryList(app).size());
        assertEquals(2, SharjahDBProviderUtil.getUserDistanceEntryList(app).size());
    }
}
