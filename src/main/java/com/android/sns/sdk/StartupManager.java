/*
 * Static launch-time bookkeeping, run once through init. It starts a once-a-second reporting
 * timer, records the first-launch time, clears daily preference values when the day has changed,
 * and counts launches. It also forwards activity pause and stop to the timer scheduler. Order
 * matters: checkNewDay sets TimerUtil.isNewDay before it calls clearDailyPrefs, which reads that
 * flag.
 */
package com.android.sns.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.util.TimerUtil;

public class StartupManager {

    static private String TAG = "StartDataProessingManager";

    /**
     * Wall-clock milliseconds recorded in checkNewDay; it stays 0 until init has run.
     */
    static private long appStartTime;

    public static void init() {
        //启动1s定时器，上传日志
        startTimer();
        //保存第一次安装时间
        recordFirstLaunch();
        //day reset check
        checkNewDay();
        //记录次数
        recordLaunchCount();

        // A pause or stop of any activity is forwarded to TimerScheduler.
        ContextManager.getInstance().registerActivityLifecycleCallbacks(new ContextManager.ActivityLifecycleAdapter() {
            @Override
            public void onStopped(@NonNull Activity activity) {
                super.onStopped(activity);
                TimerScheduler.getInstance().onStop();
            }

            @Override
            public void onPaused(@NonNull Activity activity) {
                super.onPaused(activity);
                TimerScheduler.getInstance().onPause();
            }
        });
        ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "保存启动信息完成...");
    }

    private static void clearDailyPrefs() {
        // Acts only when checkNewDay has just flagged a new day, and clears the listed preference
        // names through SharedPrefsHelper.
        if (TimerUtil.isNewDay) {
            SharedPrefsHelper.clearMultiplePrefs(ContextManager.getInstance().getApplicationContext(), "pcsp",
                    "ajcsp", "fcsp", "hcsp", "icp", "atcsp", "baw");
        }
    }

    private static void recordLaunchCount() {
        // Stored in "imp" under "aalt" with a default of 0, so the first launch stores 1.
        int launchCount = SharedPrefsHelper.getInt2(ContextManager.getInstance().getApplicationContext(), "imp", "aalt", 0);
        launchCount = launchCount + 1;
        SharedPrefsHelper.putInt(ContextManager.getInstance().getApplicationContext(), "imp", "aalt", launchCount);
        GlobalEntryHolder.getInstance().saveLaunchTime();
    }

    private static void checkNewDay() {
        appStartTime = System.currentTimeMillis();
        // On the same day, stored daily values are kept. Otherwise the load date is saved, the
        // flag is set, and only then are the daily values cleared.
        if (TimerUtil.isSameDay(ContextManager.getInstance().getApplicationContext())) {
            TimerUtil.isNewDay = false;
        } else {
            //save to local
            SharedPrefsHelper.markLoadDate(ContextManager.getInstance().getApplicationContext());
            TimerUtil.isNewDay = true;
            clearDailyPrefs();
        }
    }

    public static long getStartTime() {
        return appStartTime;
    }


    //==============================以下为私有实现方法================================================

    private static void startTimer() {
        // The task starts with no delay and repeats every 1000 ms. A tick value of 0 reports the
        // bare name; 3 reports "Timer_Log_Reporting_3".
        TimerScheduler.getInstance().scheduleTask(new PendingTaskQueue.IntCallback() {
            @Override
            public void onProgress(int time) {
                ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "Timer_Log_Reporting" + (time == 0 ? "" : "_" + time));
            }
        }, 0L, 1000L);
    }

    /**
     * 记录首次安装时间
     */
    private static void recordFirstLaunch() {
        long value = SharedPrefsHelper.getLong2(ContextManager.getInstance().getApplicationContext(), "imp", "fi", 0L);
        // A value of 0 means nothing is stored yet, so only the first launch writes the time and
        // later launches keep it.
        if (value == 0) {
            SharedPrefsHelper.putLong(ContextManager.getInstance().getApplicationContext(), "imp", "fi", System.currentTimeMillis());
        }
    }

}
