package com.lorlenix.wygamesdk.bean.cp;

/**
 * Login result handed to the game: the SDK user id and the session token.
 */
public class LoginInfo {

    private String uid;    //用户ID
    private String token;  //登录令牌

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
