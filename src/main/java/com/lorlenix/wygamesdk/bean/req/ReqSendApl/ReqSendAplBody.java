/*
 * Mutable body with two raw lists, app_list and sys_list, plus app, device and sdk objects and a
 * timestamp; every field is filled through a setter and read back through its getter.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSendApl;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

import java.util.List;

/*
  应用列表上报接口，body数据
 */
public class ReqSendAplBody {

    /**
     * Raw List type: any element type is accepted and returned without a cast or check, so callers
     * must agree on what the elements are.
     */
    private List app_list;

    private List sys_list;

    private ReqBodyApp app;

    private ReqBodyDevice device;

    private ReqBodySdk sdk;

    private String timestamp;

    public List getApp_list() {
        return app_list;
    }

    /**
     * Stores the given list reference; later changes to that list are seen through getApp_list,
     * and null is kept as null.
     */
    public void setApp_list(List app_list) {
        this.app_list = app_list;
    }

    public List getSys_list() {
        return sys_list;
    }

    public void setSys_list(List sys_list) {
        this.sys_list = sys_list;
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
