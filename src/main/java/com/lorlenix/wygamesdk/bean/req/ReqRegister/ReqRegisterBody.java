/*
 * Mutable body combining username and password strings with app, device and sdk objects and a
 * timestamp; fields are set one by one after the default constructor and read back unchanged.
 */
package com.lorlenix.wygamesdk.bean.req.ReqRegister;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

public class ReqRegisterBody {
    private String username;
    /**
     * The password is kept as the plain string given to setPassword; nothing here hashes, trims or
     * checks it.
     */
    private String password;
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    /**
     * Timestamp is a free-form string, so callers decide its format; getTimestamp returns null
     * until it is set.
     */
    private String timestamp;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
