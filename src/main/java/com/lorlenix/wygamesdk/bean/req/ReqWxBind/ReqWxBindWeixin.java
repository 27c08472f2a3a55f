package com.lorlenix.wygamesdk.bean.req.ReqWxBind;

/**
 * The "weixin" part of the WeChat bind request: the auth code the WeChat app returned.
 */
public class ReqWxBindWeixin {

    private String code; //微信授权code

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
