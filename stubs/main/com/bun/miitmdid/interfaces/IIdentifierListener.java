/*
 * Stand-in for the listener type of the device OAID service (MSA mdid SDK), which no package
 * registry serves. OaidHelper implements it.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    /** Called with the service's answer: whether the device supports OAID, and the identifiers. */
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
