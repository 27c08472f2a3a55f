package com.lorlenix.wygamesdk.bean.result;

/**
 * Answer of the Alipay init request: the signed order text handed to the Alipay app.
 */
public class ResultAlipayInitBody {

    private String order_info;

    public String getOrder_info() {
        return order_info;
    }
}
