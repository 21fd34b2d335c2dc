/*
 * Obtains the device OAID through MdidSdkHelper and hands it to an IOaidUpdate callback.
 * getOaidVersion probes the SDK by reflection and stores the result in the static CURRENT_VERSION.
 * initOAID uses that result to choose between a direct three-argument InitSdk call and a
 * reflective InitCert followed by a six-argument InitSdk. Either way, an IIdentifier listener
 * later forwards the OAID, or an empty string, to the callback and reports a SDK_GET_OAID event
 * through ProgressReport.
 */
package com.android.sns.sdk.base.oaid;

import android.content.Context;

import com.android.sns.sdk.NativeLoader;
import com.android.sns.sdk.base.net.ProgressReport;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class OAIDHelper {
    private static final String TAG = "OAIDHelper";
    private static final String KEY_GET_OAID = "SDK_GET_OAID";
    public static long VERSION_125 = 125;
    public static long VERSION_222 = 222;
    public static long CURRENT_VERSION = VERSION_125;


    private OAIDHelper() {
    }

    /**
     * Resets to VERSION_125 on every call and switches to VERSION_222 only when the static
     * SDK_VERSION_CODE field exists and can be read. The field's value is ignored, and a missing
     * or inaccessible field leaves VERSION_125.
     */
    public static long getOaidVersion() {
        CURRENT_VERSION = VERSION_125;
        try {
            // Only newer SDK versions declare this field
            Field field = MdidSdkHelper.class.getDeclaredField("SDK_VERSION_CODE");
            field.setAccessible(true);
            field.getInt(null);
            CURRENT_VERSION = VERSION_222;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return CURRENT_VERSION;
    }

    public static void initLibrary() {
        try {
            // Any load failure, including linkage errors, is swallowed, so callers cannot tell
            // whether the library is present.
            NativeLoader.loadLibrary("msaoaidsec");
        } catch (Throwable ignore) {
        }
    }


    /**
     * Set only by the reflective init path and read later in onSupport's failure report. It stays
     * false after a VERSION_125 init.
     */
    private static boolean isCertInit = false;

    /**
     * The OAID arrives asynchronously through IIdentifier, not through a return value. An exception
     * on the way there sends "" to update here.
     */
    public static void initOAID(Context context, IOaidUpdate update) {
        try {
            int errCode = -1;
            // Probes the SDK again on every call, which also refreshes CURRENT_VERSION.
            if (getOaidVersion() == VERSION_125) {
                errCode = MdidSdkHelper.InitSdk(context, true, new IIdentifier(context, update));
            } else {
                try {
                    //初始化之前调用此方法
                    Method initCertMethod = MdidSdkHelper.class.getMethod("InitCert", Context.class, String.class);
                    initCertMethod.setAccessible(true);
                    if (initCertMethod != null) {
                        // The certificate asset is named after the package, for example
                        // com.example.app.cert.pem. A missing asset passes an empty string to
                        // InitCert.
                        String pem = loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem");
                        // InitCert runs before InitSdk, and its result is kept only for the
                        // failure report in onSupport.
                        isCertInit = (boolean) initCertMethod.invoke(null, context, pem);
                    }

                    Method initSdkMethod = MdidSdkHelper.class.getMethod("InitSdk", Context.class, boolean.class, boolean.class, boolean.class, boolean.class, IIdentifierListener.class);
                    initSdkMethod.setAccessible(true);
                    if (initSdkMethod != null) {
                        errCode = (int) initSdkMethod.invoke(null, context, true, true, false, false, new IIdentifier(context, update));
                    }
                } catch (Exception e) {
                    // Any reflective failure, including InitCert or InitSdk throwing, resets
                    // errCode and sends an empty OAID at once, so update must be non-null here.
                    e.printStackTrace();
                    errCode = -1;
                    update.update("");
                }
            }
            switch (errCode) {
                case 1008611:
                case 1008612:
                case 1008613:
                case 1008614:
                case 1008615:
                case 1008616:
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers the direct InitSdk call and anything else thrown outside the inner catch. It
            // sends an empty OAID and reports the exception message under SDK_GET_OAID.
            update.update("");
            String message = "exception " + e.getLocalizedMessage();
            ProgressReport.reportCustomEvent(context, KEY_GET_OAID, message);
        }
    }

    /**
     * Update may be null, in which case only the report event is sent.
     */
    public static class IIdentifier implements IIdentifierListener {
        private IOaidUpdate update;
        private Context context;

        public IIdentifier(Context context, IOaidUpdate update) {
            this.update = update;
            this.context = context;
        }

        @Override
        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
            // A supported device with a supplier forwards the OAID and reports the OAID itself as
            // the event value. Otherwise an empty string is sent, and the report carries both
            // support flags.
            if (isSupport && idSupplier != null) {
                String oaid = idSupplier.getOAID();
                if (update != null) {
                    update.update(oaid);
                }
                ProgressReport.reportCustomEvent(context, KEY_GET_OAID, oaid);
            } else {
                if (update != null) {
                    update.update("");
                }
                String message = "未获取oaid " + isSupport + " " + (idSupplier != null ? idSupplier.isSupported() : "false");
                ProgressReport.reportCustomEvent(context, KEY_GET_OAID, message);
            }
        }

        /**
         * Single-argument form. A null supplier is the only failure case, and its report includes
         * isCertInit from the most recent reflective init.
         */
        public void onSupport(IdSupplier supplier) {
            if (supplier != null) {
                String oaid = supplier.getOAID();
                if (update != null) {
                    update.update(oaid);
                }
                ProgressReport.reportCustomEvent(context, KEY_GET_OAID, oaid);
            } else {
                if (update != null) {
                    update.update("");
                }
                String message = "未获取oaid " + "isCertInit" + isCertInit + " = " + false;
                ProgressReport.reportCustomEvent(context, KEY_GET_OAID, message);
            }
        }
    }

    public static String loadPemFromAssetFile(Context context, String pemAssetsName) {
        // Try-with-resources closes the asset stream on every exit path.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(pemAssetsName)))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                // A newline follows every line, so an asset with lines A and B yields "A\nB\n".
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
        }
        // Reached only when opening or reading the asset throws IOException.
        return "";
    }

    public interface IOaidUpdate {
        void update(String oaid);
    }
}
