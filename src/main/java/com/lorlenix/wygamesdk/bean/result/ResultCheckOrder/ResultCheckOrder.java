/*
 * Holds three strings, id, pay_status and trade_status, each with its own setter and getter; it is
 * the type stored in the order field of ResultCheckOrderBody.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCheckOrder;

public class ResultCheckOrder {

    private String id;

    /**
     * Statuses are kept as strings, not numbers or enums, so any value is accepted.
     */
    private String pay_status;

    private String trade_status;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getTrade_status() {
        return trade_status;
    }

}
