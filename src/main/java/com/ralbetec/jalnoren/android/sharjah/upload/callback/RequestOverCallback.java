/*
 * RegisterUploader fires this once for each register batch that completes.
 */
package com.ralbetec.jalnoren.android.sharjah.upload.callback;

/**
 * desc   : 单次请求结束
 */
public interface RequestOverCallback {
    void onceRequestOverStatusCallBack();
}
