package com.lorlenix.wygamesdk.bean.result.ResultWxBind;

/**
 * Answer to binding a WeChat account. status "ok" on success, else errmsg tells why.
 */
public class ResultWxBindBody {

    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
