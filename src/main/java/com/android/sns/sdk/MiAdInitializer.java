/*
 * Connects the MiMo mediation SDK to the host lifecycle. The native library loads when the custom
 * application is set up, and the SDK starts from onContextCreated with the "mi" property config.
 * The nested listener stores the outcome in the MiMoInfo singleton and reports it as a progress
 * event; secondInit picks the wording for the second pass.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.constants.BaseJniConstants;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.util.StringUtil;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MiAdInitializer implements SdkLifecycle {
    public static final String nativeLibName = "madblibs-lib";
    private final String tag = "MiInitProxy";
    /**
     * Set in onContextCreated before init and read by InitListener, so it reflects the context
     * that started the latest init.
     */
    private boolean secondInit = false;

    public class InitListener implements IMediationConfigInitListener {
        public Context context;

        public InitListener(Context context) {
            this.context = context;
        }

        @Override
        public void onFailed(int code) {
            MiMoInfo.getInstance().setEnabled(false);
            ProgressReport.reportCustomEventNewPoint(context,
                (secondInit ? "二次初始化失败" : "初始化失败") + code);
        }

        @Override
        public void onSuccess() {
            MiMoInfo.getInstance().setEnabled(true);
            ProgressReport.reportCustomEventNewPoint(context,
                secondInit ? "二次初始化成功" : "初始化成功");
        }
    }

    @Override
    public void onBaseContextAttached(Context context) {
    }

    @Override
    public void initCustomApplication(Application application) {
        // Loads the native library when the application starts; if the library is missing,
        // loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary(nativeLibName);
    }

    @Override
    public void onContextCreated(Context context) {
        // Init is skipped when third-party login mode is 1 or an earlier init already succeeded,
        // so calls after a success do nothing.
        if (GlobalEntryHolder.getInstance().useThirdLogin() == 1) {
            return;
        }
        if (MiMoInfo.getInstance().isEnabled()) {
            return;
        }
        // secondInit is true only when the context's class name matches the Unity activity; a
        // non-Activity context keeps the previous value.
        if (context != null && context instanceof Activity) {
            secondInit =
                context
                    .getClass()
                    .getName()
                    .equalsIgnoreCase(BaseJniConstants.UNITY_ACTIVITY_NAME);
        }
        PropertyConfig config = PropertyConfig.getInstanceFor("mi");
        if (config != null) {
            String appId = config.getString("id");
            // Debug mode needs the literal "true" in any letter case; a missing or different value
            // means false.
            boolean isDebug = "true"
                .equalsIgnoreCase(config.getString("debug"));
            // Without a non-empty id in the config, no init runs and the listener is never called.
            if (StringUtil.isNotEmptyString(appId)) {
                MIMOAdSdkConfig adSdkConfig = new MIMOAdSdkConfig.Builder().setDebug(isDebug).build();
                MiMoNewSdk.init(context.getApplicationContext(),
                        appId,
                        AppInfo.getGameName(context),
                        adSdkConfig,
                        new InitListener(context));
            }
        }
    }
}
