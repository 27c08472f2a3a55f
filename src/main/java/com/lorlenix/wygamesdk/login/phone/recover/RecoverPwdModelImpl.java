/*
 * Turns the two recovery actions into network calls. Each action builds a request body string with
 * RequestParamsBuilder and passes it, with the caller's observer, to the matching RetrofitUtils
 * method. The code request also sends a purpose value read from a string resource.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class RecoverPwdModelImpl implements RecoverPwdContract.RecoverPwdModel {
    @Override
    public void requestVerificationCode(String phoneNum, Observer<ResponseBody> observer) {
        String requestBody = RequestParamsBuilder.getInstance().buildSmsCodeParams(
                phoneNum, CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_forget_pwd", "string"))

        );
        RetrofitUtils.getInstance().getVerificationCode(requestBody, observer);
    }

    @Override
    public void resetPassword(String phoneNum, String code, String encryptPwd, Observer<ResponseBody> observer) {
        String requestBody = RequestParamsBuilder.getInstance().buildRecoverPwdParams(phoneNum, code, encryptPwd);
        RetrofitUtils.getInstance().recoverPwd(requestBody, observer);
    }
}
