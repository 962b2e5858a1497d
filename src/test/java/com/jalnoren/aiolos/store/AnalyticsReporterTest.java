/*
 * Tests AnalyticsReporter's key values, tag index, upload failure handling, offline exit and
 * overseas session rule. Each test runs against a plain Application, so the app's own start-up
 * does not run. Values are read back from SharedPreferences through SpUtils. Uploads go to a local
 * backend, with one handler per failure case. Time is moved by reflection on the private pauseTime
 * field instead of by sleeping.
 */
package com.jalnoren.aiolos.store;

import static com.jalnoren.aiolos.AiolosTest.await;
import static com.jalnoren.aiolos.AiolosTest.logServer;
import static com.jalnoren.aiolos.AiolosTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jalnoren.aiolos.AiolosTest;
import com.jalnoren.aiolos.interfaces.IAppStateListener;
import com.jalnoren.aiolos.system.SpUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.LocalBackend;
import backend.LocalBackend.Reply;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsReporterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AnalyticsReporter reporter = AnalyticsReporter.getInstance();

    private String stored(String key) {
        // The null default tells a key that was never written apart from one cleared to an empty
        // string.
        return SpUtils.getString(app, key, null);
    }

    @Test
    public void keyValuesAreCheckedThenStoredAndCleared() {
        reporter.setContext(app);
        // A full year-month-day value is stored as its year and month parts. The later year-only
        // value is refused and leaves them unchanged. The spaces around 1 are trimmed. Empty and
        // null values store nothing, and tag is not a key this method stores.
        reporter.setKeyValue("bym", "2015-06-01");
        reporter.setKeyValue("bym", "2016");
        reporter.setKeyValue("bsx", " 1 ");
        reporter.setKeyValue("bag", "");
        reporter.setKeyValue("bag", null);
        reporter.setKeyValue("tag", "gold");
        assertEquals("2015", stored("base_u_y"));
        assertEquals("06", stored("base_u_m"));
        assertEquals("1", stored("base_u_s"));
        assertNull(stored("base_u_g"));
        assertNull(stored("base_u_t"));

        // Clearing writes empty strings instead of removing the keys, and bym clears both of its
        // parts.
        reporter.clearKey("bym");
        reporter.clearKey("bsx");
        assertEquals("", stored("base_u_y"));
        assertEquals("", stored("base_u_m"));
        assertEquals("", stored("base_u_s"));
    }

    @Test
    public void tagsAreIndexedOnceAndClearedByIndex() {
        reporter.setContext(app);
        reporter.recordTag("level", "silver");
        reporter.recordTag("team", "red");
        reporter.recordTag("level", "gold");
        // base_u_t is a JSON array of tag names in first-use order with no repeats; each tag's
        // latest value is stored under its own name.
        assertEquals("[\"level\",\"team\"]", stored("base_u_t"));
        assertEquals("gold", stored("level"));

        // Clearing tags empties only the index; the values under the tag names stay.
        reporter.clearKey("tag");
        assertEquals("", stored("base_u_t"));
        assertEquals("gold", stored("level"));
    }

    @Test
    public void failedUploadsKeepTheirRecords() throws Exception {
        try (LocalBackend backend = LocalBackend.start()) {
            backend.useAsProxy();
            // Starts the library directly, because this class's application does not start it.
            com.jalnoren.aiolos.Aiolos.getInstance().startup(app, "key", "A001");
            // Each reply fails in its own way: HTTP 500, a body that is not JSON, and a JSON
            // status of 0. These are logged as 1005, 1006 and 1007.
            Reply[] replies = {new Reply(500, ""), new Reply(200, "<html>"), new Reply(200, "{\"status\":\"0\"}")};
            String[] codes = {"1005", "1006", "1007"};
            for (int i = 0; i < replies.length; i++) {
                // Copied to locals because a lambda can capture only effectively final variables.
                // Each handle call sets the answer for the next upload.
                Reply reply = replies[i];
                String code = codes[i];
                backend.handle(logServer(), r -> reply);
                com.jalnoren.aiolos.Aiolos.getInstance().recordEvent("play");
                reporter.requestUpload(1);
                await(() -> logged("upload failed " + code));
            }
            // A refused connection logs 1004. No event was added for this attempt, so exactly the
            // three failed events are still stored.
            AiolosTest.refuseConnections();
            reporter.requestUpload(1);
            await(() -> logged("upload failed 1004"));
            assertEquals(3, EventStore.getInstance().getRecords().size());
        }
    }

    @Test
    public void exitOfflineCallsItsListenerAtOnce() {
        reporter.setContext(app);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, onExit calls its listener before returning, so the flag is
        // already set.
        shadowOf(manager).setActiveNetworkInfo(null);
        boolean[] called = {false};
        reporter.onExit(() -> called[0] = true);
        assertTrue(called[0]);
    }

    @Test
    public void overseasSessionsOutlastAShortBackground() throws Exception {
        reporter.setContext(app);
        EventStore.getInstance().init(app);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline as well, so foreground and background send nothing and only the session logic
        // runs.
        shadowOf(manager).setActiveNetworkInfo(null);
        String[] session = {null};
        reporter.addListener(new IAppStateListener() {
            @Override
            public void onForeground(boolean newSession, long duration, String sessionId) {
                session[0] = sessionId;
            }

            @Override
            public void onBackground(boolean newSession, long duration) {
            }

            @Override
            public void onDurationSaved(long duration) {
            }
        });
        // The product type as a value set at run time, not the "3" constant.
        com.jalnoren.aiolos.Config.proType = new String("3");
        try {
            reporter.onForeground();
            String first = session[0];
            reporter.onBackground();
            // 31 s in the background, well within the 30 minutes that keep an overseas session.
            Field pauseTime = AnalyticsReporter.class.getDeclaredField("pauseTime");
            pauseTime.setAccessible(true);
            pauseTime.setLong(reporter, pauseTime.getLong(reporter) - 31);
            reporter.onForeground();
            // The same session id reaching the listener means the session continued after the
            // background.
            assertEquals(first, session[0]);
        } finally {
            // Put back to 1 so later tests see the default product type.
            com.jalnoren.aiolos.Config.proType = "1";
        }
    }
}
