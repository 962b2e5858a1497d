/*
 * Holds a static reference to the running Application, set in attachBaseContext, so code without a
 * Context can reach one; getContext throws IllegalStateException before then.
 */
package com.ralbetec.jalnoren.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

@SuppressLint("Registered")
public class CommonApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        if (context == null)
            throw new IllegalStateException("调用此方法获取context，必须使用自定义application继承CommonApplication");
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This stores the Application itself rather than base.
        context = this;
    }

}
