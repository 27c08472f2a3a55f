/*
 * Asks the server for extra data on an order before a payment starts, and tells the view how to
 * proceed. A reply with status "ok" and a popup makes the view show that popup. Every other
 * outcome, whether an error, a non-ok status, a missing body or a parse exception, falls through
 * to onPayUrlResult with the method's own type, url and popup flag. A failed lookup therefore
 * still lets the payment go ahead.
 */
package com.lorlenix.wygamesdk.pay.local;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.Logger;

import okhttp3.ResponseBody;

public class LocalPayPresenter implements LocalPayContract.Presenter {

    private LocalPayContract.Model model;

    private LocalPayContract.PayView view;

    public LocalPayPresenter(LocalPayContract.Model model, LocalPayContract.PayView view) {
        this.model = model;
        this.view = view;
        // Registers itself on the view, so constructing the presenter is what connects the
        // fragment to it.
        view.setPresenter(this);
    }

    @Override
    public void pay(final String orderId, final String type, final String payUrl, final String popup) {
        model.requestOrderExtra(orderId, type, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // A request error still continues the payment with the original url.
                view.onPayUrlResult(type, payUrl, popup);
            }

            @Override
            public void onNext(@NonNull ResponseBody o) {
                handleBody(o);
            }

            public void handleBody(@NonNull ResponseBody body) {
                // The base onNext receives the body before getBody is read from this observer.
                super.onNext(body);
                try {
                    ResultOrderExtraBody bodyJson = getBody(ResultOrderExtraBody.class);
                    if (bodyJson != null) {
                        // Only "ok" can lead to a popup. A null status throws here, and the catch
                        // below then continues the payment.
                        if (bodyJson.getStatus().equals("ok")) {
                            if (bodyJson.getPopup() != null) {
                                view.showPopup(bodyJson.getPopup(), type, payUrl, popup);
                            } else {
                                view.onPayUrlResult(type, payUrl, popup);
                            }
                        } else {
                            Logger.logLongError(bodyJson.getErrmsg());
                            view.onPayUrlResult(type, payUrl, popup);
                        }

                    } else {
                        view.onPayUrlResult(type, payUrl, popup);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    view.onPayUrlResult(type, payUrl, popup);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });

    }

    @Override
    public void start() {

    }

}
