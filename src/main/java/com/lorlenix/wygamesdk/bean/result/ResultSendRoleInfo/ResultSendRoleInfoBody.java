package com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo;

/**
 * Answer to the role report. status "ok" on success, else errmsg tells why.
 */
public class ResultSendRoleInfoBody {

    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
