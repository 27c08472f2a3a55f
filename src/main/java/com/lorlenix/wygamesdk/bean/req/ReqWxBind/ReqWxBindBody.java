/*
 * Mutable body linking a user object with a weixin object and a timestamp string; the three fields
 * start null and are set and read independently.
 */
package com.lorlenix.wygamesdk.bean.req.ReqWxBind;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

/*
* 微信绑定接口body数据*/

public class ReqWxBindBody {

    private ReqBodyUser user;

    /**
     * Holds the object reference as passed, so later edits to that object are visible here.
     */
    private ReqWxBindWeixin weixin;

    private String timestamp;

    public ReqBodyUser getUser() {
        return user;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public ReqWxBindWeixin getWeixin() {
        return weixin;
    }

    public void setWeixin(ReqWxBindWeixin weixin) {
        this.weixin = weixin;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

}
