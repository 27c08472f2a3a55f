/*
 * Turns account login and registration into network requests through RetrofitUtils and saves
 * accounts through AccountStore. Every method returns at once, and request results reach the
 * caller only through the Observer it passed in.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

/**
 * 账号登录/注册：请求与本地保存
 */
public class AccountLoginModel implements AccountContract.AccountModel {

    @Override
    public void login(String username, String pwd, Observer<ResponseBody> observer) {
        // The same login-type string goes into both the request parameters and the login call, so
        // the two always agree.
        String loginType = CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wk_account", "string"));
        // Only the username, the password and the login type are filled in. Every other argument
        // is an empty string or null.
        String params = RequestParamsBuilder.getInstance().buildLoginParams("", "", username, pwd,
                loginType, "", "", "", "", null);
        RetrofitUtils.getInstance().login(params, loginType, observer);
    }

    @Override
    public void register(String username, String pwd, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().register(RequestParamsBuilder.getInstance().buildRegisterParams(username, pwd), observer);
    }

    @Override
    public void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        // Passes every argument on unchanged, so any encoding of pwd has to be done by the caller.
        AccountStore.saveAccount(uid, account, pwd, token, loginType, phone);
    }
}
