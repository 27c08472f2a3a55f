/*
 * Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth, a vendor AAR that no
 * package registry serves). The stand-in answers as a phone whose carrier offers no one-click
 * login. The answer of an environment check or token request, read from its JSON text.
 */
package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        return new Gson().fromJson(json, TokenRet.class);
    }

    /**
     * JSON text of this answer, as the listeners receive it.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
