/*
 * Holds a theme as a colour string plus separate font and background objects, reached from
 * ResultInitSkin through getTheme.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinTheme {
    /**
     * color is stored exactly as given, with no parsing, so a malformed value only surfaces where
     * a caller converts it.
     */
    private String color;
    private ResultInitSkinThemeFont font;
    private ResultInitSkinThemeBackground background;

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public ResultInitSkinThemeFont getFont() {
        return font;
    }

    public void setFont(ResultInitSkinThemeFont font) {
        this.font = font;
    }

    public ResultInitSkinThemeBackground getBackground() {
        return background;
    }

    public void setBackground(ResultInitSkinThemeBackground background) {
        this.background = background;
    }

}
