package com.jalnoren.aiolos.store;

import android.text.TextUtils;

import com.jalnoren.aiolos.Config;

/**
 * Whether uploads may be sent; they may once the SDK has an app key.
 */
public class UploadSwitch {

    private static final UploadSwitch instance = new UploadSwitch();

    private UploadSwitch() {
    }

    public static synchronized UploadSwitch getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(Config.appKey);
    }
}
