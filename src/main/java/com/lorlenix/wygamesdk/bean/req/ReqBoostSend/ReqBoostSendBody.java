/*
 * Holds a boost-send request: a boost string, the app, device and sdk objects from the shared
 * public-body package, and a timestamp. Each field has a plain getter and setter with no
 * validation or defaults, so unset fields read as null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqBoostSend;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

public class ReqBoostSendBody {


    /**
     * boost : xxxxxxxxx
     * timestamp : xxxxxxxxxx
     */

    private String boost;
    /**
     * The app, device and sdk objects are stored by reference, exactly as handed to their setters.
     */
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public String getBoost() {
        return boost;
    }

    public void setBoost(String boost) {
        this.boost = boost;
    }

    public ReqBodyApp getApp() {
        return app;
    }

    public void setApp(ReqBodyApp app) {
        this.app = app;
    }

    public ReqBodyDevice getDevice() {
        return device;
    }

    public void setDevice(ReqBodyDevice device) {
        this.device = device;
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
