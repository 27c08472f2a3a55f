/*
 * Holds an order's id and its list of ResultCreateOrderPaymentMethod entries, reached from
 * ResultCreateOrderBody through its order field.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import java.io.Serializable;
import java.util.List;

public class ResultCreateOrder implements Serializable {
    private String id;
    private List<ResultCreateOrderPaymentMethod> pay_method;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getPay_method.
     */
    public void setPay_method(List<ResultCreateOrderPaymentMethod> pay_method) {
        this.pay_method = pay_method;
    }

    public List<ResultCreateOrderPaymentMethod> getPay_method() {
        return pay_method;
    }

}
