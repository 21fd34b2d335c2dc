/*
 * Runs the SDK start-up from the Application: crash handler and context manager first, then the
 * native library and OAID helper, device ids in the main process only, a randomly chosen server
 * URL, and two progress events.
 */
package com.android.sns.sdk;

import android.app.Application;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.oaid.OAIDHelper;

public class BaseApplicationController {
    private static final String TAG = "SnsBaseApplicationCtrl";

    public BaseApplicationController() {
    }

    /**
     * ContextManager is initialized before the progress reports, which read the application
     * context back from it.
     */
    public void onApplicationCreate(Application application) {
        CrashHandler.getInstance().init(application.getApplicationContext());
        ContextManager.getInstance().init(application);
        this.initNativeLibrary();
        // Only the main process initializes the uuid and the IMEI; other processes skip them.
        if (ProcessUtil.isMainProcess(application)) {
            DeviceIdManager.initUuid(application.getApplicationContext());
            DeviceIdManager.initImei(application.getApplicationContext());
        }

        ServerUrlManager.initNetConfig();
        ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "checkURL...");
        ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "\u52a0\u8f7dso...");
    }

    /**
     * System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found, which ends
     * onApplicationCreate before the ids and net config are set up.
     */
    public void initNativeLibrary() {
        NativeLoader.loadLibrary(SdkConstants.LIB_NAME);
        OAIDHelper.initLibrary();
    }
}
