package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * The "user" part of a channel login: the channel's user id and token, and the player extras.
 */
public class ReqLoginOauthUser {
    private String open_id;
    private String token;
    private ReqLoginOauthUserExtend extend;

    public ReqLoginOauthUser(String open_id, String token, ReqLoginOauthUserExtend extend) {
        this.open_id = open_id;
        this.token = token;
        this.extend = extend;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getToken() {
        return token;
    }

    public ReqLoginOauthUserExtend getExtend() {
        return extend;
    }
}
