/*
 * Holds pairs of native plugin names, each a channel string plus the method name called on it.
 */
package com.yw.initiation.songs.utils

class Constants {
    /**
     * These are var, so any caller can reassign them at runtime.
     */
    companion object {
        //友盟插件相关
        var PLUGIN_UMENG_CHANNEL: String = "plugins.native.method/uMenChannel"
        var PLUGIN_UMENG_CHANNEL_METHOD: String = "getUmengChannel"

        //获取时长
        var PLUGIN_DURATION: String = "plugins.native.method/getDuration"
        var PLUGIN_DURATION_METHOD: String = "checkIsOverLimitMinutes"
    }
}
