package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * Text colour "#RRGGBB" of the SDK screens.
 */
public class ResultInitSkinThemeFont {

    private String color;

    public String getColor() {
        return color;
    }
}
