/*
 * Holds a skin: a logo string, a ResultInitSkinTheme for colour, font and background, and a
 * ResultInitSkinLogin for the login options. ResultInitadaption reaches it through getSkin.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkin {
    private String logo;
    private ResultInitSkinTheme theme;
    private ResultInitSkinLogin login;

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public ResultInitSkinTheme getTheme() {
        return theme;
    }

    public void setTheme(ResultInitSkinTheme theme) {
        this.theme = theme;
    }

    public ResultInitSkinLogin getLogin() {
        return login;
    }

    public void setLogin(ResultInitSkinLogin login) {
        this.login = login;
    }
}
