/*
 * Answers the Flutter method call "requestPermission" by asking the user for phone-state and
 * external-storage write permissions. The request goes through RxPermissions on the application's
 * current top activity. The Dart caller gets one reply once the request stream completes or fails.
 */
package com.yw.initiation.songs.plugins.permission;

import android.annotation.SuppressLint;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yw.initiation.songs.MainApplication;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class PermissionMethodChannelHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        // Only this exact, case-sensitive method name triggers a request.
        if (call.method.equals("requestPermission")) {
            check(result, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * The Disposable returned by subscribe is not kept, so the lint about ignoring it is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    void check(final MethodChannel.Result result, String... permissions) {
        // Without a top activity nothing is requested. requestEach emits one Permission per name;
        // Dart is answered with null once all are in, or with the error.
        if (MainApplication.getTopActivity() != null)
            new RxPermissions(MainApplication.getTopActivity())
                    .requestEach(permissions)
                    .subscribe(new Consumer<Permission>() {
                        // Each grant or denial is ignored, so Dart receives success even if the
                        // user denies every permission.
                        @Override
                        public void accept(Permission permission) throws Exception {
                            // 请求结果不做处理
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The error code is always "error", the message comes from the
                            // throwable, and no details are sent.
                            result.error("error", throwable.getMessage(), null);
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // This runs after one Permission has been emitted for each requested
                            // name, here two, and replies with null.
                            result.success(null);
                        }
                    });
    }

}
