/*
 * Keeps one user-active row per session in UserDataStore, records how many seconds that session
 * lasted, and asks the active reporter to upload pending rows. collectDeviceInitInfo creates the
 * current session's row and passes it to the lifecycle reporter. When a new session starts with
 * isUpdate set, the old row gets its duration, then a new row is inserted and an upload is
 * requested. The userActiveUpload flag is set when a row-count upload starts and cleared in
 * onceRequestOverStatusCallBack; while it is set, inserts skip the count check.
 */
package com.ralbetec.jalnoren.android.sharjah.logic;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.upload.callback.RequestOverCallback;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.android.sharjah.entry.UserActiveEntry;

/**
 * 描述	      用户活跃上报逻辑
 */

public class UserActiveAnalyticsLogic extends BaseLogic implements RequestOverCallback {

    /**
     * Limit in seconds (21600), compared with the elapsed seconds in updateUserActiveEntry; a row
     * older than this keeps the seconds it last stored.
     */
    private final long FILTER_LONG_TIME = 6 * 60 * 60;//过滤时长  6个小时

    private boolean userActiveUpload;//是否正在上传

    public UserActiveAnalyticsLogic() {

    }

    @Override
    public void createNewSessionMethod(boolean isUpdate) {
        if (isUpdate) {//只有后台
            if (SharjahSDK.getInstance().isDebug())
                Log.e("sharjah", "UserActiveAnalyticsLogic后台30s创建新的会话时上报接口");
            // The running row gets its final duration before createNewUserActiveEntryInsertTable
            // inserts the next row and requests an upload.
            updateUserActiveEntry();
            createNewUserActiveEntryInsertTable();
        }
    }

    @Override
    public void updateSessionDataMethod() {
        updateUserActiveEntry();
    }

    @Override
    public void coerceUploadReport() {
        // Writing the current duration first means the upload includes it; type 1 is one of the
        // two types that reach the active reporter.
        updateSessionDataMethod();
        uploadRecodeInfo(1);
    }

    public synchronized void createNewUserActiveEntryInsertTable() {
        if (SharjahSDK.getInstance().isDebug())
            Log.e("sharjah", System.currentTimeMillis() + " UserActiveAnalyticsLogic创建一个新的记录 sessionId:" + getCurrentSessionId());
        createUserActiveEntryInsertTable(false);

        uploadRecodeInfo(1);
    }

    /**
     * Inserts at most one row per session id: it returns when a row for the current id already
     * exists or the id is empty. Only with insertType true does it compare the table size with the
     * configured maximum; for example, 20 rows against a maximum of 20 sets the flag and uploads.
     */
    public synchronized void createUserActiveEntryInsertTable(boolean insertType) {
        if (getCurrentUserActiveEntry() != null){
            return;
        }
        if (TextUtils.isEmpty(getCurrentSessionId()))
            return;
        UserActiveEntry entry = new UserActiveEntry();
        entry.setSessionID(getCurrentSessionId());
        entry.setCreateDate(System.currentTimeMillis());
        entry.setIsUpdate(0);
        entry.setSeconds(0);
        UserDataStore.getInstance().insertUserActive(entry);

        if (insertType) {
            // The row is already inserted at this point; only the count check is skipped while an
            // earlier upload runs.
            if (userActiveUpload) {
                if (SharjahSDK.getInstance().isDebug())
                    Log.e("sharjah", "正在上传中。。稍后");
                return;
            } else {
                int queryLogSize = UserDataStore.getInstance().countRows("user_active");
                if (queryLogSize >= SharjahSDK.getInstance().getSharjahConfigBuild().getAnalyticsRecordMaxNum()) {
                    userActiveUpload = true;
                    if (SharjahSDK.getInstance().isDebug())
                        Log.e("sharjah", "20条上报 ");
                    uploadRecodeInfo(1);
                    return;
                }
            }
        }

    }


    /**
     * Null for an empty session id; otherwise whatever the store returns for that id, which may
     * also be null.
     */
    public UserActiveEntry getCurrentUserActiveEntry() {
        if (TextUtils.isEmpty(getCurrentSessionId())){
            return null;
        }
        return UserDataStore.getInstance().queryUserActive(getCurrentSessionId());
    }

    public void updateUserActiveEntry() {
        UserActiveEntry entry = getCurrentUserActiveEntry();
        if (entry != null) {
            if (entry.getCreateDate() == 0) {
                return;
            }
            // Elapsed whole seconds since creation, e.g. 90,500 ms gives 90; abs keeps a clock set
            // backwards from giving a negative value. Under 1 or over 21600 seconds leaves the row
            // unchanged.
            long seconds = Math.abs(System.currentTimeMillis() - entry.getCreateDate()) / 1000;
            if (seconds < 1){
                return;
            }
            if (seconds > FILTER_LONG_TIME){
                return;
            }
            entry.setIsUpdate(1);
            entry.setSeconds(seconds);
            UserDataStore.getInstance().updateUserActive(entry);
        }
    }

    @Override
    public void uploadRecodeInfo(int uploadType) {
        if (SharjahSDK.getInstance().isDebug()) {
            Log.e("sharjah", "UserActiveAnalyticsLogic uploadRecodeInfo: " + uploadType);
        }
        // Types 1 and 3 trigger the upload; any other type, such as 0, does nothing here.
        if (uploadType == 1 || uploadType == 3) {
            SharjahSDK.getInstance().getBusinessAnalytics().getActiveReporter().uploadPending();
        }
    }

    @Override
    public void onceRequestOverStatusCallBack() {
        // Cleared on every finished request so the next insert with insertType true checks the row
        // count again.
        userActiveUpload = false;
        if (SharjahSDK.getInstance().isDebug())
            Log.e("sharjah", "UserActiveAnalyticsLogic 请求回调完成。");
        if (getRequestOverForExitListener() != null)
        getRequestOverForExitListener().iRequestCallBackForExit();
    }

    public void collectDeviceInitInfo() {
        createUserActiveEntryInsertTable(true);
        if (SharjahSDK.getInstance().getBusinessAnalytics().getLifecycleReporter() != null) {
            UserActiveEntry entry = getCurrentUserActiveEntry();
            if (entry != null) {
                SharjahSDK.getInstance().getBusinessAnalytics().getLifecycleReporter().startInit(entry);
            }
        }
    }

}
