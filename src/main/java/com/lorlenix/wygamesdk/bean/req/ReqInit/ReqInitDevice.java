/*
 * Pairs a device id string with a ReqInitExtend holding the detailed device facts. ReqInitBody
 * carries one of these as its device.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

public class ReqInitDevice {

    /**
     * id : xxxxxxxxxxxxxxxxxxxxxxx
     * extend : R.xxxx
     */

    private String id;
    private ReqInitExtend extend;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ReqInitExtend getExtend() {
        return extend;
    }

    public void setExtend(ReqInitExtend extend) {
        this.extend = extend;
    }

}
