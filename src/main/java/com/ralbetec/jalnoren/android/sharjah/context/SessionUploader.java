/*
 * Lazily created singleton that drives uploads of stored analytics records, plus small helpers for
 * session ids, the package name and a range check. uploadData first makes sure the SDK is started.
 * It then skips the run that follows the first WorkManager setup. After that it picks, by type,
 * which logic objects from SharjahSDK's business analytics upload, and for some types checks
 * UserDataStore row counts first.
 */
package com.ralbetec.jalnoren.android.sharjah.context;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.db.UserDataStore;
import com.ralbetec.jalnoren.core.util.Helper;

import java.util.UUID;

/**
 * Description: Session 上传处理类 , 与上传相关的管理类
 */
public class SessionUploader {
    private static SessionUploader instance;

    private SessionUploader() {
    }

    public static SessionUploader getInstance() {
        if (instance == null) {
            synchronized (SessionUploader.class) {
                if (instance == null) {
                    instance = new SessionUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 按类型上传缓存的用户数据
     */
    public void uploadData(String tag, int type) {
        // Only this tag does anything; other tags return silently. tag must not be null, since
        // equalsIgnoreCase is called on it.
        if (tag.equalsIgnoreCase("upload_user_active_data") ) {
            if (!SharjahSDK.getInstance().isStartup()) {
                if(SharjahSDK.getInstance().isDebug()) {
                    Log.e("sharjah", "sdk \u672a\u521d\u59cb\u5316");
                }
                // If the SDK has not started, its simple functions are set up from the helper
                // context before anything below uses SharjahSDK.
                SharjahSDK.getInstance().initSimpleFunction(Helper.getContext());
            }
            // The first call after this flag was set only clears it and returns, so exactly one
            // run is skipped without uploading.
            if(SharjahSDK.getInstance().isFirstInitWorkManager()){
                SharjahSDK.getInstance().setFirstInitWorkManager(false);
                return;
            }
            // Type codes: 1 uploads user-active records, 0 behaviour records, 2 operation records,
            // and 3 both active and behaviour; any other value does nothing. Types 1 and 3 return
            // early when their row count is zero or less: type 1 counts only user_active, type 3
            // counts all rows.
            if(type == 1){
                //如果是设备数据，db内数据已经没有数据需要上传了
                int allRows = UserDataStore.getInstance().countRows("user_active");
                if (allRows <= 0) {
                    if(SharjahSDK.getInstance().isDebug()) {
                        Log.e("sharjah", "\u8bbe\u5907\u62a5\u9053\u6ca1\u6709\u6570\u636e\u9700\u8981\u4e0a\u4f20\u4e86" );
                    }
                    return;
                }
                SharjahSDK.getInstance().getBusinessAnalytics().getUserActiveLogic().uploadRecodeInfo(type);
            }else  if(type == 0){
                SharjahSDK.getInstance().getBusinessAnalytics().getUserBehaviorLogic().uploadRecodeInfo(type);
            }else  if(type == 2){
                SharjahSDK.getInstance().getBusinessAnalytics().getOperationLogic().uploadRecodeInfo(type);
            }else if(type == 3){
                //如果是数据，db内数据已经没有数据需要上传了
                int allRows = UserDataStore.getInstance().countAllRows();
                if (allRows <= 0) {
                    if(SharjahSDK.getInstance().isDebug()) {
                        Log.e("sharjah", "job db\u5df2\u7ecf\u6ca1\u6709\u6570\u636e\u9700\u8981\u4e0a\u4f20\u4e86" );
                    }
                    return;
                }
                // Both uploads receive type 3 rather than 1 or 0.
                SharjahSDK.getInstance().getBusinessAnalytics().getUserActiveLogic().uploadRecodeInfo(type);
                SharjahSDK.getInstance().getBusinessAnalytics().getUserBehaviorLogic().uploadRecodeInfo(type);
            }
        }
    }

    /**
     * 生成当前的sessionid
     */
    public synchronized String generateSessionId() {
        // Removing the dashes from a random UUID leaves 32 hex characters.
        String id = UUID.randomUUID().toString().replaceAll("-","");
        if(SharjahSDK.getInstance().isDebug()) {
            Log.e("sharjah", "\u751f\u6210sessionId : " + id + "-----" + System.currentTimeMillis());
        }
        return id;
    }

    /**
     * 获取应用包名
     */
    public String getPackageName() {
        // Stays "" if the package lookup throws.
        String packageName = "";
        try {
            PackageManager manager = Helper.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(Helper.getContext().getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return packageName;
    }

    public boolean isWithinRange(long value){
        long minRange = RangeConfig.getInstance().getMinRange();
        long maxRange = RangeConfig.getInstance().getMaxRange();
        // Both bounds are exclusive: with min 10 and max 20, the values 10 and 20 give false and
        // 15 gives true.
        return  minRange < value && value < maxRange;
    }

}
