package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * The weixin (WeChat) login entry; same shape as the register entry (status, label, image, only_login),
 * with the game's WeChat app id that the WeChat login asks for.
 */
public class ResultInitSkinLoginWx extends ResultInitSkinLoginRegister {
    private String app_id;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
}
