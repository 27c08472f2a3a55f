/*
 * Does the network and storage work for phone login. Request parameters are built with
 * RequestParamsBuilder and sent through the shared RetrofitUtils instance, and each reply goes to
 * the observer the caller passed in. Saved accounts are handed to AccountStore. The class keeps no
 * state of its own.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class PhoneLoginModel implements PhoneLoginContract.LoginApi {

    /**
     * 请求短信验证码
     */
    @Override
    public void requestSmsCode(String phoneNum, Observer<ResponseBody> observer) {
        // The number is sent together with the wy_verification_code_login string as the second
        // parameter of the code request.
        RetrofitUtils.getInstance().getVerificationCode(RequestParamsBuilder.getInstance().buildSmsCodeParams(phoneNum, CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_login", "string"))), observer);
    }

    /**
     * 使用短信登录
     */
    @Override
    public void loginBySms(String phoneNum, String smsCode, Observer<ResponseBody> observer) {
        // Only the phone number, the code and the phone-code login type are filled in; the other
        // parameters are empty strings and the last is null. The same login type string is also
        // passed as a separate argument to login.
        RetrofitUtils.getInstance().login(
                RequestParamsBuilder.getInstance().buildLoginParams("", "", "",
                        "", CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_phone_verification_code", "string")), "",
                        phoneNum, smsCode, "", null),
                CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_phone_verification_code", "string")),
                observer);
    }

    /**
     * 保存帐号密码
     *
     * @param userId         用户Id
     * @param account        账号
     * @param securePassword 加密密码
     * @param token          令牌
     * @param loginType      登录方式
     * @param bindPhone      手机号
     */
    @Override
    public void saveAccount(@NonNull String userId, @NonNull String account, @NonNull String securePassword, @NonNull String token, @NonNull String loginType, @NonNull String bindPhone) {
        // Values are forwarded unchanged; the presenter has already encoded the password.
        AccountStore.saveAccount(userId, account, securePassword, token, loginType, bindPhone);
    }
}
