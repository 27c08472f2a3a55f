package com.lorlenix.wygamesdk.bean.result.ResultLogin;

/**
 * One entry of the login answer's "actions": type "mobile", "real_name" or "subscribe"; force "1"
 * makes the step mandatory.
 */
public class ResulLoginActions {

    private String type;
    private String force; //"1"强制

    public String getType() {
        return type;
    }

    public String getForce() {
        return force;
    }
}
