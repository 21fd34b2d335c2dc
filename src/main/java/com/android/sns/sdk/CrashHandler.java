package com.android.sns.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.sns.sdk.base.net.ProgressReport;

/**
 * Process-wide handler that reports an uncaught throwable as a custom "UCE" event, prints its stack
 * trace, then hands it on to the default handler set before (which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 程序崩溃上报标识
    public static final String UCE_EVENT = "UCE";

    private static final String TAG = "SnsCrashHandler";

    private Context appContext;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(){

    }

    /**
     * Takes the place of the default handler set before and keeps it to hand throwables on to.
     * Keeping the application context means the handler never holds on to an Activity.
     */
    public void init(Context ctx){
        appContext = ctx.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        Throwable cause = throwable.getCause();
        // Prefers the cause's message over the wrapper's. The result may be null if neither
        // throwable has a message.
        String msg = cause != null ? cause.getMessage() : throwable.getMessage();
        ProgressReport.reportCustomEvent(appContext, UCE_EVENT, msg);
        throwable.printStackTrace();
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }


    public static class InstanceHolder{
        /**
         * Created eagerly when InstanceHolder loads, so every caller shares one handler.
         */
        private static volatile CrashHandler instance = new CrashHandler();

        private InstanceHolder(){

        }

        public static CrashHandler get(){
            return instance;
        }
    }

    public static final CrashHandler getInstance(){
        return InstanceHolder.get();
    }
}
