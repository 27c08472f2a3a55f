/*
 * Wraps an order-creation reply: a status string, an error message and the created
 * ResultCreateOrder.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, adding or removing a field changes the derived one, and
 * earlier serialized copies stop loading.
 */
public class ResultCreateOrderBody implements Serializable {
    private String status;
    private String errmsg;
    private ResultCreateOrder order;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public ResultCreateOrder getOrder() {
        return order;
    }

    public void setOrder(ResultCreateOrder order) {
        this.order = order;
    }
}
