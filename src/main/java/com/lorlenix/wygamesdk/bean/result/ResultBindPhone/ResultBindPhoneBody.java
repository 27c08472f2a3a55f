package com.lorlenix.wygamesdk.bean.result.ResultBindPhone;

/**
 * Answer to binding a mobile number. status "ok" on success, else errmsg tells why.
 */
public class ResultBindPhoneBody {

    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
