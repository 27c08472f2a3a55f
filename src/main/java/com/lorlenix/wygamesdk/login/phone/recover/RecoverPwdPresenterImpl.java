/*
 * Validates what the recovery screen holds and drives its two network steps: requesting an SMS
 * code and resetting the password. Each step reads inputs from the view, checks them and calls the
 * model with a WyObserver. When the response arrives, it parses the body and either updates the
 * view or shows an error text. resetPassword stores the phone number and code in fields that
 * submitNewPassword then reads, so the two must run in that order. On a successful reset, the
 * plain password the user typed goes back to the view with the account name from the response.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.text.TextUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultResetPwd.ResultResetPwdBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.PasswordUtils;

import okhttp3.ResponseBody;

public class RecoverPwdPresenterImpl implements RecoverPwdContract.RecoverPwdPresenter {
    private RecoverPwdContract.RecoverPwdView view;
    private RecoverPwdContract.RecoverPwdModel model;
    /**
     * Written by resetPassword as it validates, and read by submitNewPassword.
     */
    private String phoneNum;
    private String code;

    public RecoverPwdPresenterImpl(RecoverPwdContract.RecoverPwdView view, RecoverPwdContract.RecoverPwdModel model) {
        this.view = view;
        this.model = model;
        // Links the view back to this presenter; until this runs the fragment has no presenter for
        // its clicks.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void requestVerificationCode() {
        String phoneNum = view.getPhoneNum();
        // An invalid number stops here with a message, before any request is made.
        if (!CommonUtils.isPhoneNumber(phoneNum)) {
            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        model.requestVerificationCode(phoneNum, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                // A null status makes the equals call throw, which lands in the catch and shows
                // the same generic send error as a null body.
                try {
                    ResultSmsCodeBody result = getBody(ResultSmsCodeBody.class);
                    if (result != null) {
                        if (result.getStatus().equals("ok")) {
                            // The countdown starts only on an accepted request, so the code button
                            // stays usable after a failure.
                            view.startCountDown();
                            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_sent", "string")));
                        } else {
                            Logger.logLongError(result.getErrmsg());
                            view.showMessage(result.getErrmsg());
                        }

                    } else {
                        view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_send_error", "string")));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_send_error", "string")));
                }
            }
        });
    }

    @Override
    public void resetPassword() {
        phoneNum = view.getPhoneNum();
        if (!CommonUtils.isPhoneNumber(phoneNum)) {
            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        code = view.getVerificationCode();
        // Only emptiness is checked here; whether the code is right is decided by the server
        // response.
        if (TextUtils.isEmpty(code)) {
            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_verification_code", "string")));
            return;
        }
        submitNewPassword();
    }

    /**
     * Public, but relies on phoneNum and code set by resetPassword; called alone it sends whatever
     * the last call stored, or null.
     */
    public void submitNewPassword() {
        final String pwd = view.getPassword();
        // The length is that of the trimmed text; with a minimum of 6, "abc12" (5 chars) is
        // rejected and no request goes out.
        if (pwd.length() < CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_pwd_min_length", "integer"))) {
            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_pwd_length", "string")));
            return;
        }
        // Only the encoded form is sent; pwd stays final so the callback can still show the typed
        // text.
        String encryptPwd = PasswordUtils.encode(pwd);
        model.resetPassword(phoneNum, code, encryptPwd, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                //重置密码失败
                view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_recover_pwd_fail", "string")));
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                try {

                    ResultResetPwdBody result = getBody(ResultResetPwdBody.class);
                    if (result != null) {
                        if (result.getStatus().equals("ok")) {
                            // Success needs both status ok and a user name; an ok status without
                            // one is treated as a failure.
                            if (result.getUser() != null && result.getUser().getName() != null) {
                                view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_recover_pwd_successs", "string")));  //重置密码成功
                                String name = result.getUser().getName();
                                notifyRecoverSuccess(name, pwd);
                            } else {
                                view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_recover_pwd_fail", "string")));
                            }
                        } else {
                            Logger.logLongError(result.getErrmsg());
                            //重置密码失败
                            view.showMessage(result.getErrmsg());
                        }
                    } else {
                        view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_recover_pwd_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_recover_pwd_fail", "string")));
                }
            }
        });

    }

    /**
     * Hands the account name and typed password to the view, which switches to its result layout.
     */
    private void notifyRecoverSuccess(String account, String password) {
        view.showAccountInfo(account, password);
    }
}
