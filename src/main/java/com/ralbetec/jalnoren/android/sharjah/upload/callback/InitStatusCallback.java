/*
 * DeviceInitTask calls this when an initialization request ends; every failure path passes false.
 */
package com.ralbetec.jalnoren.android.sharjah.upload.callback;

/**
 * desc   : 设备初始化请求结束的回调接口
 */
public interface InitStatusCallback {
    void onInitFinished(boolean success);
}
