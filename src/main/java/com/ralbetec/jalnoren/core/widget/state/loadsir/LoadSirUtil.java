/*
 * Detaches the view that another layout will replace and records where it sat. For an Activity
 * this is the first child of android.R.id.content at index 0. For a View it is the view itself at
 * its position within its parent. The returned TargetContext carries the context, parent, detached
 * view and index. isMainThread is a separate looper check.
 */
package com.ralbetec.jalnoren.core.widget.state.loadsir;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.core.widget.state.loadsir.core.TargetContext;

public class LoadSirUtil {

    public static TargetContext getTargetContext(Object target) {
        ViewGroup contentParent;
        Context context;

        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            context = activity;
            contentParent = activity.findViewById(android.R.id.content);
        } else if (target instanceof View) {
            context = ((View) target).getContext();
            contentParent = (ViewGroup) ((View) target).getParent();
        } else {
            throw new IllegalArgumentException("The target must be within Activity, Fragment, View.");
        }

        // A View with no parent gives a null parent and a count of 0, so index stays 0 and the
        // view is returned without being removed.
        int contentChildCount = contentParent == null ? 0 : contentParent.getChildCount();
        View oldContent = null;
        int index = 0;
        if (target instanceof View) {
            oldContent = (View) target;
            for (int i = 0; i < contentChildCount; i++) {
                if (contentParent.getChildAt(i) == oldContent) {
                    index = i;
                    break;
                }
            }
        } else if (contentParent != null) {
            oldContent = contentParent.getChildAt(0);
        }

        // Only reachable when an Activity's content container is missing or has no child.
        if (oldContent == null) {
            String message = String.format(
                    "enexpected error when register LoadSir in %s", target.getClass().getSimpleName());
            throw new IllegalArgumentException(message);
        }

        if (contentParent != null) {
            // After this removal, the slot at index in contentParent no longer holds the old view.
            contentParent.removeView(oldContent);
        }

        return new TargetContext(context, contentParent, oldContent, index);
    }

    public static boolean isMainThread() {
        // Returns false on any thread without a looper, because myLooper then returns null.
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
