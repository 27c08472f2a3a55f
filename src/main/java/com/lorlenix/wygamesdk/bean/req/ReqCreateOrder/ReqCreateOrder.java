/*
 * Collects the details of an order to be created: server, item and item ID, role ID, level and
 * name, the game's own order number, extra info and amount. Every value, the amount and the level
 * included, is a String, so no number parsing or range check happens here. Callers supply the text
 * as it should appear. Getters and setters copy nothing and check nothing, so unset fields stay
 * null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqCreateOrder;

public class ReqCreateOrder {

    private String server;    //区服号
    private String item;    //物品描述
    private String item_id;    //商品ID
    private String role_id;//角色ID
    private String role_level;//角色等级
    private String role_name;//角色名称
    private String cp_order_id;//游戏订单号
    private String cp_extra_info;//额外参数
    /**
     * The amount is kept exactly as given, so its unit and format rest with whoever builds the
     * order.
     */
    private String amount;//支付金额

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_extra_info(String cp_extra_info) {
        this.cp_extra_info = cp_extra_info;
    }

    public String getCp_extra_info() {
        return cp_extra_info;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }


}
