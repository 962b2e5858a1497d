/*
 * Reacts to connectivity broadcasts by classifying Wi-Fi and mobile data state. When Wi-Fi is
 * connected, it uploads stored user data through SessionUploader, starting the SDK's basic
 * functions first if needed. The first broadcast an instance receives is ignored. Below API 21 the
 * state is read per network type and handled at once. From API 21 all networks are summed into a
 * code posted to NetworkHandler after one second, replacing any code still pending, so rapid
 * changes collapse into the last one.
 */
package com.ralbetec.jalnoren.android.sharjah.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.context.SessionUploader;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.core.util.L;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 网络广播
 * </p>
 */
@SuppressLint("MissingPermission")
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final String tag="NetworkReceiverDown";
    /**
     * False until the first broadcast arrives; that broadcast only sets it.
     */
    private boolean firstEventSeen=false;
    /**
     * Code of the most recently posted message, used to cancel it if another broadcast comes
     * within the delay.
     */
    private int networkState;
    /**
     * Context of the latest broadcast, used by uploadActiveData when the SDK needs starting.
     */
    private Context context;
    private NetworkHandler handler;

    public NetworkChangeReceiver() {
        // A Handler created without a Looper binds to the constructing thread's Looper, so its
        // messages run on that thread.
        handler = new NetworkHandler(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i(tag, "网络状态发生变化");
        this.context = context;
        //首次收到的广播在此忽略
        if(!firstEventSeen){
            firstEventSeen=true;
            return;
        }

        if (Build.VERSION.SDK_INT < 21) {
            L.i(tag, "API level 小于21");
            // 获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return;
            }
            NetworkInfo wifiNetworkInfo =null;
            NetworkInfo mMobileNetworkInfo =null;
            // 获得NetworkInfo对象
            try {
                wifiNetworkInfo =connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                mMobileNetworkInfo =connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If either network type is unavailable, no state is handled.
            if (wifiNetworkInfo == null || mMobileNetworkInfo == null) {
                return;
            }

            if (wifiNetworkInfo.isConnected() && mMobileNetworkInfo.isConnected()) {
                L.i(tag, "WIFI已连接,移动数据已连接");
                uploadActiveData();
            } else if (wifiNetworkInfo.isConnected() && !mMobileNetworkInfo.isConnected()) {
                L.i(tag, "WIFI已连接,移动数据已断开");
                onMobileDataDisconnected();
            } else if (!wifiNetworkInfo.isConnected() && mMobileNetworkInfo.isConnected()) {
                L.i(tag, "WIFI已断开,移动数据已连接");
                onWifiDisconnectedMobileConnected();
            } else {
                L.i(tag, "WIFI已断开,移动数据已断开");
                onAllDisconnected();
            }
        } else {
            L.i(tag, "API level 大于21");
            // 获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return;
            }
            // 获取所有网络连接的信息
            Network[] networks = connMgr.getAllNetworks();
            // 用于记录网络信息
            int instruction =0;

            // Bit sum per network: 1 for disconnected mobile, 2 for connected mobile, and 4 for
            // any Wi-Fi, whether connected or not. For example, Wi-Fi plus a disconnected mobile
            // network gives 4 + 1 = 5, which NetworkHandler treats like 4.
            if(networks !=null){
                // 通过循环将网络信息逐个取出来
                for (int i =0; i < networks.length; i++) {
                    // 获取ConnectivityManager对象对应的NetworkInfo对象
                    NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);
                    if(networkInfo !=null){
                        if(networkInfo.getType()== ConnectivityManager.TYPE_MOBILE &&!networkInfo.isConnected()){
                            instruction +=1;
                        }
                        if(networkInfo.getType()== ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()){
                            instruction +=2;
                        }
                        if(networkInfo.getType()== ConnectivityManager.TYPE_WIFI){
                            instruction +=4;
                        }
                    }
                }
            }

            // Only a message still waiting in the queue is removed; one whose second has passed
            // has already been handled.
            handler.removeMessages(networkState);
            handler.sendEmptyMessageDelayed(instruction,1000);
            networkState = instruction;
        }
    }

    private void uploadActiveData() {
        // Starts the SDK's basic functions with the stored context if it is not running yet,
        // before the row check.
        if (!SharjahSDK.getInstance().isStartup()) {
            SharjahSDK.getInstance().initSimpleFunction(context);
        }

        // Nothing is uploaded when the store holds no rows.
        if (UserDataStore.getInstance().countAllRows() <= 0) {
            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "网络。db已经没有数据需要上传了");
            }
            return;
        }

        if (SharjahSDK.getInstance().isDebug()) {
            Log.e("sharjah", "网络变化上报策略");
        }

        SessionUploader.getInstance().uploadData("upload_user_active_data", 3);
    }

    /** 通知: WIFI已连接,移动数据已断开 */
    private void onMobileDataDisconnected() {
        // Runs the same upload as when both networks are connected.
        uploadActiveData();
    }

    /** 通知: WIFI已断开,移动数据已连接 */
    private void onWifiDisconnectedMobileConnected() {
    }

    /** 通知: WIFI已断开,移动数据已断开 */
    private void onAllDisconnected() {
    }

    static class NetworkHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep the receiver alive; if the receiver has been
         * collected, messages are dropped.
         */
        WeakReference<NetworkChangeReceiver> receiverRef;

        private NetworkHandler(NetworkChangeReceiver receiver) {
            receiverRef = new WeakReference<>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(receiverRef == null){
                return;
            }

            NetworkChangeReceiver receiver = receiverRef.get();
            if(receiver == null){
                return;
            }

            // Codes 0, 2, 4, 5 and 6 are handled; any other sum, such as 1 for a lone disconnected
            // mobile network, is ignored.
            switch (msg.what) {
                case 0:
                    //WIFI已断开,移动数据已断开
                    if (SharjahSDK.getInstance().isDebug()) {
                        Log.i("sharjah", "WIFI已断开,移动数据已断开");
                    }
                    receiver.onAllDisconnected();
                    break;
                case 2:
                    //WIFI已断开,移动数据已连接
                    if (SharjahSDK.getInstance().isDebug()) {
                        Log.e("sharjah", "WIFI已断开,移动数据已连接");
                    }
                    receiver.onWifiDisconnectedMobileConnected();
                    break;
                case 4:
                case 5:
                    //WIFI已连接,移动数据已断开
                    if (SharjahSDK.getInstance().isDebug()) {
                        Log.e("sharjah", "WIFI已连接,移动数据已断开");
                    }
                    receiver.onMobileDataDisconnected();
                    break;
                case 6:
                    //WIFI已连接,移动数据已连接
                    if (SharjahSDK.getInstance().isDebug()) {
                        Log.e("sharjah", "WIFI已连接,移动数据已连接");
                    }
                    receiver.uploadActiveData();
                    break;
                default:
                    break;
            }
        }
    }
}
