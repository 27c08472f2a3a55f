/*
 * Defines the payment screen's model, view and presenter roles: the presenter starts a payment,
 * the model fetches an order's extra data for it, and the view either shows a server popup or goes
 * on with the pay url.
 */
package com.lorlenix.wygamesdk.pay.local;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraPopup;

import okhttp3.ResponseBody;

public interface LocalPayContract {

    interface PayView extends PresenterView<Presenter> {
        void onPayUrlResult(String type, String url, String popup);
        void showPopup(ResultOrderExtraPopup popup, String type, String url, String methodPopup);
    }


    interface Presenter extends Startable {
        void pay(String orderId, String type, String url, String popup);
    }

    interface Model {
        void requestOrderExtra(String orderId, String popup, Observer<ResponseBody> observer);
    }
}
