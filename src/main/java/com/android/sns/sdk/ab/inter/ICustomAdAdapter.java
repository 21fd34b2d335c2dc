package com.android.sns.sdk.ab.inter;

/**
 * A channel ad adapter.
 */
public interface ICustomAdAdapter {

    /**
     * Triggers the adapter's ad; adapters that show nothing on their own ignore it.
     */
    void mewTrigger();
}
