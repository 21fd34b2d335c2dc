/*
 * Stand-in for the device-id SDK (com.bun.miitmdid): InitSdk answers OnSupport(true, supplier)
 * at once, inside the call, unless a test holds the answer back (holdAnswer). The OAID is a
 * random UUID made once per process.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    private static final String OAID = UUID.randomUUID().toString();

    /** Set by tests: InitSdk keeps the listener in held and does not answer it. */
    public static boolean holdAnswer;

    /** The listener kept while holdAnswer is set, for answer(held) later. */
    public static IIdentifierListener held;

    private MdidSdkHelper() {
    }

    /** Returns 0 after answering the listener (or keeping it, with holdAnswer). */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (holdAnswer) {
            held = listener;
        } else {
            answer(listener);
        }
        return 0;
    }

    /** Answers the listener with the OAID. */
    public static void answer(IIdentifierListener listener) {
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
    }
}
