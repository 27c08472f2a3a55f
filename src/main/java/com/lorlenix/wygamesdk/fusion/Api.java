/*
 * Sends the fusion login and create-order requests to the SDK server and turns each reply into a
 * success or failure call on the game-facing callbacks held in WyGame. Both methods hand a
 * WyObserver to RetrofitUtils. In onNext the observer's getBody parses the response into a result
 * bean. An "ok" status with the expected payload yields onSuccess, while a non-ok status, missing
 * payload, thrown exception or network error yields onFail. A successful login also stores the
 * token and account before the success callback and may start channel registration after it.
 */
package com.lorlenix.wygamesdk.fusion;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class Api {
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * pass only the unsynchronized first check.
     */
    private static volatile Api sInstance;

    public static Api getInstance() {
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }


    /**
     * 登录
     *
     * @param src         渠道标识
     * @param mainChannel 渠道ID
     * @param openId      渠道用户ID
     * @param token       渠道用户token
     */
    public void fusionLogin(String src, String mainChannel, String openId, String token) {
        // The OAuth request nests the app part (mainChannel), the user part (open id, token and an
        // extend part of four empty strings) and the channel flag src.
        ReqLoginOauthApp reqLoginOauthApp = new ReqLoginOauthApp(mainChannel);
        ReqLoginOauthUserExtend reqLoginOauthUserExtend = new ReqLoginOauthUserExtend("", "", "", "");
        ReqLoginOauthUser reqLoginOauthUser = new ReqLoginOauthUser(openId, token, reqLoginOauthUserExtend);
        ReqLoginOauth reqLoginOauth = new ReqLoginOauth(reqLoginOauthApp, reqLoginOauthUser, src);
        // Only the OAuth object carries user data; every other login parameter is passed as an
        // empty string or "0".
        RetrofitUtils.getInstance().login(RequestParamsBuilder.getInstance().buildLoginParams("", "", "", "", "0", "", "", "","", reqLoginOauth), "0", new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
                super.onNext(body);
                try {
                    // getBody comes from WyObserver and parses the body just handed to
                    // super.onNext; a null result is reported as a failure further down.
                    ResultLoginBody result = getBody(ResultLoginBody.class);
                    if (result != null) {
                        // A null status throws here and ends in the catch block, which reports the
                        // same generic login failure.
                        if (result.getStatus().equals("ok")) {
                            if (result.getUser() != null) {
                                LoginInfo loginInfo = new LoginInfo(result.getUser().getId(), result.getUser().getToken());
                                // The token goes into the shared SdkConfig and is also saved with
                                // the account, whose login type is the visitor string resource and
                                // whose last field is empty.
                                SdkConfig.token = result.getUser().getToken();
                                AccountStore.saveAccount(
                                        result.getUser().getId(),
                                        result.getUser().getName(),
                                        result.getUser().getPassword(),
                                        result.getUser().getToken(),
                                        CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string")),"");
                                // The whole login result is passed to WyMqttService.isSub before
                                // the game hears of the success.
                                WyMqttService.isSub(result);
                                // Every login callback on this path is null-checked, so with no
                                // listener set a login still performs its side effects.
                                if (WyGame.sIResultFusionSdkLogin != null)
                                    WyGame.sIResultFusionSdkLogin.onSuccess(loginInfo);
                                // When created equals "1", fusionRegister is called with src and
                                // the user id, after the success callback has already run.
                                if (result.getUser().getCreated().equals("1")) {
                                    FusionUtil.getInstance().fusionRegister(src, result.getUser().getId());
                                }
                            }else{
                                if (WyGame.sIResultFusionSdkLogin != null)
                                    WyGame.sIResultFusionSdkLogin.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                            }
                        } else {
                            if (WyGame.sIResultFusionSdkLogin != null)
                                WyGame.sIResultFusionSdkLogin.onFail(result.getErrmsg());
                            Logger.logLongError(result.getErrmsg());
                        }
                    }else{
                        if (WyGame.sIResultFusionSdkLogin != null)
                            WyGame.sIResultFusionSdkLogin.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyGame.sIResultFusionSdkLogin != null)
                        WyGame.sIResultFusionSdkLogin.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (WyGame.sIResultFusionSdkLogin != null)
                    WyGame.sIResultFusionSdkLogin.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * 支付
     *
     * @param paymentInfo 支付信息
     */
    public void fusionPay(PaymentInfo paymentInfo) {
        // The order request is built from the PaymentInfo by RequestParamsBuilder. The outcome
        // goes to WyGame.sIResultFusionPay, which is called without a null check, so it needs to
        // be set before this method runs.
        RetrofitUtils.getInstance().createOrder(RequestParamsBuilder.getInstance().build(paymentInfo), new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
                super.onNext(body);
                try {
                    ResultCreateOrderBody result = getBody(ResultCreateOrderBody.class);
                    if (result != null) {
                        if (result.getStatus().equals("ok")) {
                            if (result.getOrder() != null) {
                                // An order object whose id is null gives neither onSuccess nor
                                // onFail, so the caller gets no reply in that case.
                                if (result.getOrder().getId() != null) {
                                    WyGame.sIResultFusionPay.onSuccess(result.getOrder().getId());
                                }
                            } else {
                                WyGame.sIResultFusionPay.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_fail", "string")));
                            }
                        } else {
                            // A non-ok status passes the server's errmsg straight to the game as
                            // the failure message.
                            Logger.logLongError(result.getErrmsg());
                            WyGame.sIResultFusionPay.onFail(result.getErrmsg());
                        }
                    } else {
                        WyGame.sIResultFusionPay.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WyGame.sIResultFusionPay.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_fail", "string")));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // Network or conversion errors are reported with the generic pay-failure string;
                // the throwable itself is not passed on.
                WyGame.sIResultFusionPay.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_fail", "string")));
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }
}
