// Stand-in for RxPermissions, because RxPermissions is not served. requestEach asks the system for
// the permissions that are not granted, then, once the activity is back from the system's dialog,
// emits one Permission per name with its state as the system reports it.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                emit(emitter, permissions);
                return;
            }
            // Unlike RxPermissions, which reads the answer from onRequestPermissionsResult in its
            // own fragment, this stub waits for the activity to resume and asks
            // checkSelfPermission again, so it emits nothing if that activity never resumes.
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity resumed) {
                    if (resumed == activity) {
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        emit(emitter, permissions);
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        });
    }

    private void emit(ObservableEmitter<Permission> emitter, String[] permissions) {
        for (String name : permissions) {
            emitter.onNext(new Permission(name,
                    activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED,
                    activity.shouldShowRequestPermissionRationale(name)));
        }
        emitter.onComplete();
    }
}
