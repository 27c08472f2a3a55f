/*
 * Holds a parsed login response: a status string, an error message, the user record and a list of
 * action entries. Every field is null until its setter runs, and nothing is validated.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

import java.util.List;

public class ResultLoginBody{
    private String status;
    private String errmsg;
    private ResultLoginUser user;
    private List<ResulLoginActions> actions;

    public void setStatus(String status){
        this.status = status;
    }
    public String getStatus(){
        return this.status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public ResultLoginUser getUser() {
        return user;
    }

    public void setUser(ResultLoginUser user) {
        this.user = user;
    }

    public List<ResulLoginActions> getActions() {
        return actions;
    }

    /**
     * The caller's list is stored as is, not copied, so later changes to it show through
     * getActions.
     */
    public void setActions(List<ResulLoginActions> actions) {
        this.actions = actions;
    }
}
