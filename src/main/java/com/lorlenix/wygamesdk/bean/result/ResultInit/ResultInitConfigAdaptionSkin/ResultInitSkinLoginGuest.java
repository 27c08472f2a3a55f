package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * The guest (visitor) login entry; same shape as the register entry (status, label, image, only_login).
 */
public class ResultInitSkinLoginGuest extends ResultInitSkinLoginRegister {
}
