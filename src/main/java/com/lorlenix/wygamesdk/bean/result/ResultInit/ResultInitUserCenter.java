package com.lorlenix.wygamesdk.bean.result.ResultInit;

/**
 * The user centre (float ball sidebar) of config.user_center: page URL and width in dp.
 */
public class ResultInitUserCenter {

    private String url;
    private String width; //dp

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }
}
