package com.lorlenix.wygamesdk.bean.result.ResultResetPwd;

/**
 * The "user" part of the password reset answer.
 */
public class ResultResetPwdUser {

    private String name; //账号

    public String getName() {
        return name;
    }
}
