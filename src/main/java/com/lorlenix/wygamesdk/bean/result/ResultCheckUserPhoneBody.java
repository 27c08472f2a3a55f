package com.lorlenix.wygamesdk.bean.result;

/**
 * Answer of the user phone check: the mobile number bound to the user, empty when none.
 */
public class ResultCheckUserPhoneBody {

    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
