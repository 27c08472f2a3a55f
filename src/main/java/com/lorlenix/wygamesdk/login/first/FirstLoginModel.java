package com.lorlenix.wygamesdk.login.first;

/**
 * 选择登录实现类
 */
public class FirstLoginModel implements FirstLoginContract.LoginModel {

}
