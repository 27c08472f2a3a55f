package com.lorlenix.wygamesdk.bean.result.ResultInit;

/**
 * One entry of the init answer's "actions": a job of the given type (e.g. an app-list report) and the
 * URL it reports to.
 */
public class ResultInitActions {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
