package com.lorlenix.wygamesdk.bean.result.ResultRealName;

/**
 * Answer to the real-name request. status "ok" on success, else errmsg tells why.
 */
public class ResultRealNameBody {

    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
