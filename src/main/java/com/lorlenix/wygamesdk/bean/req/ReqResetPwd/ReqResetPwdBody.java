/*
 * Mutable body for a mobile number, an sms_code and a new_password, plus app, device and sdk
 * objects and a timestamp; each field has its own setter and getter, and no method reads another
 * field.
 */
package com.lorlenix.wygamesdk.bean.req.ReqResetPwd;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

/* 重新设置密码接口，body数据 */
public class ReqResetPwdBody {

    /**
     * mobile and sms_code are strings, so leading zeros or a plus sign survive; no length or digit
     * check is done here.
     */
    private String mobile;

    private String sms_code;

    /**
     * new_password is stored exactly as set, with no comparison or validation against any other
     * value.
     */
    private String new_password;

    private ReqBodyApp app;

    private ReqBodyDevice device;

    private ReqBodySdk sdk;

    private String timestamp;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public String getNew_password() {
        return new_password;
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

    /**
     * Returns null if setTimestamp was never called.
     */
    public String getTimestamp() {
        return this.timestamp;
    }

}
