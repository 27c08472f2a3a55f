/*
 * Handles the switch-account confirmation dialog: on confirm it closes the floating-ball sidebar,
 * runs the game's logout callback and switches the account, and it dismisses the dialog either
 * way.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Dialog;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.view.CommonDialog;

/**
 * 切换账号弹窗监听器
 */
final class SwitchAccountCloseListener implements CommonDialog.OnCloseListener {
    @Override
    public void onClick(Dialog dialog, boolean confirm) {
        if (confirm) {
            FloatingMagnetView.removeFloatBallSidebar();
            if (WyGame.sSwitchAccountListener != null) {
                WyGame.sSwitchAccountListener.onLogout();// 切换账号回调
                // The web game is notified only when a logout listener is set, a switch-account
                // URL exists and the option is shown.
                if (!TextUtils.isEmpty(SdkConfig.switchAccountUrl) &&
                        SdkConfig.showSwitchAccount) {
                    WebGameActivity.notifySwitchAccount();
                }
            }
            // Runs whether or not a logout listener is registered.
            if (WebGameActivity.fullScreenEnabled) {
                WyGame.switchAccount();
            }
        }
        dialog.dismiss();
    }
}
