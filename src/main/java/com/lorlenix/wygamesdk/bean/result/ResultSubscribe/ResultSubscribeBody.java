package com.lorlenix.wygamesdk.bean.result.ResultSubscribe;

/**
 * Answer to the subscribe request. status "ok" carries the MQTT connection in payload.
 */
public class ResultSubscribeBody {

    private String status;
    private String errmsg;
    private ResultSubscribePayload payload;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ResultSubscribePayload getPayload() {
        return payload;
    }
}
