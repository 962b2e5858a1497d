/*
 * Hosts the Flutter UI and passes native lifecycle and key events to Dart. onCreate registers the
 * generated and custom plugins, builds one BusinessMethodChannelUtil over the FlutterView,
 * installs its request handlers and registers a receiver for Home and recent-apps presses. After
 * that, onResume, onBackPressed and the receiver send notifications to Dart through this shared
 * util. Every later callback dereferences the util with !!, so it must be created in onCreate
 * first. onDestroy shuts down the SDKs, unregisters the receiver and then kills the process.
 */
package com.yw.initiation.songs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.Log

import com.jalnoren.aiolos.Aiolos
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK
import com.ralbetec.jalnoren.android.umeng_flutter.Analysis
import com.ralbetec.jalnoren.core.util.L
import com.yw.initiation.songs.plugins.BusinessMethodChannelUtil
import com.yw.initiation.songs.plugins.permission.NativePluginRegistrant

import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {

    /**
     * Set once in onCreate; every later use asserts it is non-null.
     */
    var businessMethodChannelUtil: BusinessMethodChannelUtil? = null
    /**
     * Kept so onDestroy can unregister the same receiver instance.
     */
    private var mHomeWatcherReceiver: HomeWatcherReceiver? = null

    override fun onCreate(savedInstanceState:
                          Bundle?) {
        super.onCreate(savedInstanceState)
        // Generated plugins are registered first; the custom registrant and the util then attach
        // their own channels to the same view.
        GeneratedPluginRegistrant.registerWith(this)

        //注册自定义Flutter Plugin
        NativePluginRegistrant.registerWith(this)
        //与Flutter进行方法通信的异步工具类
        businessMethodChannelUtil = BusinessMethodChannelUtil(flutterView)
        //向Dart层提供渠道号做UMEng统计
        businessMethodChannelUtil!!.invokeGetUMenChannel()
        //响应Dart层跳转应用市场评论的请求
        businessMethodChannelUtil!!.invokeShowCommentDialog()
        //注册home监听
        registerHomeWatchReceiver()
    }

    /**
     * Only delegates to the superclass.
     */
    override fun finish() {
        super.finish()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the Analysis onPause call so page time is measured while the activity is in
        // the foreground.
        Analysis.getInstance().onResume(this)
        //检查是否超过使用限制
        businessMethodChannelUtil!!.invokeCheckIsOverLimitMethod()
    }

    override fun onPause() {
        super.onPause()
        Analysis.getInstance().onPause(this)
    }

    /**
     * super runs first, so the activity may already be finishing when Dart is told to recheck the
     * time and about the back press.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        //通知Flutter检查使用时长
        businessMethodChannelUtil!!.invokeCheckIsOverLimitMethod()
        businessMethodChannelUtil!!.invokeBackPress()
    }

    override fun onDestroy() {
        super.onDestroy()
        //这里做一些启动过的服务的销毁
        Aiolos.getInstance().onExit()
        // Analytics are shut down before the receiver is removed and the process is ended.
        SharjahSDK.getInstance().analyticsTerminate()
        unregisterHomeReceiver()

        try {
            Log.i(FlutterActivity::class.java.simpleName, " killProcess ")
            // Ending the whole process also stops anything else running in it; failures here are
            // swallowed.
            Process.killProcess(Process.myPid())
        } catch (e: Exception) {
        }
    }

    //点击Home键监听
    private fun registerHomeWatchReceiver() {
        // A new receiver is created each time this runs.
        mHomeWatcherReceiver = HomeWatcherReceiver()
        val intentFilter = IntentFilter()
        // 按下 Home 键时发送的广播中会带上一个叫"reason"的数据，
        // 值为"homekey"或者"recentapps"
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(mHomeWatcherReceiver, intentFilter)
    }

    //解绑home键监听
    private fun unregisterHomeReceiver(){
        try {
            // The null check covers a receiver that was never registered; unregisterReceiver also
            // throws if the receiver is not registered, which the catch absorbs.
            if(mHomeWatcherReceiver != null){
                unregisterReceiver(mHomeWatcherReceiver)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Declared inner so it can reach the activity's businessMethodChannelUtil.
     */
    private inner class HomeWatcherReceiver : BroadcastReceiver() {

        val SYSTEM_DIALOG_REASON_KEY = "reason"
        val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        val SYSTEM_DIALOG_REASON_RECENT_KEY = "recentapps"

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                // Every reason is logged, including null.
                L.e("asd", "MusicService onReceive: isBackToLauncher " + reason)
                // TextUtils.equals accepts a null reason; "homekey" and "recentapps" (compared
                // ignoring case) both lead to the same Dart notification, and any other reason is
                // only logged.
                if (TextUtils.equals(SYSTEM_DIALOG_REASON_HOME_KEY, reason)) {
                    businessMethodChannelUtil!!.invokeHomePress()
                } else if (SYSTEM_DIALOG_REASON_RECENT_KEY.equals(reason, true)) {
                    // 表示按了长按Home键,显示出了最近使用过的程序列表
                    businessMethodChannelUtil!!.invokeHomePress()
                }
            }
        }
    }
}
