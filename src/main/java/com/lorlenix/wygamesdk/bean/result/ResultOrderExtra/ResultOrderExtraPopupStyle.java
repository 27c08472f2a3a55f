package com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;

/**
 * The "style" of the pop-up shown before paying: landscape "0"/"1"/"2", width and height in dp.
 */
public class ResultOrderExtraPopupStyle {

    private String landscape;
    private String width; //dp
    private String height; //dp

    public String getLandscape() {
        return landscape;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
