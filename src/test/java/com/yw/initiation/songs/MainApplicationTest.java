package com.yw.initiation.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @ClassRule
    public static final Dart.Backend backend = new Dart.Backend();

    private static Activity main() {
        return Robolectric.buildActivity(MainActivity.class).create().get();
    }

    @Test
    public void stackHelpersFollowTheCreatedActivities() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        MainApplication.finishAllActivity();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        Activity first = main();
        Activity second = main();
        assertSame(second, MainApplication.currentActivity());
        assertSame(second, MainApplication.getTopActivity());
        assertSame(first, MainApplication.getLastActivity());
        assertSame(first, MainApplication.findActivity(MainActivity.class));
        assertEquals(MainActivity.class.getName(), app.getTopActivityName());

        MainApplication.finishCurrentActivity();
        assertTrue(second.isFinishing());
        assertSame(first, MainApplication.getTopActivity());
        MainApplication.finishActivity(SplashActivity.class);
        assertTrue(splash.get().isFinishing());
        assertNull(MainApplication.getLastActivity());
        splash.destroy();
        assertSame(first, MainApplication.getTopActivity());

        Activity third = main();
        MainApplication.finishAllActivity(third);
        assertTrue(first.isFinishing());
        assertFalse(third.isFinishing());
        assertSame(third, MainApplication.getTopActivity());
        assertNull(MainApplication.getLastActivity());
        MainApplication.finishActivity(third);
        assertTrue(third.isFinishing());
        assertNull(MainApplication.currentActivity());
        assertEquals("", app.getTopActivityName());

        Activity fourth = main();
        MainApplication.finishAllActivity();
        assertTrue(fourth.isFinishing());
        assertNull(MainApplication.getTopActivity());
    }
}
