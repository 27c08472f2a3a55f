/*
 * Sends the order-extra request for an order through the shared RetrofitUtils client, with
 * parameters built by RequestParamsBuilder, and leaves the response to the given observer.
 */
package com.lorlenix.wygamesdk.pay.local;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class LocalPayModelImpl implements LocalPayContract.Model {

    @Override
    public void requestOrderExtra(String orderId, String popup, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().orderExtra(RequestParamsBuilder.getInstance().buildOrderExtra(orderId, popup), observer);
    }
}
