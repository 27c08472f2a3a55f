/*
 * Implements the contract's Model by turning each call into one request through RetrofitUtils.
 * RequestParamsBuilder builds the parameters, and the caller's observer receives the raw response
 * body.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class BindPhoneModel implements BindPhoneContract.Model {
    @Override
    public void requestCode(String phoneNumber, Observer<ResponseBody> observer) {
        // Passes the wy_verification_code_bind_phone string resource to the parameter builder
        // along with the number.
        RetrofitUtils.getInstance().getVerificationCode(RequestParamsBuilder.getInstance().buildSmsCodeParams(phoneNumber, CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_bind_phone", "string"))), observer);
    }

    @Override
    public void submitBind(String uid, String phoneNumber, String code, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().bindPhone(RequestParamsBuilder.getInstance().buildBindPhoneParams(uid, phoneNumber, code),observer);
    }
}
