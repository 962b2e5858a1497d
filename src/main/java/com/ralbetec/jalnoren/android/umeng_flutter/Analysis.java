/*
 * Forwards analytics calls (activity resume and pause, page start and end, and events) to an
 * AnalysisService fetched once through ActivityRouter at the path "/analysis/submit". One shared
 * instance is built on the first getInstance call. Every forwarding method checks the service for
 * null first, so if the lookup returned null, all calls do nothing.
 */
package com.ralbetec.jalnoren.android.umeng_flutter;

import android.content.Context;

import com.ralbetec.jalnoren.android.analysis.AnalysisService;
import com.ralbetec.jalnoren.core.service.ActivityRouter;

import java.util.Map;

/**
 * 这里做一个单例模式，直接调用analysis的方法
 * 使用Java中静态内部类实现单例模式
 */
public class Analysis {

    /**
     * The holder class loads only when getInstance first reads INSTANCE, so construction and the
     * router lookup happen lazily, and the JVM's class initialization runs them only once, even
     * across threads.
     */
    private static class SingletonHolder {
        private static final Analysis INSTANCE = new Analysis();
    }

    private Analysis() {
    }

    /**
     * This runs once during construction; the cast fails with ClassCastException if the router
     * returns some other type.
     */
    private final AnalysisService service = (AnalysisService) ActivityRouter.getInstance().build("/analysis/submit").navigation();

    public static Analysis getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 使用友盟统计Resume，请在项目中的Activity的onResume中调用
     *
     * @param context context
     */
    public void onResume(Context context) {
        if (service != null) {
            service.onResume(context);
        }
    }

    /**
     * 使用友盟统计Pause，请在项目中的Activity的onPause中调用
     *
     * @param context context
     */
    public void onPause(Context context) {
        if (service != null) {
            service.onPause(context);
        }
    }

    /**
     * 设置统计页面的PageStart，使用: 请在项目中重写的Activity中，添加统计的代码
     *
     * @param tag tag
     */
    public void onPageStart(String tag) {
        if (service != null) {
            service.onPageStart(tag);
        }
    }

    /**
     * 设置统计页面的PageEnd,使用: 请在项目中重写的Activity中，添加统计的代码
     *
     * @param tag tag
     */
    public void onPageEnd(String tag) {
        if (service != null) {
            service.onPageEnd(tag);
        }
    }

    public void submitEvent(Context context, String key) {
        if (service != null) {
            service.umengEvent(context, key);
        }
    }

    public void submitEvent(Context context, String key, String itemName) {
        if (service != null) {
            service.umengEvent(context, key, itemName);
        }
    }

    public void submitEvent(Context context, String key, String itemName, String selectVal) {
        if (service != null) {
            service.umengEvent(context, key, itemName, selectVal);
        }
    }

    public void submitEvent(Context context, String key, Map<String, String> maps) {
        if (service != null) {
            service.umengEvent(context, key, maps);
        }
    }

    /**
     * count is unboxed here, so a null count throws NullPointerException, while null strings are
     * passed through unchecked.
     */
    public void submitEvent(Context context, String key, String itemName, String selectVal, Integer count) {
        if (service != null) {
            service.umengEvent(context, key, itemName, selectVal, count.intValue());
        }
    }
}
