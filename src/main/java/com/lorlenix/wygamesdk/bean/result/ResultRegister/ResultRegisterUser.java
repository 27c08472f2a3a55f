package com.lorlenix.wygamesdk.bean.result.ResultRegister;

/**
 * The "user" part of the register answer, shaped like ResultLoginUser.
 */
public class ResultRegisterUser {

    private String id; //用户ID
    private String name; //账号
    private String password; //密码
    private String token; //登录令牌
    private String created; //"1"新注册

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getCreated() {
        return created;
    }
}
