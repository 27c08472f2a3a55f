/*
 * Sends a password change: RequestParamsBuilder packs the two already hashed passwords into
 * request parameters, and the shared RetrofitUtils instance issues the call and reports the
 * response to the given observer.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class ChangePwdModelImpl implements ChangePwdContract.ChangePwdModel {
    @Override
    public void changePwd(String oldPassword, String newPassword,Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance()
                .changePwd(RequestParamsBuilder.getInstance().buildChangePwdParams(oldPassword,newPassword),observer);
    }
}
