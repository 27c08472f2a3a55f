package com.lorlenix.wygamesdk.bean.result.ResultLogin;

/**
 * The "user" part of the login answer: id, name, password, token, and created "1" when the login
 * just created the account.
 */
public class ResultLoginUser {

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
