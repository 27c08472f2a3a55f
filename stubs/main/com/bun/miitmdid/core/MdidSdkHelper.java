/*
 * Stand-in for the device OAID service (MSA mdid SDK), which no package registry serves. It answers
 * as a device without OAID support: InitSdk reports INIT_ERROR_DEVICE_NOSUPPORT and the listener is
 * never called, since there is no identifier to hand on. Only the member OaidHelper calls is here.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /**
     * Starts the identifier query. Returns a code of ErrorCode; only INIT_ERROR_RESULT_DELAY would
     * mean that the listener gets the result later.
     */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
