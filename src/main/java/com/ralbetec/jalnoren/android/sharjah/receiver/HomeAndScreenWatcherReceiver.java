/*
 * Turns system broadcasts about the Home key, recent apps, lock, screen off and unlock into SDK
 * state. Most of these mark that the app may be returning from background. Home, recent apps and
 * lock reasons are also passed to an optional HomeEventListener, with isBackGround set to true and
 * the reason as the source. Screen-on and the assist reason are only logged when debugging.
 */
package com.ralbetec.jalnoren.android.sharjah.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;

/**
 * <p>
 *     监听系统home键
 * </p>
 *
 * */
public class HomeAndScreenWatcherReceiver extends BroadcastReceiver {
    /**
     * Optional; when unset, events still update SDK state but nobody is notified.
     */
    private HomeEventListener listener;

    public void setListener(HomeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SharjahSDK.getInstance().isDebug()) {
            Log.e("sharjah", "HomeReceiver Context: " + context.getClass().getSimpleName() + " onReceive: action: " + action);
        }
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The trigger of a close-system-dialogs broadcast is carried in the "reason" extra; it
            // may be absent, which matches none of the branches below.
            String reason = intent.getStringExtra("reason");
            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "HomeReceiverreason: " + reason);
            }
            if ("homekey".equals(reason)) {
                //表示按了home键,程序到了后台
                if (SharjahSDK.getInstance().isDebug()) {
                    Log.e("sharjah", "HomeReceiver短按Home键");
                }

                if (listener != null) {
                    listener.onHomeEvent(true,"homekey");
                }
            } else if ("recentapps".equalsIgnoreCase(reason)) {
                //表示长按home键,显示最近使用的程序列表
                if (SharjahSDK.getInstance().isDebug()) {
                    // Recentapps is matched ignoring case, unlike the other reasons.
                    Log.e("sharjah", "HomeReceiver长按Home键 或者 activity切换键");
                }

                if (listener != null) {
                    listener.onHomeEvent(true,"recentapps");
                }
            } else if ("lock".equals(reason)) {
                //锁屏
                if (SharjahSDK.getInstance().isDebug()) {
                    Log.e("sharjah", "HomeReceiver锁屏");
                }

                if (listener != null) {
                    listener.onHomeEvent(true,"lock");
                }
            } else if ("assist".equals(reason)) {
                //长按home键
                if (SharjahSDK.getInstance().isDebug()) {
                    Log.e("sharjah", "HomeReceiver长按Home键");
                }
            }
            // Set for every close-system-dialogs broadcast, whatever the reason, including a
            // missing or unknown one.
            SharjahSDK.getInstance().setNeedBackGroundReturn(true);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            //屏幕亮了
            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "HomeReceiver ACTION_SCREEN_ON");
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            //屏幕暗了
            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "HomeReceiver ACTION_SCREEN_OFF");
            }
            // Screen off and unlock set the same flag, while screen on does not.
            SharjahSDK.getInstance().setNeedBackGroundReturn(true);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            //解锁
            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "HomeReceiver ACTION_USER_PRESENT");
            }
            SharjahSDK.getInstance().setNeedBackGroundReturn(true);
        }

    }
}
