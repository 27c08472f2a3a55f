package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * Label under a login entry: text and colour "#RRGGBB".
 */
public class ResultInitSkinLoginLabel {

    private String text;
    private String color;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
