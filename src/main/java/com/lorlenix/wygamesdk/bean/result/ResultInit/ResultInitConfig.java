/*
 * Holds the config section of an init reply: an auto_login string plus docker, adaption, service
 * and user_center sub-objects, each null until set. ResultInitBody reaches it through getConfig.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitConfig {
    private String auto_login;
    private ResultInitDocker docker;
    private ResultInitadaption adaption;
    private ResultInitService service;
    private ResultInitUserCenter user_center;

    /**
     * auto_login is kept as raw text rather than a boolean, so callers decide how to read it and
     * must handle null when it was never set.
     */
    public void setAuto_login(String auto_login) {
        this.auto_login = auto_login;
    }

    public String getAuto_login() {
        return auto_login;
    }

    public ResultInitDocker getDocker() {
        return docker;
    }

    public void setDocker(ResultInitDocker docker) {
        this.docker = docker;
    }

    public ResultInitadaption getAdaption() {
        return adaption;
    }

    public void setAdaption(ResultInitadaption adaption) {
        this.adaption = adaption;
    }

    public ResultInitService getService() {
        return service;
    }

    public void setService(ResultInitService service) {
        this.service = service;
    }

    public ResultInitUserCenter getUser_center() {
        return user_center;
    }

    public void setUser_center(ResultInitUserCenter user_center) {
        this.user_center = user_center;
    }
}
