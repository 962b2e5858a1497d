package io.flutter.plugins;

import com.ralbetec.jalnoren.android.jalnoren_analyze_kit.JalnorenAnalyzeKitPlugin;
import com.ralbetec.jalnoren.android.umeng_flutter.UmengFlutterPlugin;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the Flutter plugins that this app holds, each under its class name.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        // A second Flutter start on the same registry registers nothing again.
        final String key = GeneratedPluginRegistrant.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return;
        }
        registry.registrarFor(key);
        JalnorenAnalyzeKitPlugin.registerWith(registry.registrarFor(JalnorenAnalyzeKitPlugin.class.getCanonicalName()));
        UmengFlutterPlugin.registerWith(registry.registrarFor(UmengFlutterPlugin.class.getCanonicalName()));
    }
}
