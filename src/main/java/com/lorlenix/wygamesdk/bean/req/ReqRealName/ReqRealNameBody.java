/*
 * Mutable body holding real_id, real_name, a user object and a timestamp string; with only the
 * default constructor, each field stays null until its setter runs.
 */
package com.lorlenix.wygamesdk.bean.req.ReqRealName;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqRealNameBody {

    private String real_id;

    private String real_name;

    /**
     * This body carries a user object in place of the app, device and sdk objects used by the
     * other request bodies.
     */
    private ReqBodyUser user;

    private String timestamp;

    public void setReal_id(String real_id){
        this.real_id = real_id;
    }
    public String getReal_id(){
        return this.real_id;
    }
    public void setReal_name(String real_name){
        this.real_name = real_name;
    }
    public String getReal_name(){
        return this.real_name;
    }
    public ReqBodyUser getUser() {
        return user;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setTimestamp(String timestamp){
        this.timestamp = timestamp;
    }
    public String getTimestamp(){
        return this.timestamp;
    }

}
