package com.lorlenix.wygamesdk.result;

/**
 * Set by the game through WyGame.setSwitchAccountListener; called when the SDK has logged the
 * current account out (switch account, password changed), so the game returns to its login state.
 */
public interface SwitchAccountListener {

    /**
     * 账号已退出登录的回调
     */
    void onLogout();
}
