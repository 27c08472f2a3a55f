/*
 * Declares the contract for the payment popup: the View shows short messages and is paired with a
 * Presenter that only needs to be startable, and the Model places an order, delivering the raw
 * response body asynchronously to an RxJava Observer.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;

import okhttp3.ResponseBody;

/**
 * Description: Popup contract
 */
public interface Popup {

    interface View extends PresenterView<Presenter> {
        /**
         * 显示信息
         *
         * @param s String
         */
        void showMsg(String s);
    }

    interface Presenter extends Startable {

    }

    interface Model {
        /**
         * 创建订单
         *
         * @param paymentInfo paymentInfo
         * @param observer    Callback
         */
        void createOrder(@NonNull PaymentInfo paymentInfo, Observer<ResponseBody>
                observer);
    }
}
