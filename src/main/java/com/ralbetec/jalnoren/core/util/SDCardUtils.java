package com.ralbetec.jalnoren.core.util;

import android.content.Context;
import android.os.Environment;

import com.ralbetec.jalnoren.core.CommonApplication;

import java.io.File;

/**
 * 存储路径
 */
public class SDCardUtils {

    /**
     * The app's cache folder, on external storage when it is mounted, ending with "/".
     */
    public static String getBaseCachePath() {
        Context context = CommonApplication.getContext();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
