package com.yw.initiation.songs.plugins.permission;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Opens the permission channel and hands its calls to PermissionMethodChannelHandler.
 */
public class PermissionPlugin {
    public static final String CHANNEL = "plugins.native.method/permission";

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), CHANNEL).setMethodCallHandler(new PermissionMethodChannelHandler());
    }
}
