/*
 * Decides whether the current process is the app's main process. It finds its own pid among the
 * ActivityManager's running app processes and compares that process's name with the package name.
 * A lookup that finds nothing or throws counts as the main process.
 */
package com.ralbetec.jalnoren.android.sharjah.context;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class ProcessUtil {

    public static boolean isMainProcess(Context context) {
        String mainProcessName = context.getPackageName();
        try {
            int myPid = Process.myPid();
            String currentProcessName = getProcessName(context, myPid);
            if (TextUtils.isEmpty(currentProcessName)) {
                return true;
            } else {
                // For package "com.app", process "com.app" gives true and "com.app:push" gives
                // false.
                return currentProcessName.equals(mainProcessName) && !currentProcessName.startsWith(mainProcessName + ":");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Scans the running processes one by one for the pid. It returns "" when the ActivityManager
     * or its list is unavailable, or when no entry has that pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            List<RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
            Iterator<RunningAppProcessInfo> localIterator = runningAppList.iterator();
            while (localIterator.hasNext()) {
                RunningAppProcessInfo runningAppProcessInfo = localIterator
                        .next();
                int localPid = runningAppProcessInfo.pid;
                if (localPid == pid) {
                    return runningAppProcessInfo.processName;
                }
            }
        }
        return "";
    }


}
