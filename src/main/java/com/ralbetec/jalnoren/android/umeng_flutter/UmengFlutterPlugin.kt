/*
 * Bridges a Flutter method channel named "umeng_flutter" to Umeng analytics on Android.
 * registerWith creates the channel and installs a new handler on it. onMethodCall dispatches on
 * the method name, reads named arguments and hands them either to initUmeng for SDK setup or to an
 * Analysis.getInstance().submitEvent overload. The handler keeps no state of its own, and the
 * Android context always comes from CommonApplication.getContext().
 */
package com.ralbetec.jalnoren.android.umeng_flutter

import android.os.Build

import com.ralbetec.jalnoren.android.analysis.UmengLogHelper
import com.ralbetec.jalnoren.core.CommonApplication
import com.ralbetec.jalnoren.core.util.L
import com.ralbetec.jalnoren.core.util.ProjectHelper
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

/**
  *@description: Flutter交互Umeng的Plugin类
 */
class UmengFlutterPlugin : MethodCallHandler {

    companion object {
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            // The name must match the channel name used on the Dart side, or calls from Dart never
            // reach this handler.
            val channel = MethodChannel(registrar.messenger(), "umeng_flutter")
            channel.setMethodCallHandler(UmengFlutterPlugin())
        }
    }
    /**
     * getPlatformVersion replies with the version, init and the event methods with null once they
     * have run, unknown methods with notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "init") {
            // let is called without ?., so the lambdas run even when an argument is missing; the
            // nulls go on to initUmeng, which rejects a missing key or channel.
            call.argument<String>("appKey").let { key ->
                call.argument<String>("channel").let { channel ->
                    call.argument<Boolean>("isDebugLog").let { isDebugLog ->
                        initUmeng(key, channel, isDebugLog)
                    }
                }
            }
            // The reply is sent whether or not initUmeng returned early.
            result.success(null)
        } else if (call.method == "event") {
            // eventId and the attribute map may each be null here and are passed to submitEvent
            // unchanged.
            call.argument<String>("eventId").let { eventId ->
                call.argument<Map<String,String>>("event").let { event ->
                    Analysis.getInstance().submitEvent(CommonApplication.getContext(),
                        eventId, event)
                }
            }
            result.success(null)
        } else if (call.method == "eventCode") {
            call.argument<String>("eventId").let { eventId ->
                Analysis.getInstance().submitEvent(CommonApplication.getContext(), eventId)
            }
            result.success(null)
        } else if (call.method == "eventCode2") {
            // The second code is sent as a string next to the event id, using the two-string
            // overload.
            call.argument<String>("eventId").let { eventId ->
                call.argument<String>("secondCode").let{ secondCode ->
                    Analysis.getInstance().submitEvent(CommonApplication.getContext(),
                        eventId, secondCode)
                }
            }
            result.success(null)
        } else if (call.method == "eventDuration") {
            // Any of the four arguments may be null if Dart omitted it; duration is read as Int.
            call.argument<String>("eventId").let { eventId ->
                call.argument<String>("msg1").let{ msg1 ->
                    call.argument<String>("msg2").let{ msg2 ->
                        call.argument<Int>("duration").let{ duration ->
                            Analysis.getInstance().submitEvent(CommonApplication.getContext(),
                                eventId, msg1, msg2, duration)
                        }
                    }
                }
            }
            result.success(null)
        } else {
            // On the Dart side, notImplemented surfaces as a MissingPluginException.
            result.notImplemented()
        }
    }

    private fun initUmeng(key: String?, channel: String?, isDebugLog: Boolean?) {
        // Without both a key and a channel the SDK is left unconfigured, and the channel code is
        // not stored.
        if (key == null || channel == null) {
            L.e("UmengFlutterPlugin", "key or channel is null!")
            return
        }
        // Initialised as a phone device with a null push secret.
        UMConfigure.init(CommonApplication.getContext(), key, channel,
            UMConfigure.DEVICE_TYPE_PHONE, null)
        // SDK logging is always switched off here; isDebugLog only reaches UmengLogHelper.
        UMConfigure.setLogEnabled(false)
        // A null flag leaves the developer setting as it was.
        isDebugLog?.let {
            UmengLogHelper.getDefault().setDeveloper(isDebugLog)
        }
        // Automatic activity timing is off; MainActivity reports pages itself through Analysis
        // onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false)
        ProjectHelper.setChCode(channel)
    }
}
