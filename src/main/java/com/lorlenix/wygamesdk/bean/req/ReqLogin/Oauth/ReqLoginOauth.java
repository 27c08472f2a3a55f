/*
 * Mutable holder that groups an app object, a user object and a src string, with one getter and
 * one setter for each.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * Login oauth : 第三方登录请求数据
 */
public class ReqLoginOauth {
    private ReqLoginOauthApp app;
    private ReqLoginOauthUser user;
    private String src;

    /**
     * This is the only constructor, so all three values must be given up front; nothing is
     * checked, so null arguments are stored and later returned as is.
     */
    public ReqLoginOauth(ReqLoginOauthApp app, ReqLoginOauthUser user, String src) {
        this.app = app;
        this.user = user;
        this.src = src;
    }

    public ReqLoginOauthApp getApp() {
        return app;
    }

    public void setApp(ReqLoginOauthApp app) {
        this.app = app;
    }

    public ReqLoginOauthUser getUser() {
        return user;
    }

    public void setUser(ReqLoginOauthUser user) {
        this.user = user;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
