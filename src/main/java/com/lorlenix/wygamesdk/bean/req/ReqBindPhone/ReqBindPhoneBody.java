/*
 * Plain holder for a phone-binding request: the mobile number, the SMS code, the user object and a
 * timestamp. Each field is set and read through a getter/setter pair with no checks, so any field
 * may stay null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqBindPhone;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqBindPhoneBody {


    /**
     * mobile : xxxxxxxxxxx
     * sms_code : xxxxxx
     * user : {"user_id":123,"token":"123xxxxxxx"}
     * timestamp : xxxxxxxx
     */

    private String mobile;
    private String sms_code;
    /**
     * The setter stores the ReqBodyUser reference as passed, so later changes to that object show
     * through here.
     */
    private ReqBodyUser user;
    private String timestamp;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public String getSms_code() {
        return sms_code;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
