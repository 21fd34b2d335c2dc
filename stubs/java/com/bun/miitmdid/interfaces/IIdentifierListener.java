/*
 * Stand-in for the device-id SDK (com.bun.miitmdid): the listener that receives the OAID.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
