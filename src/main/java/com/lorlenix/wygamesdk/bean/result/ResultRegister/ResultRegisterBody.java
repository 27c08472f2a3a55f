/*
 * Holds a parsed register response: a status string, an error message, the registered user and a
 * list of action entries. Each field is null until set, and no checks are made.
 */
package com.lorlenix.wygamesdk.bean.result.ResultRegister;

import java.util.List;

public class ResultRegisterBody{
    private String status;
    private String errmsg;
    private ResultRegisterUser user;
    private List<ResulRegisterActions> actions;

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

    public ResultRegisterUser getUser() {
        return user;
    }

    public void setUser(ResultRegisterUser user) {
        this.user = user;
    }

    public List<ResulRegisterActions> getActions() {
        return actions;
    }

    /**
     * The list reference is stored as given, not copied, so the caller and this object share it.
     */
    public void setActions(List<ResulRegisterActions> actions) {
        this.actions = actions;
    }
}
