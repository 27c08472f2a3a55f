/*
 * Two-field holder for a status string and an errmsg string, both null until their setters run and
 * returned unchanged by the getters.
 */
package com.lorlenix.wygamesdk.bean.result.ResultChangePwd;

/* 解析修改密码接口*/
public class ResultChangePwdBody {

    private String status;

    private String errmsg;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return errmsg;
    }

}
