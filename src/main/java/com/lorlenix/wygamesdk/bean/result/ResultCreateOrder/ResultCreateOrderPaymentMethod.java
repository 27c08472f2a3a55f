package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import java.io.Serializable;

/**
 * One entry of the order's "pay_method" list. type tells how to pay (it contains "h5", "weixin" or
 * "alipay", e.g. "coin_h5"); order_url is the pay page; popup "1" opens it in the browser; note is a
 * promotion text that may hold one <b>..</b> part. Serializable, as the order travels in a Bundle.
 */
public class ResultCreateOrderPaymentMethod implements Serializable {

    private String name; //支付方式名称
    private String logo; //图标URL
    private String order_url; //支付URL
    private String type; //支付类型
    private String popup; //"1"外部浏览器打开
    private String note; //优惠说明

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getOrder_url() {
        return order_url;
    }

    public String getType() {
        return type;
    }

    public String getPopup() {
        return popup;
    }

    public String getNote() {
        return note;
    }
}
