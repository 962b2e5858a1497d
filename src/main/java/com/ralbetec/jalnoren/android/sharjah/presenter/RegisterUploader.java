/*
 * Uploads stored user-activity registration records in batches for a device that is already
 * initialized, then prunes local rows. uploadPending needs a stored device initialization record;
 * without one it asks the lifecycle reporter to retry. With one it loads every stored entry and
 * splits them by whether SessionUploader puts their creation date within range. In-range entries
 * are sent in batches sized by the configured maximum, and out-of-range ones are deleted locally
 * without being sent. Each successful batch deletes entries from other sessions, entries flagged
 * as updates, and entries that have fallen out of range, so current-session rows stay for the next
 * upload.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.context.SessionUploader;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.android.sharjah.entry.UserActiveEntry;
import com.ralbetec.jalnoren.android.sharjah.network.ApiResponse;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.ralbetec.jalnoren.android.sharjah.upload.api.RegisterApi;
import com.ralbetec.jalnoren.android.sharjah.upload.callback.RequestOverCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 已经初始化的设备注册上报
 */
public class RegisterUploader {

    /**
     * Invoked from onComplete of each batch, so three batches can fire it three times; a batch
     * that errors does not fire it.
     */
    private RequestOverCallback callback;

    private RegisterApi registerApi;

    public RegisterUploader() {
        registerApi = new RegisterApi();
    }

    public void setCallback(RequestOverCallback callback) {
        this.callback = callback;
    }

    /**
     * 上传所有的待上报注册数据，含当前session
     **/
    public void uploadPending() {
        String initStr = PrefStore.getInstance().getString("spf_key_device_init", "");
        // The same gate as login reporting: with no initialization record nothing is sent and only
        // a retry is requested.
        if (TextUtils.isEmpty(initStr)) {
            SharjahSDK.getInstance().getBusinessAnalytics().getLifecycleReporter().retry();
            return;
        }
        List<UserActiveEntry> userActiveEntries = UserDataStore.getInstance().queryAllUserActive();
        // No stored rows means no request and no callback.
        if (userActiveEntries == null || userActiveEntries.isEmpty()) {
            return;
        }
        List<UserActiveEntry> healthData = new ArrayList<>();
        List<UserActiveEntry> invalidData = new ArrayList<>();
        for (UserActiveEntry entry : userActiveEntries) {
            // The range check decides both sending and deletion; the deletion below runs after the
            // batch requests are subscribed, not after they finish.
            if (SessionUploader.getInstance().isWithinRange(entry.getCreateDate())) {
                healthData.add(entry);
            } else {
                invalidData.add(entry);
            }
        }
        uploadInBatches(healthData);
        if (!invalidData.isEmpty()) {
            UserDataStore.getInstance().deleteUserActives(invalidData);
        }
    }

    private void uploadBatch(List<UserActiveEntry> userActiveEntries) {
        registerApi.postRegister(userActiveEntries).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ApiResponse<UserActiveEntry>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ApiResponse<UserActiveEntry> response) {
                        handleRegisterResponse(response);
                    }

                    private void handleRegisterResponse(ApiResponse<UserActiveEntry> response) {
                        // A failed response deletes nothing, so the same rows are sent again on
                        // the next uploadPending.
                        if (response.isSuccess()) {
                            if (userActiveEntries != null) {
                                for (UserActiveEntry userActiveEntry : userActiveEntries) {
                                    // An entry is removed when its session id differs from the
                                    // current session, when getIsUpdate is 1, or when its creation
                                    // date is out of range; deletion is keyed on the entry's
                                    // session id, not on the entry itself.
                                    if ((userActiveEntry.getSessionID() != null &&
                                            !userActiveEntry.getSessionID().equals(SharjahSDK.getInstance().getCurrentSessionId()))
                                            || userActiveEntry.getIsUpdate() == 1
                                            || !SessionUploader.getInstance().isWithinRange(userActiveEntry.getCreateDate())) {
                                        UserDataStore.getInstance().deleteBySessionId("user_active", userActiveEntry.getSessionID());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed batch keeps its rows and skips the callback, since onComplete
                        // does not follow onError.
                        if (SharjahSDK.getInstance().isDebug()) {
                            Log.e("sharjah", "registerModel数据onError" + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onceRequestOverStatusCallBack();
                        }
                    }
                });
    }

    /**
     * Sends consecutive subList views of at most maxNumber entries: with 25 entries and maxNumber
     * 10, j takes 0, 10 and 20, giving requests of 10, 10 and 5. maxNumber must be above zero,
     * since j advances by it.
     */
    private void uploadInBatches(List<UserActiveEntry> userActiveEntries) {
        if (userActiveEntries == null || userActiveEntries.isEmpty()) {
            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "registerModel数据。。。无数据上报");
            }
            return;
        }
        int maxNumber = SharjahSDK.getInstance().getSharjahConfigBuild().getAnalyticeOnceUploadMaxNum();
        List<UserActiveEntry> dataList;
        for (int j = 0; j < userActiveEntries.size(); j = j + maxNumber) {
            // When j plus maxNumber equals the size, both branches end at the size, so an exact
            // multiple yields no empty final batch.
            if (j + maxNumber < userActiveEntries.size()) {
                dataList = userActiveEntries.subList(j, j + maxNumber);
            } else {
                dataList = userActiveEntries.subList(j, userActiveEntries.size());
            }

            if (SharjahSDK.getInstance().isDebug()) {
                Log.e("sharjah", "设备报道 ：" + new Gson().toJson(dataList));
            }
            uploadBatch(dataList);
        }
    }

    /**
     * Runs the full uploadPending again, including the check for a stored initialization record.
     */
    public void onInitDone() {
        if (SharjahSDK.getInstance().isDebug()) {
            Log.e("sharjah", "Register 设备初始化状态回调");
        }
        uploadPending();
    }
}
