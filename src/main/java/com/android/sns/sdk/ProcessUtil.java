/*
 * Reports whether the app runs in its main process. It finds the running-process entry whose pid
 * matches its own and compares that entry's name with the package name.
 */
package com.android.sns.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

public class ProcessUtil {
    public static boolean isMainProcess(Application application) {
        int pId = android.os.Process.myPid();

        // If the list is null or no entry has this pid, no name is found and the method returns
        // false.
        String currentProcName = "";
        ActivityManager manager = (ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pId) {
                    currentProcName = processInfo.processName;
                }
            }
        }

        return currentProcName.equals(application.getApplicationContext().getPackageName());
    }
}
