package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * The mobile (SMS) login entry; same shape as the register entry (status, label, image, only_login).
 */
public class ResultInitSkinLoginMobile extends ResultInitSkinLoginRegister {
}
