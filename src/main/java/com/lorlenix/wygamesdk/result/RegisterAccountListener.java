package com.lorlenix.wygamesdk.result;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;

/**
 * Set by the game through WyGame.setRegisterAccountListener; called when a login created a new
 * account (the server answered created "1").
 */
public interface RegisterAccountListener {

    /**
     * 新账号注册成功的回调
     *
     * @param loginInfo 新账号的用户id和token
     */
    void onRegister(LoginInfo loginInfo);
}
