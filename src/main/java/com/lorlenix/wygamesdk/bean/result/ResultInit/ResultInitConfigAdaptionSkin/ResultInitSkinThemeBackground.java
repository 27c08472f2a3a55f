package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * Panel background colour "#RRGGBB" of the SDK screens.
 */
public class ResultInitSkinThemeBackground {

    private String color;

    public String getColor() {
        return color;
    }
}
