/*
 * Defines the roles of the order creation step: the presenter reads the payment details from the
 * view, asks the model to create the order with an observer, and answers through showOrderCreated
 * or showError on the view.
 */
package com.lorlenix.wygamesdk.pay;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;

import okhttp3.ResponseBody;

public interface PayContract {
    interface PayView extends PresenterView<PayPresenter> {
        PaymentInfo getPaymentInfo();
        void showOrderCreated(ResultCreateOrderBody result);
        void showError(String msg);
    }
    interface PayPresenter extends  Startable{
    }
    interface PayModel {
        void createOrder(@NonNull PaymentInfo paymentInfo, Observer<ResponseBody> observer);
    }

}
