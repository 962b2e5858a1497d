/*
 * Registers the permission plugin with a Flutter PluginRegistry once per registry. A marker
 * registrar keyed by this class's canonical name records that registration has already been done.
 */
package com.yw.initiation.songs.plugins.permission;

import io.flutter.plugin.common.PluginRegistry;

/**
 * 原生代码插件统一管理注册
 */
public final class NativePluginRegistrant {
    /**
     * 注册原生代码中所有的插件
     *
     * @param registry 插件注册器
     */
    public static void registerWith(PluginRegistry registry) {
        //防止第二次初始化flutter时进行二次注册
        if (alreadyRegisteredWith(registry)) {
            return;
        }
        PermissionPlugin.registerWith(registry.registrarFor(PermissionPlugin.class.getCanonicalName()));
    }

    /**
     * On the first call this claims the marker key and returns false. Any later call with the same
     * registry then sees hasPlugin as true and skips registration.
     */
    private static boolean alreadyRegisteredWith(PluginRegistry registry) {
        final String key = NativePluginRegistrant.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return true;
        }
        registry.registrarFor(key);
        return false;
    }
}
