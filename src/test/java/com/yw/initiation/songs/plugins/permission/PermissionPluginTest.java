package com.yw.initiation.songs.plugins.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.yw.initiation.songs.Dart;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest {
    @ClassRule
    public static final Dart.Backend backend = new Dart.Backend();

    @Test
    public void requestPermissionAsksForTheTopActivity() {
        Dart dart = Dart.start();
        // A second registration on the same activity changes nothing.
        NativePluginRegistrant.registerWith(dart.main.get());
        assertEquals(Dart.NO_ANSWER, dart.call(PermissionPlugin.CHANNEL, "requestPermission", null));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(dart.main.get()).getLastRequestedPermission().requestedPermissions);
    }
}
