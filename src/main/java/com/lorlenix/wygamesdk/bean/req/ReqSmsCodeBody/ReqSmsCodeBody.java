/*
 * Mutable body carrying a mobile string and a purpose string together with app, device and sdk
 * objects and a timestamp; the default constructor leaves all six null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSmsCodeBody;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

public class ReqSmsCodeBody {

    private String mobile;

    /**
     * purpose is a free string; nothing here limits it to a set of values, so any text set is
     * returned unchanged.
     */
    private String purpose;

    private ReqBodyApp app;

    private ReqBodyDevice device;

    private ReqBodySdk sdk;

    private String timestamp;


    /**
     * Each setter replaces one field only, and since no method reads another field, the order of
     * setter calls does not matter.
     */
    public void setMobile(String mobile){
        this.mobile = mobile;
    }
    public String getMobile(){
        return this.mobile;
    }
    public void setPurpose(String purpose){
        this.purpose = purpose;
    }
    public String getPurpose(){
        return this.purpose;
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
