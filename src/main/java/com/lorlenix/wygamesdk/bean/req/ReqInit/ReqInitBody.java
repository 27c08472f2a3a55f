/*
 * Holds an init request body: app and sdk objects from the shared public-body package, an
 * init-specific device object, and a timestamp, each with a plain getter and setter.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

public class ReqInitBody {


    /**
     * app : R.xxxx
     * device : R.xxxxxx
     * sdk : R.xxxx
     * timestamp : xxxxxxxxxx
     */

    private ReqBodyApp app;
    /**
     * Unlike ReqBoostSendBody, which uses ReqBodyDevice, this body uses ReqInitDevice, which nests
     * the detailed device facts in a ReqInitExtend.
     */
    private ReqInitDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public ReqBodyApp getApp() {
        return app;
    }

    public void setApp(ReqBodyApp app) {
        this.app = app;
    }

    public void setDevice(ReqInitDevice device) {
        this.device = device;
    }

    public ReqInitDevice getDevice() {
        return device;
    }

    public ReqBodySdk getSdk() {
        return sdk;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
