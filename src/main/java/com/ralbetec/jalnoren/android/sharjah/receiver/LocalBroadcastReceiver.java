/*
 * Listens for a cookie-changed broadcast and asks the SDK to rebuild its request setup; every
 * received action is logged in debug mode.
 */
package com.ralbetec.jalnoren.android.sharjah.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;

@SuppressLint("MissingPermission")

public class LocalBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SharjahSDK.getInstance().isDebug()) {
            Log.e("sharjah", "本地广播:" + action);
        }

        // Other actions are ignored, and only this one triggers requestBuilder, with null as its
        // argument.
        if (action.equals("com.ralbetec.android.cookie.changed")) {
            //重新构建一次请求体
            SharjahSDK.getInstance().requestBuilder(null);
        }
    }
}
