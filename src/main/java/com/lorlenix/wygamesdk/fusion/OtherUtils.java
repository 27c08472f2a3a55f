/*
 * Validates channel initialization parameters held in SdkConfig and FusionUtil, and re-queries an
 * order's payment state until it is paid or the retry limit is hit. checkOrderStateForChannel
 * sends a check request. A paid result calls FusionUtil.fusionPayAction with the order id, while
 * an unpaid result schedules the same request again one second later. The retry count lives in the
 * singleton's checkTotal field, so every order being checked at the same time shares it.
 */
package com.lorlenix.wygamesdk.fusion;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

/**
 * @Description: 其他工具
 */
public class OtherUtils {
    private static volatile OtherUtils sInstance;
    /**
     * Counts consecutive unpaid replies; it goes back to 0 on a paid reply or when the limit of 3
     * is reached.
     */
    private int checkTotal = 0;

    public static OtherUtils getInstance() {
        if (sInstance == null) {
            synchronized (OtherUtils.class) {
                if (sInstance == null) {
                    sInstance = new OtherUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 检查渠道参数
     *
     * @param type 传入的渠道初始化参数类型
     * @return true:参数合法，false:参数不合法
     */
    public boolean checkFusionParameter(String type) {
        boolean isSuccess = false;
        // A null type makes the String switch throw NullPointerException; any type not listed
        // leaves the result false.
        switch (type) {
            case "1":
                // Both values must be non-empty and not "0"; for example, paramA1 "abc" with
                // paramB1 "0" fails.
                if (!(TextUtils.isEmpty(SdkConfig.paramA1) || SdkConfig.paramA1.equals("0") || TextUtils.isEmpty(SdkConfig.paramB1) || SdkConfig.paramB1.equals("0"))) {
                    isSuccess = true;
                }
                break;
            case "2":
                if (!(TextUtils.isEmpty(SdkConfig.paramA2) || SdkConfig.paramA2.equals("0") || TextUtils.isEmpty(SdkConfig.paramB2) || SdkConfig.paramB2.equals("0"))) {
                    isSuccess = true;
                }
                break;
            case "3":
                // Type 3 checks appId on FusionUtil instead of a SdkConfig value.
                if (!TextUtils.isEmpty(FusionUtil.getInstance().appId)) {
                    isSuccess = true;
                }
                break;
            case "4":
                if (!TextUtils.isEmpty(SdkConfig.paramC)) {
                    isSuccess = true;
                }
                break;
            case "5":
                if (!TextUtils.isEmpty(SdkConfig.paramD)) {
                    isSuccess = true;
                }
                break;
            case "6":
                if (!TextUtils.isEmpty(SdkConfig.paramE)) {
                    isSuccess = true;
                }
                break;
            default:
                break;
        }
        return isSuccess;
    }

    /**
     * 支付结果二次确认工具(未支付时每秒重查，最多3次)
     *
     * @param orderID 订单号
     */
    public void checkOrderStateForChannel(final String orderID) {
        RetrofitUtils.getInstance().checkOrderState(RequestParamsBuilder.getInstance().build(orderID), new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
                super.onNext(body);
                try {
                    ResultCheckOrderBody result = getBody(ResultCheckOrderBody.class);
                    if (result != null) {
                        Logger.logLongError(result.getStatus());
                        if (result.getStatus().equals("ok")) {
                            String orderId = result.getOrder().getId();
                            String payStatus = result.getOrder().getPay_status();
                            // Only "1" and "0" are handled; any other pay status neither retries
                            // nor resets the counter.
                            if (payStatus.equals("1")) {
                                //支付成功
                                FusionUtil.getInstance().fusionPayAction(orderId);
                                checkTotal = 0;
                            } else if (payStatus.equals("0")) {
                                checkTotal = checkTotal + 1;
                                // For an order that stays unpaid, replies 1 and 2 raise checkTotal
                                // to 1 and 2 and each schedules a retry. Reply 3 reaches 3, resets
                                // it and stops, so at most three requests go out.
                                if (checkTotal >= 3) {
                                    // 停止检测
                                    checkTotal = 0;
                                } else {
                                    // new Handler() binds to the Looper of the thread running
                                    // onNext; on a thread without one it throws, and the catch
                                    // below only prints the trace.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 发送请求
                                            checkOrderStateForChannel(orderID);
                                        }
                                    }, 1000);
                                }
                            }
                        } else {
                            Logger.logLongError(result.getErrmsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // A failed request is only logged; it is not retried, and checkTotal keeps its
                // value.
                Log.e("DDDD", "订单查询错误，请检查");
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }


}
