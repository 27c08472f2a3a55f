/*
 * Holds one login option's skin settings: a status string, a ResultInitSkinLoginLabel, an image
 * string and an only_login string, all null until set.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginRegister {
    private String status;
    private ResultInitSkinLoginLabel label;
    private String image;
    /**
     * only_login is plain text like status, not a boolean, so any check on it compares strings.
     */
    private String only_login;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ResultInitSkinLoginLabel getLabel() {
        return label;
    }

    public void setLabel(ResultInitSkinLoginLabel label) {
        this.label = label;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getOnly_login() {
        return only_login;
    }

    public void setOnly_login(String only_login) {
        this.only_login = only_login;
    }

}
