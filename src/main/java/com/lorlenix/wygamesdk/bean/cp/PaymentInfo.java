/*
 * Carries one game order as ten strings. The game fills it through the no-argument constructor and
 * the setters. writeToParcel and the Parcel constructor, reached through CREATOR, copy it field by
 * field so it can travel to the pay screens. Both sides must list the fields in the same order.
 */
package com.lorlenix.wygamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order data the game passes to WyGame.pay / h5CoinPay. It travels to the pay screens in a Bundle,
 * hence Parcelable. orderAmount is a decimal string in yuan (e.g. "6.00"); cpBillNo is the game's
 * own order number. The other values fill the create-order request (ReqCreateOrder).
 */
public class PaymentInfo implements Parcelable {

    private String uid;           //用户ID
    private String cpBillNo;      //游戏订单号
    /**
     * Stored exactly as the game passes it; nothing in this class parses or checks the amount.
     */
    private String orderAmount;   //支付金额(元)
    private String gameServerId;  //区服号
    private String roleId;        //角色ID
    private String roleName;      //角色名称
    private String roleLev;       //角色等级
    private String productId;     //商品ID
    private String productName;   //物品描述
    private String extraInfo;     //额外参数

    /**
     * Leaves every field null until a setter runs. Parcel writeString and readString carry nulls
     * through, so a partly filled order still survives a round trip.
     */
    public PaymentInfo() {
    }

    /**
     * Reads fields strictly in the order writeToParcel writes them. If a field is added or moved
     * on only one side, every later value shifts, for example orderAmount would be read into
     * gameServerId.
     */
    protected PaymentInfo(Parcel in) {
        uid = in.readString();
        cpBillNo = in.readString();
        orderAmount = in.readString();
        gameServerId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLev = in.readString();
        productId = in.readString();
        productName = in.readString();
        extraInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(cpBillNo);
        dest.writeString(orderAmount);
        dest.writeString(gameServerId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLev);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(extraInfo);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    /**
     * Android finds the unmarshaller through a public static field named CREATOR, so its name and
     * modifiers must stay unchanged.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            // Used when a whole array of orders is unparcelled. It returns an array of nulls for
            // the Parcel to fill.
            return new PaymentInfo[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
