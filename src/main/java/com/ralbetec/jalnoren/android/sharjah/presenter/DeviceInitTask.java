/*
 * Runs the device initialization request, either on the blocking path of the base task or as a
 * plain background request. startInit stores the one entry to send. It then checks the ban-sync
 * config flag and whether an initialization record is already stored under the device-init
 * preference key. If the request must finish first, it goes through the inherited runAndWait, and
 * execute, which run calls, sends it; otherwise startInit sends it at once. The response handler
 * stores the returned initdata object, XXTEA-encrypted, under that key and notifies the callback,
 * and finish counts down completionLatch on failure or when the stream completes.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.context.BlockingTask;
import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.entry.UserActiveEntry;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.android.sharjah.upload.api.DeviceInitApi;
import com.ralbetec.jalnoren.android.sharjah.upload.callback.InitStatusCallback;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.EncryptHelper;
import com.ralbetec.jalnoren.core.util.Helper;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 设备初始化
 */
public class DeviceInitTask extends BlockingTask {

    private DeviceInitApi deviceInitApi;

    private boolean finished = true;

    /**
     * Set by startInit and read by execute: true means sync is not banned and no initialization
     * record is stored yet.
     */
    private boolean needInit;

    /**
     * Holds at most the one entry given to startInit, which is also what retry resends; any
     * non-empty response clears it, and after that retry does nothing until startInit runs again.
     */
    private List<UserActiveEntry> userActiveEntries = new ArrayList<>();

    private InitStatusCallback callback;

    /**
     * Set by retry and cleared after a response with resultCode 0; the success branch hands its
     * value to onInitFinished.
     */
    private boolean retrying;

    public DeviceInitTask() {
        deviceInitApi = new DeviceInitApi();
    }

    public void setCallback(InitStatusCallback callback) {
        this.callback = callback;
    }

    /**
     * 添加任务启动
     **/
    public void startInit(UserActiveEntry activeEntry) {

        // Cleared first so each call sends exactly the entry just given.
        userActiveEntries.clear();
        userActiveEntries.add(activeEntry);

        // With sync banned the blocking path is skipped and the request is sent directly, whatever
        // is stored.
        if (SharjahSDK.getInstance().getSharjahConfigBuild().isBanSyncOperation()) {
            this.needInit = false;
        } else {
            // An empty value, including the default when nothing was ever saved, means the device
            // has not been initialized.
            String initStr = PrefStore.getInstance().getString("spf_key_device_init", "");
            needInit = TextUtils.isEmpty(initStr);
        }

        //需要先初始化
        if (needInit) {
            // Blocking path; when execute is reached through run it sends the request, because
            // needInit is true here.
            runAndWait();
        } else {
            requestInit();
        }
    }

    public void retry() {
        if (userActiveEntries == null || userActiveEntries.isEmpty()) {
            return;
        }
        retrying = true;
        startInit(userActiveEntries.get(0));
    }

    /**
     * When needInit is false there is no request to wait for, so finish releases the latch at
     * once.
     */
    public void execute() {
        if (needInit) {
            requestInit();
        } else {
            finish();
        }
    }

    /**
     * Releases whatever waits on completionLatch; when no latch is set only the flag changes.
     */
    private void finish() {
        finished = true;
        if (completionLatch != null) {
            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "设备初始化同步请求");
            }
            completionLatch.countDown();
        }
    }

    @Override
    public void run() {
        execute();
    }

    private void requestInit() {
        // Subscription and callbacks both run on the io scheduler, so the handlers below and the
        // callback calls run off the caller's thread.
        deviceInitApi.postDeviceInit(userActiveEntries).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        handleInitResponse(response);
                    }

                    private void handleInitResponse(String response) {
                        // An empty body returns before the entry list is cleared, and the latch is
                        // then released only by onComplete.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        //缓存初始化数据
                        try {
                            userActiveEntries.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            // optString gives an empty string when resultCode is absent, so a
                            // missing code takes the failure branch; the compare ignores case.
                            String resultCode = jsonObject.optString("resultCode");
                            if (resultCode.equalsIgnoreCase("0")) {
                                // A missing data or initdata object throws JSONException, which ends
                                // the request below.
                                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                String strInitData = dataJsonObject.getJSONObject("initdata").toString();
                                if (SharjahSDK.getInstance().isDebug()) {
                                    Log.e("sharjah", "设备初始化数据：" + strInitData);
                                }
                                // The stored value is the encrypted JSON text of initdata, and its
                                // presence is what startInit, LoginReporter and RegisterUploader
                                // test before acting.
                                if (!TextUtils.isEmpty(strInitData)) {
                                    String encryptStr = EncryptHelper.encryptWith(EncryptTypeEnum.XXTEA,
                                            ProjectConfig.getXxteaKey(),
                                            strInitData);
                                    PrefStore.getInstance().putString("spf_key_device_init", encryptStr);
                                }
                                if (callback != null) {
                                    callback.onInitFinished(retrying);
                                }
                                // This branch does not call finish; the onComplete that follows
                                // the single response releases the latch.
                                retrying = false;
                            } else {
                                if (callback != null) {
                                    callback.onInitFinished(false);
                                }
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Records an analytics event, then reports false and releases the latch,
                        // so a network error never leaves the blocking path waiting.
                        MobclickAgent.onEvent(Helper.getContext(), "z004");
                        if (SharjahSDK.getInstance().isDebug()) {
                            Log.e("sharjah", "deviceInitModel数据onError" + String.valueOf(e.getMessage()).toLowerCase() + " code:z004");
                        }
                        if (callback != null) {
                            callback.onInitFinished(false);
                        }
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        finish();
                    }
                });
    }
}
