package com.yw.initiation.songs;

import static com.yw.initiation.songs.Dart.map;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SharjahEndpoints;

/**
 * Starts the app as its host does and plays the Dart side for a few channel calls, printing each
 * answer and the activity on top. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @ClassRule
    public static final Dart.Backend backend = new Dart.Backend();

    private static void print(String what, Object value) {
        System.out.println(what + " -> " + value);
    }

    private static void call(Dart dart, String channel, String method, Object arguments) {
        print("Dart calls " + channel + " " + method + (arguments == null ? "" : " " + arguments),
                dart.call(channel, method, arguments));
    }

    @Test
    public void start() {
        print("application", RuntimeEnvironment.getApplication().getClass().getName());
        // The application started Sharjah; its setting points it at the stand-in before the splash.
        SharjahEndpoints.on(backend.get());
        SharjahSDK.getInstance().getSharjahConfigBuild().setBaseHttpUrl(backend.get().baseUrl());
        Dart dart = Dart.start();
        print("on top after the splash", MainApplication.getTopActivity().getClass().getName());
        List<String> asked = dart.answer("plugins.native.method/getDuration", false);

        call(dart, "plugins.native.method/uMenChannel", "getUmengChannel", null);
        call(dart, "jalnoren_analyze_kit", "getPlatformVersion", null);
        call(dart, "jalnoren_analyze_kit", "initAndroid",
                map("aioloKey", MainApplication.AIOLO_KEY, "umengKey", MainApplication.UMENG_KEY, "channel", "A001"));
        call(dart, "jalnoren_analyze_kit", "event", map("eventID", "song_play", "args", map("song", "7")));
        call(dart, "umeng_flutter", "init", map("appKey", MainApplication.UMENG_KEY, "channel", "A001", "isDebugLog", true));
        call(dart, "umeng_flutter", "event", map("eventId", "song_play", "event", map("song", "7")));

        // The app calls Dart on resume, Back and Home; Dart answers false (not over the limit).
        dart.main.pause().resume();
        dart.main.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        print("on top", MainApplication.getTopActivity().getClass().getName());
        dart.main.get().onBackPressed();
        for (String method : asked) {
            print("the app calls Dart " + method + ", Dart answers", false);
        }
    }
}
