/*
 * Sets up the app process and keeps a stack of live activities. attachBaseContext installs
 * MultiDex first. onCreate then initialises the router and Flutter, reads the channel, and
 * registers itself for activity lifecycle callbacks; it starts the Aiolos and Sharjah SDKs only in
 * the main process. The lifecycle callbacks push each created activity onto the static
 * synchronized list mActivitys and drop it on destroy; start, resume, pause and stop are forwarded
 * to Aiolos. The static helpers read or finish activities from that list and treat its last
 * element as the top.
 */
package com.yw.initiation.songs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.jalnoren.aiolos.Aiolos;
import com.ralbetec.jalnoren.android.sharjah.SharjahConfigBuild;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.core.CommonApplication;
import com.ralbetec.jalnoren.core.service.ActivityRouter;
import com.yw.initiation.songs.utils.ChannelUtil;
import com.yw.initiation.songs.utils.ProcessUtil;

import io.flutter.view.FlutterMain;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MainApplication extends CommonApplication implements Application.ActivityLifecycleCallbacks {
    public static final String AIOLO_KEY = "YOUR_AIOLOS_APP_KEY";

    public static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * Activities in the order they were created, most recent last. Every static helper shares this
     * list, and it is wrapped for synchronized access.
     */
    private static final List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());

    // 预先定义好的默认渠道
    private String channel = "A001";

    @Override
    public void onCreate() {
        super.onCreate();

        ActivityRouter.init(this);
        //初始化Flutter
        FlutterMain.startInitialization(this);
        // ARouter
        initARouter();
        //渠道信息变量
        channel = ChannelUtil.getUMENG_CHANNEL();
        Log.i("channel", "channel = " + channel);
        //生命周期回调函数
        registerActivityLifecycleCallbacks(this);
        // aiolos SDK 只在主进程初始化
        if (ProcessUtil.isAppMainProcess(this)) {
            initAiolos();
            initSharjah();
        }
    }

    private void initARouter() {
        ActivityRouter.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time the
        // SDK setup in onCreate executes.
        MultiDex.install(this);
    }

    /**
     * 初始化 aiolos SDK
     */
    private void initAiolos() {
        Aiolos.getInstance().setDebug(BuildConfig.DEBUG);
        Aiolos.getInstance().startup(this, AIOLO_KEY, ChannelUtil.getUMENG_CHANNEL());
    }

    /**
     * 初始化 Sharjah PV统计 SDK
     */
    private void initSharjah() {
        SharjahConfigBuild sharjahConfigBuild = new SharjahConfigBuild();
        sharjahConfigBuild.setConnectTimeout(10L);//埋点超时
        sharjahConfigBuild.setPageViewsMonitor(false); // Activity页面自动监听
        sharjahConfigBuild.setOpenDevelopmentHistoryAnalytics(false); //是否开启研发历史数据上报
        sharjahConfigBuild.setDebug(BuildConfig.DEBUG); //DEBUG模式
        // Sharjah is given AIOLO_KEY as well as UMENG_KEY. The channel is read again from
        // ChannelUtil rather than taken from the channel field.
        SharjahSDK.getInstance().init(this, AIOLO_KEY, UMENG_KEY, ChannelUtil.getUMENG_CHANNEL(), sharjahConfigBuild);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getLocalClassName strips the app package prefix, so the short name becomes the log tag
        // in activityLog.
        activityLog(activity.getLocalClassName(),"onActivityCreated");
        //将Activity放入集合中，方便后续管理
        pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityLog(activity.getLocalClassName(),"onActivityStarted");
        // These callbacks fire for every activity, so Aiolos gets one onStart per activity start,
        // not one per app launch.
        Aiolos.getInstance().onStart();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityLog(activity.getLocalClassName(),"onActivityResumed");
        Aiolos.getInstance().onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityLog(activity.getLocalClassName(),"onActivityPaused");
        Aiolos.getInstance().onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityLog(activity.getLocalClassName(),"onActivityStopped");
        Aiolos.getInstance().onStop();
    }

    private void activityLog(String activityName,String type) {
        Log.d(activityName, type);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mActivitys == null || mActivitys.isEmpty()) {
            return;
        }
        // An activity already removed by finishActivity or finishAllActivity is no longer listed,
        // so its destroy callback changes nothing.
        if (mActivitys.contains(activity)) {// 判断集合中是否被add打开的Activity
            popActivity(activity);// 从集合中移除
        }
    }

    /**
     * 存储单个Activity，主要是为了管理所有Activity
     * 以便于统一关闭所有Activity
     */
    private void pushActivity(Activity activity) {
        mActivitys.add(activity);
    }

    /**
     * 移除指定Activity
     */
    private void popActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    /**
     * 获取当前Activity
     */
    public static Activity currentActivity() {
        if (mActivitys == null || mActivitys.isEmpty()) {
            return null;
        }
        // The last element is the most recently created activity still tracked; for example, with
        // [A, B] this returns B.
        int index = mActivitys.size() - 1;
        Activity activity = mActivitys.get(index);
        return activity;
    }

    /**
     * 关闭当前Activity
     */
    public static void finishCurrentActivity() {
        if (mActivitys == null || mActivitys.isEmpty()) {
            return;
        }
        Activity activity = mActivitys.get(mActivitys.size() - 1);
        finishActivity(activity);
    }

    /**
     * 关闭指定Activity
     */
    public static void finishActivity(Activity activity) {
        if (mActivitys == null || mActivitys.isEmpty()) {
            return;
        }
        if (null != activity) {
            // Removing before finish means the later onActivityDestroyed finds nothing to remove.
            // A null activity is ignored.
            mActivitys.remove(activity);
            activity.finish();
        }
    }

    /**
     * 关闭指定类名的Activity
     */
    public static void finishActivity(Class<?> cls) {
        if (mActivitys == null || mActivitys.isEmpty()) {
            return;
        }
        Iterator<Activity> it = mActivitys.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Only an exact class match counts, so subclasses of cls are left alone. Every
            // matching instance is finished, not just the first.
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator keeps the walk valid while entries are dropped.
                it.remove();
                activity.finish();
            }
        }
    }

    /**
     * 查找指定类名的已打开界面
     */
    public static Activity findActivity(Class<?> cls) {
        if (mActivitys != null) {
            Iterator<Activity> it = mActivitys.iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                if (activity.getClass().equals(cls)) {
                    // Returns the earliest-created matching instance, the one nearest the bottom
                    // of the stack.
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * @return 返回当前栈倒数第二个（上一个）Activity
     */
    public static Activity getLastActivity() {
        // Holding the list's lock keeps size and get consistent, so another thread cannot shrink
        // the list between the two calls.
        synchronized (mActivitys) {
            // Second from the end: with [A, B, C] the index is 1 and B is returned; with a single
            // activity the index is -1 and null comes back.
            int index = mActivitys.size() - 2;
            if (index < 0) {
                return null;
            }
            return mActivitys.get(index);
        }
    }

    /**
     * @return 返回当前栈最上面的Activity
     */
    public static Activity getTopActivity() {
        synchronized (mActivitys) {
            int index = mActivitys.size() - 1;
            if (index < 0) {
                return null;
            }
            return mActivitys.get(index);
        }
    }

    /**
     * 获取顶部的Activity名
     */
    public String getTopActivityName() {
        //获取当前栈顶的Activity
        Activity activity = getTopActivity();
        if (activity == null) return "";
        // Returns the fully qualified name, unlike the package-relative name used for logging.
        return activity.getClass().getName();
    }

    /**
     * 保留指定Activity，其他全部finish
     */
    public static void finishAllActivity(Activity current) {
        if (mActivitys == null) {
            return;
        }
        for (Activity activity : mActivitys) {
            if (current == activity) {
                continue;
            }
            activity.finish();
        }
        // Afterwards only current is tracked, even if it was not in the list before. The finished
        // activities are already gone when their destroy callbacks arrive.
        mActivitys.clear();
        mActivitys.add(current);
    }

    /**
     * 终止当前正在运行的所有Activity
     */
    public static void finishAllActivity() {
        if (mActivitys == null) {
            return;
        }
        for (Activity activity : mActivitys) {
            activity.finish();
        }
        // The stack is left empty, so currentActivity and getTopActivity return null until the
        // next activity is created.
        mActivitys.clear();
    }
}
