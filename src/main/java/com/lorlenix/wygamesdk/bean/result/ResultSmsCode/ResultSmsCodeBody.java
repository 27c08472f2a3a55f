package com.lorlenix.wygamesdk.bean.result.ResultSmsCode;

/**
 * Answer to the SMS code request. status "ok" on success, else errmsg tells why.
 */
public class ResultSmsCodeBody {

    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
