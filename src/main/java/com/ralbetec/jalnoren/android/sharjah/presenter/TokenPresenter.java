/*
 * Sends a push token and its platform type to the server once the device has been initialized, and
 * skips the send when the same pair is already recorded. Initialization is read as a non-empty
 * "spf_key_device_init" preference. Until then, submitToken asks the lifecycle reporter to retry
 * and keeps the pair in fields, which onDeviceInitialized posts later. shouldSubmit records the
 * last sent pair in preferences, and a failed request clears that record so the next submit can go
 * through.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.entry.TokenEntry;
import com.ralbetec.jalnoren.android.sharjah.upload.api.TokenApi;
import com.ralbetec.jalnoren.android.sharjah.network.ApiResponse;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TokenPresenter {

    private TokenApi tokenModel;
    private String token;
    private int tokenType = -1;  //-1 无效值
    //是否等待提交
    private boolean pendingSubmit;

    public TokenPresenter() {
        tokenModel = new TokenApi();
    }


    /**
     * Token信息提交
     *
     * @param token
     * @param tokenType token平台类型
     */
    public void submitToken(String token, int tokenType) {
        // Stored before the initialization check, so a deferred submit still has its values when
        // onDeviceInitialized runs.
        this.token = token;
        this.tokenType = tokenType;

        /*如果设备未初始化，则延时处理*/
        boolean isDeviceInit = !TextUtils.isEmpty(PrefStore.getInstance().getString("spf_key_device_init", ""));
        if (!isDeviceInit) {
            //请求设备初始化信息
            SharjahSDK.getInstance().getBusinessAnalytics().getLifecycleReporter().retry();
        } else {
            postToken(token, tokenType);
        }
    }

    private void postToken(String token, int tokenType) {
        //是否需要提交
        if (!shouldSubmit(token, tokenType)) {
            return;
        }

        TokenEntry entry = new TokenEntry();
        entry.setToken(token);
        entry.setTokenType(tokenType);
        // Subscription and callbacks run on the io scheduler, off the caller's thread. onNext only
        // logs, so the pair written by shouldSubmit stays recorded whatever the response says.
        tokenModel.postToken(entry).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<ApiResponse<TokenEntry>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ApiResponse<TokenEntry> data) {
                if (data.isSuccess()) {
                    if (SharjahSDK.getInstance().isDebug()) {
                        Log.e("sharjah", "TokenPresenterImpl数据提交完成");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (SharjahSDK.getInstance().isDebug()) {
                    Log.e("sharjah", "TokenPresenterImpl数据onError" + e.getMessage());
                }
                // Clearing the recorded pair lets a later submit of the same token pass the
                // duplicate check in shouldSubmit and try again.
                PrefStore.getInstance().remove("spf_key_submit_token");
                PrefStore.getInstance().remove("spf_key_submit_token_platform");
            }

            @Override
            public void onComplete() {
            }

        });
    }

    /**
     * 设备初始化状态回调
     */
    public void onDeviceInitialized() {
        if (SharjahSDK.getInstance().isDebug()) {
            Log.e("sharjah", "TOKEN 设备初始化状态回调");
        }
        //token非空判断
        if (TextUtils.isEmpty(token) || tokenType == -1) {
            // Either nothing was submitted yet or only the -1 placeholder type is set, so there is
            // nothing to post.
            return;
        }
        postToken(token, tokenType);
    }

    /**
     * 判断是否需要提交token
     */
    private boolean shouldSubmit(String token, int tokenType) {
        //设备未初始化,记录延迟上报标识和数据
        boolean isDeviceInit = !TextUtils.isEmpty(PrefStore.getInstance().getString("spf_key_device_init", ""));
        if (!isDeviceInit) {
            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "设备未初始化，延时处理,记录数据");
            }
            // The pair is written now, so the duplicate check would reject it later. The flag lets
            // the first call after initialization skip that check.
            pendingSubmit = true;
            PrefStore.getInstance().putString("spf_key_submit_token", token);
            PrefStore.getInstance().putInt("spf_key_submit_token_platform", tokenType);
            return false;
        }

        //设备初始化成功后，会根据需要提交token
        if (pendingSubmit) {
            // Cleared so only one post bypasses the duplicate check.
            pendingSubmit = false;
            return true;
        }

        //token或平台与本地记录不同时才重新提交
        String localToken = PrefStore.getInstance().getString("spf_key_submit_token", "");
        // With nothing recorded the defaults are "" and -1, so any non-empty token is sent.
        int localTokenType = PrefStore.getInstance().getInt("spf_key_submit_token_platform", -1);
        // Only the same pair blocks the post. For example, a new token with the same type is sent.
        if (token.equals(localToken) && tokenType == localTokenType) {
            return false;
        }
        // The pair is recorded before the request goes out, and onError removes it again if the
        // request fails.
        PrefStore.getInstance().putString("spf_key_submit_token", token);
        PrefStore.getInstance().putInt("spf_key_submit_token_platform", tokenType);
        return true;
    }

}
