package com.lorlenix.wygamesdk.login.phone.bind;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;

import okhttp3.ResponseBody;

/**
 * Contract for phone binding. The view supplies input and shows results, the presenter validates
 * input and reacts to replies, and the model sends the requests. Replies reach the presenter as
 * raw ResponseBody through the given observer.
 */
public interface BindPhoneContract {
    /** BindPhoneContract的子接口view */
    interface BindPhoneView extends PresenterView<Presenter> {
        /**
         * 获取手机号码
         * @return 返回用户输入手机号
         */
        String getPhoneNumber();

        /**
         * 获取验证码
         * @return 返回用户验证码
         */
        String getCodeInput();
        /**
         * 显示提示信息
         * @param message String
         */
        void showMessage(String message);

        /**验证码发送成功*/
        void onCodeSent();

        /**手机号绑定成功*/
        void onBindSucceeded();

    }

    /** BindPhoneContract的子接口Presenter*/
    interface Presenter extends Startable {
        /**发送短信验证码*/
        void sendCode();
        /** 绑定手机号码*/
        void bindPhone(@NonNull String uid);
    }

    /** BindPhoneContract的子接口model*/
    interface Model {
        /**
         * 发送短信验证码
         * @param phoneNumber 获取的手机号
         * @param observer    监听
         */
        void requestCode(String phoneNumber, Observer<ResponseBody> observer);

        /**
         * 绑定手机号码
         * @param uid         用户id
         * @param phoneNumber 获取的手机号
         * @param code        短信验证码
         * @param observer    监听
         */
        void submitBind(String uid, String phoneNumber, String code, Observer<ResponseBody> observer);
    }
}
