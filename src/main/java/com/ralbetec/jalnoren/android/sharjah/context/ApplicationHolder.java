package com.ralbetec.jalnoren.android.sharjah.context;

import android.app.Application;

import com.ralbetec.jalnoren.core.CommonApplication;

/**
 * The running Application. CommonApplication keeps it from attachBaseContext on, so it is there
 * before the content provider is created; null when the app is not a CommonApplication.
 */
public class ApplicationHolder {

    public static Application getApplication() {
        try {
            return (Application) CommonApplication.getContext();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public static Application getInstance() {
        return getApplication();
    }
}
