/*
 * Mutable body that pairs two string lists, open and close, with app, device and sdk objects and a
 * timestamp string; all six fields start null and are filled only through setters.
 */
package com.lorlenix.wygamesdk.bean.req.ReqOpenCloseApp;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

import java.util.List;

/* 应用是否在开启\关闭状态接口：body数据*/
public class ReqOpenCloseAppBody {

    /**
     * The list reference itself is stored, not a copy, so later changes the caller makes to that
     * list show through getOpen.
     */
    private List<String> open;

    private List<String> close;

    private ReqBodyApp app;

    private ReqBodyDevice device;

    private ReqBodySdk sdk;

    /**
     * Timestamp is kept as a string with no format check; whatever the caller sets is returned
     * unchanged, and null until set.
     */
    private String timestamp;

    public void setOpen(List<String> open){
        this.open = open;
    }
    public List<String> getOpen(){
        return this.open;
    }
    public void setClose(List<String> close){
        this.close = close;
    }
    public List<String> getClose(){
        return this.close;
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

    public void setTimestamp(String timestamp){
        this.timestamp = timestamp;
    }
    public String getTimestamp(){
        return this.timestamp;
    }
}
