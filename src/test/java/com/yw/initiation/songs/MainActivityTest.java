package com.yw.initiation.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.aiolos.AiolosTest;
import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * As a class rule it starts once before the first test and closes after the last, so every
     * test of the class shares it.
     */
    @ClassRule
    public static final Dart.Backend backend = new Dart.Backend();

    /** Each test is an app start of its own: the Sharjah that the application started goes with it. */
    @After
    public void endProcess() throws Exception {
        SharjahTestBase.forgetSharjah();
    }

    @Test
    public void splashHandsOverToMainAfterOneSecond() throws Exception {
        // The time is read before setup, so the wait below counts from creation; if setup took 16
        // ms, the looper idles 983 ms.
        long created = SystemClock.uptimeMillis();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TextView shown = (TextView) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Songs", shown.getText().toString());
        ShadowActivity shadow = shadowOf(splash.get());
        // Showing the activity takes a frame; the splash counts from its creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 999 - SystemClock.uptimeMillis()));
        // At 999 ms from creation nothing has started yet; one more millisecond reaches the 1000
        // ms hand-over.
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The application started Aiolos with its key and the package's channel.
        AiolosTest.await(() -> !backend.get().aiolosPayloads().isEmpty());
        // The payload's "aky" field carries the app key and "ach" the channel.
        JSONObject payload = new JSONObject(backend.get().aiolosPayloads().get(0));
        assertEquals(MainApplication.AIOLO_KEY, payload.getString("aky"));
        assertEquals("A001", payload.getString("ach"));
    }

    @Test
    public void splashInAnExistingTaskGoesOnAtOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // This is set before setup, so onCreate sees another activity below it; no idling is
        // needed before the check.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void channelAnswersTheChannel() {
        Dart dart = Dart.start();
        assertEquals("A001", dart.call("plugins.native.method/uMenChannel", "getUmengChannel", null));
        // Any other method leaves the answer at NO_ANSWER: no success, error or notImplemented had
        // come back when call returned.
        assertEquals(Dart.NO_ANSWER, dart.call("plugins.native.method/uMenChannel", "other", null));
    }

    @Test
    public void commentDialogOpensTheMarketPage() {
        Dart dart = Dart.start();
        dart.call("plugins.native.method/showCommentDialog", "showCommentDialog", null);
        // The intent is looked for on the application's shadow rather than the activity's.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.yw.initiation.songs", market.getDataString());
    }

    @Test
    public void resumeBackAndHomeAreToldToDart() {
        Dart dart = Dart.start();
        // Every call from the app is answered false, and the list keeps the method names in the
        // order they come.
        List<String> calls = dart.answer("plugins.native.method/getDuration", false);
        dart.main.pause().resume();
        dart.main.get().onBackPressed();
        assertEquals(Arrays.asList("checkIsOverLimitMinutes", "checkIsOverLimitMinutes", "onBackPress"), calls);

        calls.clear();
        // Three reasons are broadcast, but only two home presses are expected.
        for (String reason : new String[]{"homekey", "RecentApps", "lock"}) {
            dart.main.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        // The broadcasts reach their receiver through the main looper, so it is run before the
        // calls are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onHomePress", "onHomePress"), calls);
        // Back finished MainActivity: its end stops the SDKs that the application started, before
        // any initAndroid from Dart.
        dart.main.pause().stop().destroy();
    }
}
