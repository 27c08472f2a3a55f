package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * The one_click (one-click) login entry; same shape as the register entry (status, label, image, only_login).
 */
public class ResultInitSkinLoginFast extends ResultInitSkinLoginRegister {
}
