package com.lorlenix.wygamesdk.bean.cp;

/**
 * Real-name result handed to the game after the server accepted the name and ID card number.
 */
public class RealNameInfo {

    private String realName;  //真实姓名
    private String idCard;    //身份证号

    public RealNameInfo(String realName, String idCard) {
        this.realName = realName;
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }
}
