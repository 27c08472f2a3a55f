/*
 * Holds the adaption part of ResultInitConfig: four strings, type, bangs, iPhoneX and orientation,
 * and a ResultInitSkin, each null until set.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkin;

public class ResultInitadaption {

    private String type;

    private ResultInitSkin skin;

    private String bangs;

    private String iPhoneX;

    private String orientation;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ResultInitSkin getSkin() {
        return skin;
    }

    public void setSkin(ResultInitSkin skin) {
        this.skin = skin;
    }

    public String getBangs() {
        return bangs;
    }

    public void setBangs(String bangs) {
        this.bangs = bangs;
    }

    /**
     * These accessor names keep the field's lowercase first letter right after get and set, so the
     * bean property matches the field name. Capitalizing it would change the name a name-based
     * binder looks for.
     */
    public String getiPhoneX() {
        return iPhoneX;
    }

    public void setiPhoneX(String iPhoneX) {
        this.iPhoneX = iPhoneX;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
