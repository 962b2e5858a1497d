/*
 * Wraps the method channels between native code and Dart over one BinaryMessenger. One channel,
 * named by Constants.PLUGIN_DURATION, carries native-to-Dart notifications for the usage-limit
 * check, back press and home press. Each of these sends an empty string and only logs a successful
 * reply. Two more channels are created on demand to answer requests from Dart: one for the Umeng
 * channel code and one that opens the market comment page. Those handler methods must run before
 * Dart sends such requests.
 */
package com.yw.initiation.songs.plugins

import android.util.Log

import com.yw.initiation.songs.utils.ChannelUtil
import com.yw.initiation.songs.utils.Constants

import com.ralbetec.jalnoren.core.CommonApplication
import com.ralbetec.jalnoren.core.util.MarketUtil

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * 描述：封装Flutter异步方式通信方法
 */
class BusinessMethodChannelUtil(var binaryMessenger: BinaryMessenger?) {

    /**
     * All three outgoing notifications share this one channel instance.
     */
    var methodChannel: MethodChannel? = MethodChannel(binaryMessenger,
        Constants.PLUGIN_DURATION)

    //通知Flutter侧检查使用时长
    fun invokeCheckIsOverLimitMethod() {
        // Errors and notImplemented replies are ignored, so a Dart side without this method causes
        // no failure here.
        methodChannel!!.invokeMethod(Constants.PLUGIN_DURATION_METHOD, "",
            object : MethodChannel.Result{
                override fun success(result: Any?) {
                    Log.i("FlutterDataHandler", " setRecoverDuration success "+result)
                }

                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {

                }

                override fun notImplemented() {
                }
            })
    }

    //Flutter侧做UMeng统计需要用到渠道号，这里响应获取渠道号的请求
    fun invokeGetUMenChannel() {
        // Each call creates a fresh channel and replaces the handler for this channel name.
        val umengChannel = MethodChannel(binaryMessenger, Constants.PLUGIN_UMENG_CHANNEL)
        umengChannel.setMethodCallHandler { methodCall, result ->
            if(methodCall.method == Constants.PLUGIN_UMENG_CHANNEL_METHOD) {
                result.success( ChannelUtil.getUMENG_CHANNEL() )
            }
        }
    }

    //通知Flutter按下了Back键
    fun invokeBackPress() {
        // The literal method names "onBackPress" and "onHomePress" must match the names the Dart
        // handler expects.
        methodChannel!!.invokeMethod("onBackPress", "",
            object : MethodChannel.Result{
                override fun success(result: Any?) {
                    Log.i("FlutterDataHandler", " setRecoverDuration success "+result)
                }

                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {

                }

                override fun notImplemented() {
                }
            })
    }

    //通知Flutter按下了Home键
    fun invokeHomePress(){
        methodChannel!!.invokeMethod("onHomePress", "",
            object : MethodChannel.Result{
                override fun success(result: Any?) {
                    Log.i("FlutterDataHandler", " setRecoverDuration success "+result)
                }

                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {

                }

                override fun notImplemented() {

                }
            })
    }

    //响应Flutter侧请求，跳转应用市场评论
    fun invokeShowCommentDialog() {
        // This literal channel name must match the one Dart uses; as with the Umeng channel, other
        // method names get no reply.
        val commentChannel = MethodChannel(binaryMessenger, "plugins.native.method/showCommentDialog")
        // The market is opened with the application context; the reply is null.
        commentChannel.setMethodCallHandler { methodCall, result ->
            if(methodCall.method == "showCommentDialog") {
                MarketUtil.turnToMarket(CommonApplication.getContext())
                result.success(null)
            }
        }
    }

}
