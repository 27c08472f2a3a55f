package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

/**
 * Common "user" part of a request: {"user_id":123,"token":"123xxxxxxx"}, the logged-in user and
 * the session token.
 */
public class ReqBodyUser {

    private String user_id;//用户ID
    private String token;//登录令牌

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
