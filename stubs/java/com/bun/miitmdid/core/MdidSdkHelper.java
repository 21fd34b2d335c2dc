/*
 * Stand-in for the device-id SDK (com.bun.miitmdid): InitSdk answers OnSupport(true, supplier)
 * at once, inside the call. The OAID is a random UUID made once per process.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    private static final String OAID = UUID.randomUUID().toString();

    private MdidSdkHelper() {
    }

    /** Returns 0 after answering the listener. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return OAID;
                }

                @Override
                public boolean isSupported() {
                    return true;
                }
            });
        }
        return 0;
    }
}
