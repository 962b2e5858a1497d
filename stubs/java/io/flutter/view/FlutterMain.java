// Stand-in for the Flutter engine's FlutterMain (v1 embedding), because the engine is not served.
// Nothing is loaded; it only records that the application started Flutter, which a Flutter
// activity needs before it is created.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    private static boolean started;

    public static void startInitialization(Context applicationContext) {
        started = true;
    }

    public static void ensureInitializationComplete() {
        if (!started) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
    }
}
