package com.lorlenix.wygamesdk.result;

/**
 * Set by the game through WyGame.exit; called when the player confirms leaving the game, before
 * the SDK closes its views and ends the process.
 */
public interface OnExitListener {

    /**
     * 确认退出游戏的回调
     */
    void onExit();
}
