/*
 * Holds an order-extra response: a status string, an error message and an optional popup
 * description. Every field starts null, and the setters store values without checks.
 */
package com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;

public class ResultOrderExtraBody{
    private String status;
    private String errmsg;
    private ResultOrderExtraPopup popup;

    public void setStatus(String status){
        this.status = status;
    }
    public String getStatus(){
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public ResultOrderExtraPopup getPopup() {
        return popup;
    }

    public void setPopup(ResultOrderExtraPopup popup) {
        this.popup = popup;
    }
}
