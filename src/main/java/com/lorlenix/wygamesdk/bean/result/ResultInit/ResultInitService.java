package com.lorlenix.wygamesdk.bean.result.ResultInit;

/**
 * The customer service of config.service: phone, QQ and web page.
 */
public class ResultInitService {

    private String phone;
    private String qq;
    private String url;

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getUrl() {
        return url;
    }
}
