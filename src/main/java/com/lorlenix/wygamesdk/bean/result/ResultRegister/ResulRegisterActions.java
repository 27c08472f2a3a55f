package com.lorlenix.wygamesdk.bean.result.ResultRegister;

/**
 * One entry of the register answer's "actions", shaped like ResulLoginActions.
 */
public class ResulRegisterActions {

    private String type;
    private String force; //"1"强制

    public String getType() {
        return type;
    }

    public String getForce() {
        return force;
    }
}
