package com.yw.initiation.songs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalnoren.aiolos.AiolosTest;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Dart side of the app's channels for the tests and the start example, through the
 * Flutter view's messenger of a MainActivity started as the host starts it.
 */
public final class Dart {
    public static final String NOT_IMPLEMENTED = "notImplemented";
    public static final String NO_ANSWER = "no answer";

    /** The backend stand-in for a test class; plain http and https requests are all sent to it. */
    public static class Backend extends AiolosTest.Backend {
        @Override
        protected void before() throws Exception {
            super.before();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(get().port()));
        }

        @Override
        protected void after() {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            super.after();
        }
    }

    public final ActivityController<MainActivity> main;
    private final BinaryMessenger messenger;

    private Dart(ActivityController<MainActivity> main) {
        this.main = main;
        messenger = main.get().getFlutterView().getDartMessenger();
    }

    /**
     * Launches SplashActivity, moves the main looper past 1000 ms, launches the activity it started
     * and, as the system does with a finished activity, destroys the splash.
     */
    public static Dart start() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.stop().destroy();
        return new Dart(main);
    }

    /** Calls method on channel; gives the answer, "error CODE: MESSAGE", NOT_IMPLEMENTED or NO_ANSWER. */
    public Object call(String channel, String method, Object arguments) {
        Object[] answer = {NO_ANSWER};
        new MethodChannel(messenger, channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode + ": " + errorMessage;
            }

            @Override
            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        return answer[0];
    }

    /** Answers the app's calls on channel with answer; the list gathers the names of the methods called. */
    public List<String> answer(String channel, Object answer) {
        List<String> calls = new ArrayList<>();
        new MethodChannel(messenger, channel).setMethodCallHandler((call, result) -> {
            calls.add(call.method);
            result.success(answer);
        });
        return calls;
    }

    /** A map of the keys and values given in turn, as Dart would send it. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
