/*
 * Drives Aiolos through the app against a local backend. Each test lets the application start
 * Aiolos only after the rule has routed HTTP through the backend's proxy. It then calls the
 * lifecycle methods and checks the JSON payloads the backend received. The helpers poll because
 * uploads finish off the test thread. nextPayload counts payloads cumulatively, so a test must
 * consume every upload in order. refuseConnections, logged, logServer and await are static so the
 * store tests can reuse them. Private reporter fields are moved by reflection to make time spent
 * in the background look longer.
 */
package com.jalnoren.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.aiolos.store.AnalyticsReporter;
import com.jalnoren.aiolos.store.AreaStore;
import com.jalnoren.aiolos.store.EventStore;
import com.jalnoren.aiolos.sync.ServerTimeSync;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import backend.LocalBackend;

/**
 * Aiolos as the app drives it, against the backend stand-in: each test creates the manifest's
 * application (MainApplication starts Aiolos) once the stand-in is in place, then calls the
 * lifecycle as MainApplication does for started activities and MainActivity at exit.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AiolosTest {

    /**
     * Event ids for a session opening and a session ending; the tests compare records' eid fields
     * with these.
     */
    static final String NEW_SESSION = "app-83453d9998a24a0f821b456ecb907b78";
    static final String SESSION_END = "app-234e475b42244c488f7b7c6c6a16dc6c";

    /** A backend stand-in for each test, reached through the proxy settings. */
    public static class Backend extends ExternalResource {
        /**
         * Created in before and closed in after for every test, so no backend or handler carries
         * over between tests.
         */
        private LocalBackend backend;

        public LocalBackend get() {
            return backend;
        }

        @Override
        protected void before() throws Exception {
            backend = LocalBackend.start();
            backend.useAsProxy();
        }

        @Override
        protected void after() {
            backend.close();
        }
    }

    @Rule
    public final Backend backend = new Backend();
    private final Aiolos aiolos = Aiolos.getInstance();

    /** Creates the application, which starts Aiolos. */
    private static void startApp() {
        // With LazyApplication ON, Robolectric creates the application on this first call rather
        // than before the test, so it must come after the rule has set up the proxy. Later calls
        // return the same instance.
        RuntimeEnvironment.getApplication();
    }

    /** Points the proxy at a closed port, so that requests fail to connect. */
    public static void refuseConnections() throws Exception {
        // Port 0 takes any free loopback port. The socket closes when the try block ends, leaving
        // the port unbound, so connections to it are refused. The property stays set for the rest
        // of the test.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    /** Whether Aiolos has logged the text. */
    public static boolean logged(String text) {
        // Matches a substring of any message under the library's log tag, so a code such as 1004
        // can be found inside a longer message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jalnoren-aiolos")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The log server's host and path, as LocalBackend.handle takes them. */
    public static String logServer() {
        // For a server URL with host h and path /p this returns h/p; the scheme, port and query
        // are dropped.
        URI log = URI.create(ServerTimeSync.getServerUrl());
        return log.getHost() + log.getPath();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // Checks before sleeping, so a condition that is already true returns at once. Otherwise
        // it polls every 20 ms and fails with "timed out" after about 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the next payload and for the records it carried to be cleared. */
    private JSONObject nextPayload(int count) throws Exception {
        // count is the running total of payloads the test expects, starting at 1. Also waiting for
        // an empty EventStore means the upload finished and its records were removed. An extra
        // payload beyond count keeps the size check false until the timeout.
        await(() -> backend.get().aiolosPayloads().size() == count && EventStore.getInstance().getRecords().isEmpty());
        return new JSONObject(backend.get().aiolosPayloads().get(count - 1));
    }

    private static JSONObject record(JSONObject payload, int index) throws Exception {
        // Returns the record at index in the payload's data array; getJSONArray throws if data is
        // absent.
        return payload.getJSONArray("data").getJSONObject(index);
    }

    @Test
    public void sessionsFollowStartedActivities() throws Exception {
        startApp();
        // Start and resume together open a session, whose open record is the first record of the
        // first payload.
        aiolos.onStart();
        aiolos.onResume();
        JSONObject opened = record(nextPayload(1), 0);
        assertEquals(NEW_SESSION, opened.getString("eid"));

        aiolos.onPause();
        aiolos.onStop();
        JSONObject closed = record(nextPayload(2), 0);
        assertEquals(SESSION_END, closed.getString("eid"));
        assertEquals("10", closed.getString("typ"));
        // eud holds the session id, so the end record belongs to the session opened above.
        assertEquals(opened.getString("eud"), closed.getString("eud"));

        // Back within the gap: the session goes on, nothing new is recorded.
        aiolos.onStart();
        // Checked before any upload could clear records, so an empty store here means the restart
        // recorded nothing.
        assertTrue(EventStore.getInstance().getRecords().isEmpty());
        aiolos.onStop();
        // This stop still uploads once, and that third payload must be consumed before the next
        // count can be reached.
        nextPayload(3);

        // Back after more than 30 s in the background: a new session.
        Field pauseTime = AnalyticsReporter.class.getDeclaredField("pauseTime");
        pauseTime.setAccessible(true);
        // pauseTime is counted in seconds: moving it back by 31 makes the background start look 31
        // s old without waiting.
        pauseTime.setLong(AnalyticsReporter.getInstance(), pauseTime.getLong(AnalyticsReporter.getInstance()) - 31);
        aiolos.onStart();
        JSONObject reopened = record(nextPayload(4), 0);
        assertEquals(NEW_SESSION, reopened.getString("eid"));
        assertNotEquals(opened.getString("eud"), reopened.getString("eud"));
        aiolos.onStop();
        nextPayload(5);
    }

    @Test
    public void payloadCarriesEventsTagsKeyValuesAndArea() throws Exception {
        startApp();
        // The area lookup runs at start-up. Waiting for the backend's country keeps ctr from being
        // checked before the lookup has answered.
        await(() -> "LAN".equals(AreaStore.getInstance().getCountry()));
        AnalyticsReporter.getInstance().recordTag("level", "gold");
        AnalyticsReporter.getInstance().setKeyValue("bym", "2015-06");
        aiolos.recordEvent("play");
        aiolos.onStart();

        JSONObject payload = nextPayload(1);
        JSONArray data = payload.getJSONArray("data");
        // The event was recorded before onStart, so it comes before the session open in data yet
        // carries the same eud.
        assertEquals("play", data.getJSONObject(0).getString("eid"));
        assertEquals(NEW_SESSION, data.getJSONObject(1).getString("eid"));
        String session = data.getJSONObject(0).getString("eud");
        assertEquals(session, data.getJSONObject(1).getString("eud"));
        // Tags travel in their own taf array, each tied to the session by eud.
        JSONObject tag = payload.getJSONArray("taf").getJSONObject(0);
        assertEquals("gold", tag.getString("tag"));
        assertEquals(session, tag.getString("eud"));
        // The value set under bym is split at the dash into yea and mon.
        assertEquals("2015", payload.getString("yea"));
        assertEquals("06", payload.getString("mon"));
        // These fields are compared with fixed app values; ctr repeats the country awaited above.
        assertEquals("YOUR_AIOLOS_APP_KEY", payload.getString("aky"));
        assertEquals("A001", payload.getString("ach"));
        assertEquals("com.yw.initiation.songs", payload.getString("apk"));
        assertEquals("1.0.0", payload.getString("ave"));
        assertEquals("LAN", payload.getString("ctr"));
        assertEquals("127.0.0.1", payload.getString("cty"));
        // ntp is the server time in epoch seconds, allowed to differ from now by 2.
        assertEquals(Instant.now().getEpochSecond(), payload.getLong("ntp"), 2);
        aiolos.onStop();
        nextPayload(2);
    }

    @Test
    public void serverTimeComesFromTheTimestampHeader() throws Exception {
        // The log server answers with a timestamp header 1000 s ahead of the local clock, and
        // start-up takes the time offset from it.
        backend.get().handle(logServer(), r -> new LocalBackend.Reply(200, "")
                .header("timestamp", String.valueOf(Instant.now().getEpochSecond() + 1000)));
        startApp();
        // Long.MAX_VALUE marks an offset not yet received, so the wait ends once the header has
        // been read.
        await(() -> Config.timeOffset != Long.MAX_VALUE);
        assertEquals(1000, Config.timeOffset, 1);
        // getServerTime returns epoch seconds as text: the local clock plus the offset.
        assertEquals(Instant.now().getEpochSecond() + 1000, Long.parseLong(ServerTimeSync.getServerTime()), 2);
    }

    @Test
    public void exitWaitsForItsUpload() throws Exception {
        startApp();
        aiolos.onStart();
        nextPayload(1);
        long start = System.currentTimeMillis();
        // There is no wait around this call: onExit itself returns only after the session end
        // upload completes, and the time check shows it returns in under 2900 ms.
        aiolos.onExit();
        assertTrue(System.currentTimeMillis() - start < 2900);
        List<String> payloads = backend.get().aiolosPayloads();
        assertEquals(2, payloads.size());
        assertEquals(SESSION_END, record(new JSONObject(payloads.get(1)), 0).getString("eid"));
        assertTrue(EventStore.getInstance().getRecords().isEmpty());
        aiolos.onStop();
    }
}
