/*
 * Sends the create-order request: RequestParamsBuilder turns the payment details into request
 * parameters, and the shared RetrofitUtils instance issues the call and reports the response to
 * the given observer.
 */
package com.lorlenix.wygamesdk.pay;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class PayModelImpl implements PayContract.PayModel {

    @Override
    public void createOrder(@NonNull PaymentInfo paymentInfo, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance()
                .createOrder(RequestParamsBuilder.getInstance()
                        .build(paymentInfo),observer);
    }
}
