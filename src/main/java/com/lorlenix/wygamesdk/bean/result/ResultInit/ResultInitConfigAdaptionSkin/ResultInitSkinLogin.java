/*
 * Groups five per-option settings, guest, register, mobile, weixin and one_click, each a separate
 * typed object that stays null until its setter runs.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLogin {
    private ResultInitSkinLoginGuest guest;
    private ResultInitSkinLoginRegister register;
    private ResultInitSkinLoginMobile mobile;
    /**
     * The field named weixin uses type ResultInitSkinLoginWx, and one_click uses
     * ResultInitSkinLoginFast, so type names do not mirror property names; match by getter, not by
     * type name.
     */
    private ResultInitSkinLoginWx weixin;
    private ResultInitSkinLoginFast one_click;

    public ResultInitSkinLoginGuest getGuest() {
        return guest;
    }

    public void setGuest(ResultInitSkinLoginGuest guest) {
        this.guest = guest;
    }

    public ResultInitSkinLoginRegister getRegister() {
        return register;
    }

    public void setRegister(ResultInitSkinLoginRegister register) {
        this.register = register;
    }

    public ResultInitSkinLoginMobile getMobile() {
        return mobile;
    }

    public void setMobile(ResultInitSkinLoginMobile mobile) {
        this.mobile = mobile;
    }

    public ResultInitSkinLoginWx getWeixin() {
        return weixin;
    }

    public void setWeixin(ResultInitSkinLoginWx weixin) {
        this.weixin = weixin;
    }

    public ResultInitSkinLoginFast getOne_click() {
        return one_click;
    }

    public void setOne_click(ResultInitSkinLoginFast one_click) {
        this.one_click = one_click;
    }

}
