/*
 * Creates a payment order on the server and turns the reply into what the payment screen needs.
 * start builds a response observer, reads the payment details from the view and hands both to the
 * model. On an "ok" reply carrying an order with payment methods, up to four methods are copied
 * into the numbered payMethod fields of SdkConfig before the view is told to show the order. Every
 * other outcome, including an exception while reading the reply or a request error, ends in
 * view.showError.
 */
package com.lorlenix.wygamesdk.pay;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;

import java.util.List;

import okhttp3.ResponseBody;

public class PayPresenterImpl implements PayContract.PayPresenter {
    private PayContract.PayView view;
    private PayContract.PayModel model;

    public PayPresenterImpl(PayContract.PayView view, PayContract.PayModel model) {
        this.view = view;
        this.model = model;
        // Registers with the view; PayDialogFrame constructs this presenter in onCreate and calls
        // start right away.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Passes an empty tag to WyObserver; onSubscribe is left empty, so the request cannot be
        // cancelled from here.
        Observer<ResponseBody> observer = new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            public void handleResponse(@NonNull ResponseBody responseBody) {
                // Hands the raw response to WyObserver's onNext before getBody parses it into
                // ResultCreateOrderBody.
                super.onNext(responseBody);
                try {
                    ResultCreateOrderBody body = getBody(ResultCreateOrderBody.class);
                    if (body != null) {
                        if (body.getStatus().equals("ok")) {
                            // An "ok" status alone is not enough: an order without a pay_method
                            // list is reported as an error using the reply's errmsg.
                            if (body.getOrder()!= null && body.getOrder().getPay_method() != null){
                                List<ResultCreateOrderPaymentMethod> payMethod = body.getOrder().getPay_method();
                                // Each method is mapped to a slot by matching its name against the
                                // first four entries in turn, so its slot is the position of the
                                // first entry with that name. Example: for [A, B, C], A fills slot
                                // 1 and clears logos 2 to 4, B fills slot 2 and clears logos 3 and
                                // 4, C fills slot 3 and clears logo 4; after the loop only logos 1
                                // to 3 are set.
                                for (ResultCreateOrderPaymentMethod paymentMethod : payMethod){
                                    // A method whose name matches none of the first four entries,
                                    // such as a fifth method with a new name, changes no slot.
                                    if (paymentMethod.getName().equals(payMethod.get(0).getName())){
                                        // Each field is copied only when present, so a missing
                                        // logo, name, URL or type keeps the value from an earlier
                                        // order; popup instead falls back to "".
                                        if (paymentMethod.getLogo() != null){
                                            SdkConfig.payMethod1Logo = paymentMethod.getLogo();
                                        }
                                        if (paymentMethod.getName() != null){
                                            SdkConfig.payMethod1Name = paymentMethod.getName();
                                        }
                                        if (paymentMethod.getOrder_url() != null){
                                            SdkConfig.payMethod1OrderUrl = paymentMethod.getOrder_url();
                                        }
                                        if (paymentMethod.getType() != null){
                                            SdkConfig.payMethod1Type = paymentMethod.getType();
                                        }
                                        if (paymentMethod.getPopup() != null){
                                            SdkConfig.payMethod1Popup = paymentMethod.getPopup();
                                        }else {
                                            SdkConfig.payMethod1Popup = "";
                                        }
                                        // Resets the later logos so slots beyond this list show as
                                        // empty; only their logos are reset, not their names, URLs
                                        // or types.
                                        SdkConfig.payMethod2Logo = "";
                                        SdkConfig.payMethod3Logo = "";
                                        SdkConfig.payMethod4Logo = "";
                                    }else if (paymentMethod.getName().equals(payMethod.get(1).getName())){
                                        if (paymentMethod.getLogo() != null){
                                            SdkConfig.payMethod2Logo = paymentMethod.getLogo();
                                        }
                                        if (paymentMethod.getName() != null){
                                            SdkConfig.payMethod2Name = paymentMethod.getName();
                                        }
                                        if (paymentMethod.getOrder_url() != null){
                                            SdkConfig.payMethod2OrderUrl = paymentMethod.getOrder_url();
                                        }
                                        if (paymentMethod.getType() != null){
                                            SdkConfig.payMethod2Type = paymentMethod.getType();
                                        }
                                        if (paymentMethod.getPopup() != null){
                                            SdkConfig.payMethod2Popup = paymentMethod.getPopup();
                                        }else {
                                            SdkConfig.payMethod2Popup = "";
                                        }
                                        // Slot 2 clears only the logos above it, leaving slot 1 as
                                        // the first entry set it.
                                        SdkConfig.payMethod3Logo = "";
                                        SdkConfig.payMethod4Logo = "";
                                    }else if (paymentMethod.getName().equals(payMethod.get(2).getName())){
                                        if (paymentMethod.getLogo() != null){
                                            SdkConfig.payMethod3Logo = paymentMethod.getLogo();
                                        }
                                        if (paymentMethod.getName() != null){
                                            SdkConfig.payMethod3Name = paymentMethod.getName();
                                        }
                                        if (paymentMethod.getOrder_url() != null){
                                            SdkConfig.payMethod3OrderUrl = paymentMethod.getOrder_url();
                                        }
                                        if (paymentMethod.getType() != null){
                                            SdkConfig.payMethod3Type = paymentMethod.getType();
                                        }
                                        if (paymentMethod.getPopup() != null){
                                            SdkConfig.payMethod3Popup = paymentMethod.getPopup();
                                        }else {
                                            SdkConfig.payMethod3Popup = "";
                                        }
                                        // Slot 3 clears only the slot 4 logo.
                                        SdkConfig.payMethod4Logo = "";
                                    }else if (paymentMethod.getName().equals(payMethod.get(3).getName())){
                                        if (paymentMethod.getLogo() != null){
                                            SdkConfig.payMethod4Logo = paymentMethod.getLogo();
                                        }
                                        if (paymentMethod.getName() != null){
                                            SdkConfig.payMethod4Name = paymentMethod.getName();
                                        }
                                        if (paymentMethod.getOrder_url() != null){
                                            SdkConfig.payMethod4OrderUrl = paymentMethod.getOrder_url();
                                        }
                                        if (paymentMethod.getType() != null){
                                            SdkConfig.payMethod4Type = paymentMethod.getType();
                                        }
                                        if (paymentMethod.getPopup() != null){
                                            SdkConfig.payMethod4Popup = paymentMethod.getPopup();
                                        }else {
                                            SdkConfig.payMethod4Popup = "";
                                        }
                                    }
                                }
                                // Called only after the loop, so the SdkConfig fields are complete
                                // before the local payment screen is opened.
                                view.showOrderCreated(body);
                            }else {
                                view.showError(body.getErrmsg());
                            }


                        } else {
                            // A non-"ok" status is logged and its errmsg shown; in PayDialogFrame,
                            // showError also reports failure to the game and closes the dialog.
                            Logger.logLongError( body.getErrmsg());
                            view.showError(body.getErrmsg());
                        }
                    } else {
                        // A reply that yields no body gets the generic request failure text.
                        view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_request_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading the body is reported with the same generic text
                    // instead of leaving the observer.
                    view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_request_fail", "string")));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // A failed request, such as a network error, ends the same way as a reply without
                // a body.
                view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_request_fail", "string")));
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                // Routes each response through handleResponse, where parsing and error handling
                // live.
                handleResponse(responseBody);
            }
        };
        // The view must already hold payment details; PayDialogFrame only creates this presenter
        // when its paymentInfo is non-null, matching createOrder's @NonNull parameter.
        PaymentInfo info = view.getPaymentInfo();
        model.createOrder(info, observer);
    }
}
