/*
 * Stand-in for the device OAID service's result codes (MSA mdid SDK), which no package registry
 * serves. Only the codes OaidHelper compares are here; the values are this stand-in's own.
 */
package com.bun.miitmdid.core;

public class ErrorCode {
    /** The device offers no OAID service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1;
    /** The service's configuration file could not be loaded. */
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 2;
    /** The device maker is not supported. */
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 3;
    /** The result is delivered later, through IIdentifierListener.OnSupport. */
    public static final int INIT_ERROR_RESULT_DELAY = 4;
    /** The service could not be called. */
    public static final int INIT_HELPER_CALL_ERROR = 5;
}
