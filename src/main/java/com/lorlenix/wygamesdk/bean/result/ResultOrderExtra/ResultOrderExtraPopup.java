/*
 * Describes a popup: a style object, three display switches and a URL. Each is kept as the raw
 * String it was given, with no parsing, defaults or validation.
 */
package com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;

public class ResultOrderExtraPopup{
    private ResultOrderExtraPopupStyle style;
    /**
     * The three switches are plain strings rather than booleans, so callers must compare the text
     * themselves. The accessor names keep the underscores of the field names.
     */
    private String is_alpha;
    private String shade_close;
    private String close_button;
    private String url;

    public ResultOrderExtraPopupStyle getStyle() {
        return style;
    }

    public void setStyle(ResultOrderExtraPopupStyle style) {
        this.style = style;
    }

    public void setIs_alpha(String is_alpha){
        this.is_alpha = is_alpha;
    }
    public String getIs_alpha(){
        return is_alpha;
    }

    public void setShade_close(String shade_close){
        this.shade_close = shade_close;
    }
    public String getShade_close(){
        return shade_close;
    }

    public void setClose_button(String close_button){
        this.close_button = close_button;
    }
    public String getClose_button(){
        return close_button;
    }

    public void setUrl(String url){
        this.url = url;
    }
    public String getUrl(){
        return url;
    }
}
