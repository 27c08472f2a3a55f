/*
 * Checks the form input from the view, sends it through the model, and turns each server reply
 * into a view callback and a message. Creating the presenter wires it up, because the constructor
 * registers itself on the view. Each request gets its own WyObserver whose onNext casts the object
 * to ResponseBody and parses it. Status "ok" calls onCodeSent or onBindSucceeded, any other status
 * shows the server's errmsg, and a null or unparsable body shows a generic failure. Input that
 * fails a check stops before any request is sent.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.text.TextUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultBindPhone.ResultBindPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;

import okhttp3.ResponseBody;

public class BindPhonePresenter implements BindPhoneContract.Presenter {
    private BindPhoneContract.BindPhoneView view;
    private BindPhoneContract.Model model;

    public BindPhonePresenter(BindPhoneContract.BindPhoneView view, BindPhoneContract.Model model) {
        this.view = view;
        this.model = model;
        // The view must accept setPresenter before the presenter is used; AskBindPhoneFragment
        // keeps no reference and relies on this call.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void sendCode() {
        String phoneNumber = view.getPhoneNumber();

        // A failed check shows a message and returns without calling the model.
        if (!CommonUtils.isPhoneNumber(phoneNumber)){
            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }

        WyObserver wyObserver = new WyObserver("") {
            // The Disposable is not kept, so the presenter cannot cancel a request that is in
            // flight.
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            public void handleResponse(@NonNull ResponseBody resultBody) {
                super.onNext(resultBody);
                try {
                    ResultSmsCodeBody data = (ResultSmsCodeBody) getBody(ResultSmsCodeBody.class);
                    if (data != null) {
                        // A null status throws inside the try and lands in the catch, which shows
                        // the send-error message.
                        if (data.getStatus().equals("ok")){
                            // onCodeSent starts the countdown before the confirmation message is
                            // shown.
                            view.onCodeSent();
                            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_sent", "string")));
                        } else {
                            Logger.logLongError(data.getErrmsg());
                            view.showMessage(data.getErrmsg());
                        }
                    } else {
                        view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_send_error", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_send_error", "string")));
                }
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
            public void onNext(@NonNull Object baseResult) {
                handleResponse((ResponseBody) baseResult);
            }
        };
        model.requestCode(phoneNumber,wyObserver);
    }

    @Override
    public void bindPhone(@android.support.annotation.NonNull String uid) {

        String phoneNumber = view.getPhoneNumber();
        if (!CommonUtils.isPhoneNumber(phoneNumber)){
            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        String codeInput = view.getCodeInput();
        // This runs after the number check, so with a bad number and an empty code only the number
        // message appears.
        if (TextUtils.isEmpty(codeInput)){
            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_verification_code", "string")));
            return;
        }

        WyObserver wyObserver = new WyObserver("") {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            public void handleResponse(@NonNull ResponseBody resultBody) {
                super.onNext(resultBody);
                try {
                    ResultBindPhoneBody data = (ResultBindPhoneBody) getBody(ResultBindPhoneBody.class);
                    if (data != null) {
                        if (data.getStatus().equals("ok")){
                            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_bind_phone_succcess", "string")));
                            // The success message comes before onBindSucceeded, which moves the
                            // view to the next page.
                            view.onBindSucceeded();
                        } else {
                            Logger.logLongError(data.getErrmsg());
                            view.showMessage(data.getErrmsg());
                        }
                    } else {
                        view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_bind_phone_faild", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure here shows the code-error message, while a null body shows
                    // the bind-failed one.
                    view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_error", "string")));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // Unlike sendCode, a transport error here also tells the player that binding
                // failed.
                view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_bind_phone_faild", "string")));
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(@NonNull Object baseResult) {
                handleResponse((ResponseBody) baseResult);
            }
        };
        // The uid comes from the fragment's account info. The code is sent as typed, with no check
        // that one was requested first.
        model.submitBind(uid,phoneNumber,codeInput,wyObserver);
    }
}
