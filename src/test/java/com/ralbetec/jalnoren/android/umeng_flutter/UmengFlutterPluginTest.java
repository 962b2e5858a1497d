/*
 * Tests the CHANNEL method channel as the Dart side would call it, through Dart, which starts the
 * app's activities under Robolectric. The class rule Backend serves the app's network requests for
 * the whole class. Before each test a fresh Dart is started, the developer flag of the log helper
 * is cleared and the log folder under the cache path is deleted. Because of that, logged() reads
 * only what the current test wrote. The checks cover null answers from handled methods,
 * NOT_IMPLEMENTED for unknown ones, the channel set by init, and one JSON line per event in the
 * developer log.
 */
package com.ralbetec.jalnoren.android.umeng_flutter;

import static com.yw.initiation.songs.Dart.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralbetec.jalnoren.Core;
import com.ralbetec.jalnoren.android.analysis.UmengLogHelper;
import com.ralbetec.jalnoren.core.util.SDCardUtils;
import com.yw.initiation.songs.Dart;
import com.yw.initiation.songs.MainApplication;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengFlutterPluginTest {
    @ClassRule
    public static final Dart.Backend backend = new Dart.Backend();
    private static final String CHANNEL = "umeng_flutter";
    private final UmengLogHelper log = UmengLogHelper.getDefault();
    private Dart dart;

    @Before
    public void start() {
        dart = Dart.start();
        // The third test turns this flag on; clearing it here makes each test choose for itself
        // whether anything gets logged.
        log.setDeveloper(false);
        log.deleteFile(SDCardUtils.getBaseCachePath() + "umeng_log");
    }

    private String logged() {
        return log.readTxtFile(SDCardUtils.getBaseCachePath() + "umeng_log/log.txt");
    }

    @Test
    public void methodsReachAnalysisAndTheDeveloperLog() {
        assertEquals("Android 15", dart.call(CHANNEL, "getPlatformVersion", null));
        // Init and the events answer null once they have run.
        assertNull(dart.call(CHANNEL, "init",
                map("appKey", MainApplication.UMENG_KEY, "channel", "A002", "isDebugLog", true)));
        // The channel argument of init is expected to become Core's channel.
        assertEquals("A002", Core.getChannel());

        assertNull(dart.call(CHANNEL, "event", map("eventId", "play", "event", map("song", "7"))));
        assertNull(dart.call(CHANNEL, "eventCode", map("eventId", "open")));
        // A second code is logged as a parameter named after it with the value "1".
        assertNull(dart.call(CHANNEL, "eventCode2", map("eventId", "tab", "secondCode", "home")));
        // msg1 and msg2 become one parameter pair, song=7, and the given 30 is kept as the
        // duration; the other events log a duration of 0.
        assertNull(dart.call(CHANNEL, "eventDuration", map("eventId", "watch", "msg1", "song", "msg2", "7", "duration", 30)));
        // The lines appear in call order; init with isDebugLog true is what lets them be written
        // here, since the developer flag is off.
        assertEquals("{\"code\":\"play\",\"params\":{\"song\":\"7\"},\"duration\":0}\n"
                + "{\"code\":\"open\",\"duration\":0}\n"
                + "{\"code\":\"tab\",\"params\":{\"home\":\"1\"},\"duration\":0}\n"
                + "{\"code\":\"watch\",\"params\":{\"song\":\"7\"},\"duration\":30}\n", logged());
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call(CHANNEL, "eventUnknown", null));
    }

    @Test
    public void initWithoutAKeyInitialisesNothing() {
        // A preset channel makes it visible whether init changed anything: it must still read A001
        // afterwards.
        Core.setChannel("A001");
        dart.call(CHANNEL, "init", map("channel", "A002", "isDebugLog", true));
        dart.call(CHANNEL, "eventCode", map("eventId", "open"));
        assertEquals("A001", Core.getChannel());
        // The empty log shows that keyless init also did not turn logging on, so the event was not
        // written.
        assertEquals("", logged());
    }

    @Test
    public void blankEventsAreDroppedAndADurationKeepsItsValue() {
        // The developer flag alone enables the log here, with no init call at all.
        log.setDeveloper(true);
        dart.call(CHANNEL, "eventCode", map("eventId", ""));
        dart.call(CHANNEL, "event", map("eventId", "", "event", map("song", "7")));
        dart.call(CHANNEL, "eventDuration", map("eventId", "watch", "msg2", "7", "duration", 30));
        // Both blank eventId calls write nothing, and eventDuration without msg1 logs no params
        // but keeps its duration of 30.
        assertEquals("{\"code\":\"watch\",\"duration\":30}\n", logged());
    }
}
