/*
 * Stand-in for the identifier holder of the device OAID service (MSA mdid SDK), which no package
 * registry serves. Only the member OaidHelper calls is here.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    /** The device's OAID. */
    String getOAID();
}
