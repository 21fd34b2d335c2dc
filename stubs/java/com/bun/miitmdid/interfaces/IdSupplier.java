/*
 * Stand-in for the device-id SDK (com.bun.miitmdid): gives the device's OAID.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    boolean isSupported();
}
