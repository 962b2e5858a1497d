/*
 * Uploads user behavior events in batches, taken either from a live list given to submitBehaviors
 * or from the events stored in UserDataStore. Both paths wait for device initialization, read as a
 * non-empty "spf_key_device_init" preference, and otherwise ask the lifecycle reporter to retry.
 * resumeUpload then repeats whichever path the uploading flag points to. uploadInBatches sorts the
 * list by creation date and cuts it into copies of at most the configured size, each posted by
 * uploadBatch. Live events that fail are saved to the store, stored events that succeed are
 * deleted from it, and each answered batch is removed from the shared list.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.context.SessionUploader;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.android.sharjah.entry.UserBehaviorEntry;
import com.ralbetec.jalnoren.android.sharjah.upload.api.EventApi;
import com.ralbetec.jalnoren.android.sharjah.upload.callback.RequestOverCallback;
import com.ralbetec.jalnoren.android.sharjah.network.ApiResponse;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserBehaviorPresenter {

    private EventApi behaviorModel;
    /**
     * The live list from the last submitBehaviors call. uploadBatch removes answered events from
     * this same object, so resumeUpload resends only what is left in it.
     */
    private List<UserBehaviorEntry> pendingBehaviors;
    private RequestOverCallback callback;
    /**
     * True when the stored-events path was requested last. resumeUpload uses it to choose a path,
     * and every batch response clears it.
     */
    private boolean uploading;

    public void setCallback(RequestOverCallback callback) {
        this.callback = callback;
    }

    public UserBehaviorPresenter() {
        behaviorModel = new EventApi();
    }

    public void submitBehaviors(List<UserBehaviorEntry> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        uploading = false;
        this.pendingBehaviors = list;

        //设备未初始化，延时处理
        boolean isDeviceInit = !TextUtils.isEmpty(PrefStore.getInstance().getString("spf_key_device_init", ""));
        if (!isDeviceInit) {
            //请求设备初始化信息
            SharjahSDK.getInstance().getBusinessAnalytics().getLifecycleReporter().retry();
        } else {
            uploadInBatches(list, false);
        }
    }

    public void uploadStoredBehaviors() {
        uploading = true;

        /*如果设备未初始化，则延时处理*/
        boolean isDeviceInit = !TextUtils.isEmpty(PrefStore.getInstance().getString("spf_key_device_init", ""));
        if (!isDeviceInit) {
            //请求设备初始化信息
            SharjahSDK.getInstance().getBusinessAnalytics().getLifecycleReporter().retry();
        } else {
            List<UserBehaviorEntry> userBehaviorsList = UserDataStore.getInstance().queryAllUserBehavior();
            if (userBehaviorsList == null || userBehaviorsList.isEmpty()) {
                return;
            }

            /*区分需要上传和需要删除的事件*/
            List<UserBehaviorEntry> uploadList = new ArrayList<>();
            List<UserBehaviorEntry> deleteList = new ArrayList<>();
            for (UserBehaviorEntry entry : userBehaviorsList) {
                // Events whose creation date falls outside the range SessionUploader accepts are
                // deleted from the store instead of uploaded.
                if (SessionUploader.getInstance().isWithinRange(entry.getCreateDate())) {
                    uploadList.add(entry);
                } else {
                    deleteList.add(entry);
                }
            }

            // The two lists are disjoint, so deleting the out-of-range events never touches events
            // that are being posted.
            uploadInBatches(uploadList, true);
            //删除超出范围的事件
            if (!deleteList.isEmpty()) {
                UserDataStore.getInstance().deleteUserBehaviors(deleteList);
            }
        }
    }

    /**
     * 分批上传
     *
     * @param isFromDb 数据是否来自Db
     */
    private void uploadInBatches(List<UserBehaviorEntry> list, boolean isFromDb) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Sorts in place, so the caller's list, which on the live path is the pending list, is
        // reordered too, and batches go out oldest first.
        sortByDate(list);

        if (SharjahSDK.getInstance().isDebug()) {
            for (UserBehaviorEntry data : list) {
                Log.e("sharjah", "上报事件数据 ：" + new Gson().toJson(data));

            }
        }
        // The batch size is read from the SDK configuration on each call.
        int onceUploadMaxCount = SharjahSDK.getInstance().getSharjahConfigBuild().getAnalyticeOnceUploadMaxNum();
        int startIndex = 0;
        // Held while the batches are cut, so that a batch that ends first waits to remove its events.
        synchronized (list) {
            while (startIndex < list.size()) {
                int end = startIndex + onceUploadMaxCount;
                List<UserBehaviorEntry> temp;
                // Example: with 25 events and a maximum of 10, the batches are [0,10), [10,20) and
                // [20,25). For the last batch end is 30, so the cut stops at the list size.
                if (end < list.size()) {
                    temp = new ArrayList<>(list.subList(startIndex, end));
                } else {
                    temp = new ArrayList<>(list.subList(startIndex, list.size()));
                }
                // Each batch is a copy: a batch that ends must leave the others still in flight whole.
                uploadBatch(temp, isFromDb, list);
                startIndex = end;
            }
        }

    }

    /**
     * 按创建时间升序排序
     */
    public void sortByDate(List<UserBehaviorEntry> userBehaviorsList) {
        Collections.sort(userBehaviorsList, new Comparator<UserBehaviorEntry>() {
            @Override
            public int compare(UserBehaviorEntry a, UserBehaviorEntry b) {
                return Long.compare(a.getCreateDate(), b.getCreateDate());
            }
        });
    }


    /**
     * 上传
     *
     * @param isDataFromDB 数据是否来自Db
     */
    private void uploadBatch(List<UserBehaviorEntry> temp, boolean isDataFromDB, List<UserBehaviorEntry> list) {
        // Subscription and callbacks run on the io scheduler, so handlers for different batches
        // can run at the same time, which is why list is locked during removal.
        behaviorModel.postEvents(temp).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<ApiResponse<UserBehaviorEntry>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ApiResponse<UserBehaviorEntry> data) {
                if (SharjahSDK.getInstance().isDebug()) {
                    Log.e("sharjah", "userPathModel数据 onNext:" + data.data);
                }
                // Stored events are deleted only when the server reports success; otherwise they
                // stay for a later uploadStoredBehaviors.
                if (isDataFromDB && data.isSuccess() && temp != null) {
                    //上传完成的删除数据库中的事件
                    UserDataStore.getInstance().deleteUserBehaviors(temp);
                }
                // Live events the server turned down are saved, as after a request error.
                if (!isDataFromDB && !data.isSuccess() && temp != null) {
                    UserDataStore.getInstance().insertUserBehaviors(temp);
                }
                uploading = false;
                // The sent events leave the list they were cut from.
                synchronized (list) {
                    list.removeAll(temp);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (SharjahSDK.getInstance().isDebug()) {
                    Log.e("sharjah", "userPathModel数据onError" + String.valueOf(e.getMessage()).toLowerCase());
                }
                // On a request error, live events are saved so a later stored upload can send
                // them. Stored events stay in the store, and nothing is removed from list.
                if (!isDataFromDB) {
                    //保存数据库
                    if (temp != null) {
                        UserDataStore.getInstance().insertUserBehaviors(temp);
                    }
                }
            }

            @Override
            public void onComplete() {
                // RxJava calls onComplete only when the request ends without error, so the
                // callback runs once per completed batch and is not called for failed ones.
                if (callback != null) {
                    callback.onceRequestOverStatusCallBack();
                }
            }
        });
    }

    /**
     * 设备初始化状态回调
     */
    public void resumeUpload() {
        if (SharjahSDK.getInstance().isDebug()) {
            Log.e("sharjah", "用户行为状态回调");
        }
        // After a stored upload was requested, the store is read again rather than reusing the
        // earlier list.
        if (uploading) {
            uploadStoredBehaviors();
        } else {
            if (pendingBehaviors == null || pendingBehaviors.isEmpty()) {
                return;
            }
            // Resubmits the same list object, so only the events still in it are sent again.
            submitBehaviors(pendingBehaviors);
        }
    }

}
