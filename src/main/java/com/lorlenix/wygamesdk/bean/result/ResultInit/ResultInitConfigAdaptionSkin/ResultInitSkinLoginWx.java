package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * The weixin (WeChat) login entry; same shape as the register entry (status, label, image, only_login).
 */
public class ResultInitSkinLoginWx extends ResultInitSkinLoginRegister {
}
