/*
 * Holds a status string, an errmsg string and one nested ResultCheckOrder; all three start null.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCheckOrder;

/*
  解析拉起平台订单状态查询
 */

public class ResultCheckOrderBody {

    private String status;

    private String errmsg;

    /**
     * order stays null if never set, so callers must check it before reading id or the two status
     * fields.
     */
    private ResultCheckOrder order;



    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ResultCheckOrder getOrder() {
        return order;
    }

    public void setOrder(ResultCheckOrder order) {
        this.order = order;
    }


}
