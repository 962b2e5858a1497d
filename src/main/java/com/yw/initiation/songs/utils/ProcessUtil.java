/*
 * Decides whether the running process is the app's main process. It finds the process name by
 * matching the current PID against the running processes and compares that name with the package
 * name.
 */
package com.yw.initiation.songs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class ProcessUtil {

    public static boolean isAppMainProcess(Context context){
        String packageName = context.getPackageName();
        try {
            String processName = getAppNameByPID(context, android.os.Process.myPid());
            // If no process name is found, the process is treated as the main process. A name such
            // as "pkg:push" does not equal "pkg", so it returns false.
            if(TextUtils.isEmpty(processName)){
                return true;
            }
            // 如果有子进程, 返回false
            return processName.equals(packageName) && !processName.startsWith(packageName + ":");
        }catch (Exception exception) {
            // Any failure during the lookup is logged and also treated as the main process.
            exception.printStackTrace();
            return true;
        }
    }

    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        // The empty string means no running process matched the PID.
        return "";
    }
}
