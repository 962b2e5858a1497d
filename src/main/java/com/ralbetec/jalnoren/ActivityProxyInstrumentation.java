/*
 * Wraps the process's Instrumentation so that activity destruction does not end in an exception.
 * attachContext swaps the instance held by the current ActivityThread through reflection, and
 * replaceInstrumentation does the same for one Activity's own field. The replaced instance is
 * stored in mBase, while the overridden destroy methods call the superclass implementation.
 * Reflection failures are printed and leave the original instance in place.
 */
package com.ralbetec.jalnoren;

import android.app.Activity;
import android.app.Instrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Instrumentation代理
 * 替换ActivityThread或Activity中的mInstrumentation,销毁Activity时强制标记mCalled并忽略异常
 */

public class ActivityProxyInstrumentation extends Instrumentation {
    private static final String TAG = "ActivityProxyInstrumentation";
    /**
     * The Instrumentation that was replaced; the methods shown store it but call nothing on it.
     */
    Instrumentation mBase;

    public ActivityProxyInstrumentation(Instrumentation base) {
        mBase = base;
    }

    /**
     * Each call wraps whatever is installed, so calling it twice nests one proxy inside another.
     */
    public static void attachContext(){
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // currentActivityThread is static, so Method.invoke ignores the object passed as its
            // target.
            Object currentActivityThread = currentActivityThreadMethod.invoke(activityThreadClass);
            Field mInstrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);
            Instrumentation mInstrumentation = (Instrumentation) mInstrumentationField.get(currentActivityThread);
            //替换mInstrumentation
            ActivityProxyInstrumentation seatInstrumentation = new ActivityProxyInstrumentation(mInstrumentation);
            // Only the ActivityThread field changes; an Activity's own mInstrumentation field,
            // which replaceInstrumentation reads, is not touched here.
            mInstrumentationField.set(currentActivityThread, seatInstrumentation);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static void replaceInstrumentation(Activity activity) {
        try {
            Class<Activity> clazz = Activity.class;
            // The field is declared on Activity itself, so looking it up on Activity.class finds
            // it for any subclass instance passed in.
            Field mInstrumentationField = clazz.getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);
            Instrumentation mInstrumentation = (Instrumentation) mInstrumentationField.get(activity);
            //替换mInstrumentation
            ActivityProxyInstrumentation seatInstrumentation = new ActivityProxyInstrumentation(mInstrumentation);
            mInstrumentationField.set(activity, seatInstrumentation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces mCalled to true before the base destroy runs, then catches any Exception from it and
     * prints it instead of passing it on; Errors still propagate. If setting the flag fails,
     * destruction still goes ahead.
     */
    @Override
    public void callActivityOnDestroy(Activity activity) {
        try {
            Class<?> clz = Class.forName("android.app.Activity");
            Field mCalledField = clz.getDeclaredField("mCalled");
            mCalledField.setAccessible(true);
            mCalledField.set(activity, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            super.callActivityOnDestroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Instrumentation's own teardown likewise prints exceptions instead of passing them on.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
