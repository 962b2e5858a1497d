/*
 * Thin singleton over ARouter: init hands the Application to ARouter, and build returns an ARouter
 * Postcard for a path, which relies on init having run first.
 */
package com.ralbetec.jalnoren.core.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 路由，交给 ARouter
 */
public class ActivityRouter {

    private static final ActivityRouter INSTANCE = new ActivityRouter();

    private ActivityRouter() {
    }

    /**
     * 在 Application 中初始化；重复调用无影响
     */
    public static void init(Application application) {
        ARouter.init(application);
    }

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }
}
