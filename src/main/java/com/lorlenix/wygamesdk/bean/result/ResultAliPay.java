package com.lorlenix.wygamesdk.bean.result;

import java.util.Map;

/**
 * Result map of an Alipay app payment (keys resultStatus, result, memo). resultStatus "9000" means
 * the payment succeeded.
 */
public class ResultAliPay {

    private String resultStatus;

    public ResultAliPay(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
