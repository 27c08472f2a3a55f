package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

/**
 * Common "device" part of a request: the device id, the same one the init request sends in
 * ReqInitDevice, and the OAID.
 */
public class ReqBodyDevice {

    private String id;//设备ID
    private String oaid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
