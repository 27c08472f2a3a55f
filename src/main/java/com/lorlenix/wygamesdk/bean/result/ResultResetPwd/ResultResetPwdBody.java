package com.lorlenix.wygamesdk.bean.result.ResultResetPwd;

/**
 * Answer to the password reset. status "ok" on success, else errmsg tells why; user names the
 * account whose password was reset.
 */
public class ResultResetPwdBody {

    private String status;
    private String errmsg;
    private ResultResetPwdUser user;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ResultResetPwdUser getUser() {
        return user;
    }
}
