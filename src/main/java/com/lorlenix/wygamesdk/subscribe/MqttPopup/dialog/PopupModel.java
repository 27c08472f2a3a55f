/*
 * Places an order by turning PaymentInfo into request parameters through the shared builder and
 * passing them, together with the caller's observer, to the shared Retrofit client's createOrder,
 * so the response arrives asynchronously.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;

import okhttp3.ResponseBody;

/**
 * Description: 支付model
 */
public class PopupModel implements Popup.Model {
    @Override
    public void createOrder(@NonNull PaymentInfo paymentInfo, Observer<ResponseBody>
            observer) {
        RetrofitUtils.getInstance().createOrder(RequestParamsBuilder.getInstance().build(paymentInfo), observer);
    }
}
