/*
 * Waits for the outcome of a payment the user finished or abandoned outside this screen. The user
 * taps a button saying the payment was cancelled or completed. startCountDown then shows a
 * countdown and, if an order id came in the arguments, polls the order state every two seconds
 * through checkOrderStatus. A confirmed payment, the countdown running out, or enough failed
 * checks all lead to finishPay, which stops both timers, reports the outcome to
 * GameSdkHandler.payCallBack and closes the pay dialog. The polling Timer, its task and the fail
 * counter are static, so every instance of this screen shares them.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.fusion.OtherUtils;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

public class CheckPayStatusFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays empty until onCreateView reads it from the arguments, and may become null if the key
     * is absent; startCountDown polls only when it is non-null and non-empty.
     */
    private String orderId = "";
    private RelativeLayout payStatusLayout;
    private LinearLayout adkPayLayout;
    private LinearLayout countDownPbLayout;
    private TextView alreadyCompletePayTv;
    private TextView alreadyCancelPayTv;
    private TextView pleaseCallCustomerTv;
    private TextView countDownTv;
    /**
     * Created by each startCountDown call; finishPay cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Static, so a timer started by one instance is visible to any other; startPolling schedules a
     * new one only while this is null, and finishPay sets it back to null.
     */
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    /**
     * A static count of failed checks, shared across instances. Each countdown starts it from zero.
     */
    static int failCount = 0;

    /**
     * Set only when a poll sees pay_status "1"; finishPay reads it to pick the success or the fail
     * report.
     */
    boolean paySuccess = false;
    /**
     * Each checkOrderStatus call overwrites this, and responses read the field, so a response
     * reports to whichever callback the latest call stored.
     */
    private IResult<String> payCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(CommonUtils.getResourceId("wy_fragment_check_order", "layout"), container, false);
        contentView.setOnTouchListener(this);

        Bundle args = getArguments();
        if (args != null) {
            // The key name comes from the wy_order_id string resource, the same key WebPayFragment
            // uses when it builds these arguments. payOrderId is cleared only after the id is
            // copied, and WebPayFragment opens this screen only while payOrderId is non-empty.
            orderId = args.getString
                    (CommonUtils.getString(CommonUtils.getResourceId("wy_order_id", "string")));
            //清空记录的支付信息
            GameSdkHandler.payOrderId = "";
        }

        initViews(contentView);

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable in touch mode to receive key events for the listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //按返回键无效，不收回界面
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key release is consumed; the ACTION_DOWN event returns false and is
                    // passed on.
                    return true;
                } else
                    return false;
            }
        });
    }

    private void initViews(View parentView) {
        payStatusLayout = parentView.findViewById(CommonUtils.getResourceId("wy_pay_status_ly", "id"));
        adkPayLayout = parentView.findViewById(CommonUtils.getResourceId("wy_adk_pay_ly", "id"));
        countDownPbLayout = parentView.findViewById(CommonUtils.getResourceId("wy_count_down_pb_ly", "id"));
        alreadyCancelPayTv = parentView.findViewById(CommonUtils.getResourceId("wy_already_cancel_pay_tv", "id"));
        alreadyCompletePayTv = parentView.findViewById(CommonUtils.getResourceId("wy_already_complete_pay_tv", "id"));
        countDownTv = parentView.findViewById(CommonUtils.getResourceId("wy_count_down_tv", "id"));
        pleaseCallCustomerTv = parentView.findViewById(CommonUtils.getResourceId("wy_please_call_customer_q_tv", "id"));

        pleaseCallCustomerTv.setOnClickListener(this);
        alreadyCancelPayTv.setOnClickListener(this);
        alreadyCompletePayTv.setOnClickListener(this);

        // With no customer QQ configured the contact entry is hidden, so its branch in onClick is
        // reached only when customerQq is non-empty.
        if (!TextUtils.isEmpty(SdkConfig.customerQq)) {
            String customerZh = CommonUtils.getString(CommonUtils.getResourceId("wy_contact_customer_q", "string"));
            pleaseCallCustomerTv.setText(customerZh + SdkConfig.customerQq);
        } else
            pleaseCallCustomerTv.setVisibility(View.GONE);

        ViewColorUtils.applyRoundedBackground(payStatusLayout);
        ViewColorUtils.applyRoundedBackground(adkPayLayout);
        ViewColorUtils.applyRoundedBackground(countDownPbLayout);
        ViewColorUtils.applyThemeColor(alreadyCompletePayTv);
        ViewColorUtils.applyThemeColor(alreadyCancelPayTv);
        ViewColorUtils.applyRoundedBackground(pleaseCallCustomerTv);
    }

    @Override
    public void onClick(View v) {
        // Both buttons start the same countdown and polling; they differ only in how many failed
        // checks end the flow.
        if (v.getId() == CommonUtils.getResourceId("wy_already_cancel_pay_tv", "id"))
            startCountDown(3);     //已取消支付：查询失败3次后结束
        else if (v.getId() == CommonUtils.getResourceId("wy_already_complete_pay_tv", "id"))
            startCountDown(6);//已完成支付：查询失败6次后结束
        else if (v.getId() == CommonUtils.getResourceId("wy_please_call_customer_q_tv", "id")) {
            // The uin parameter carries the configured customerQq, so the chat opens with that
            // account in the QQ client.
            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + SdkConfig.customerQq + "&version=1";
            // Both outcomes end with clearPayState, which closes the pay dialog without calling
            // GameSdkHandler.payCallBack.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                startActivity(intent);
                clearPayState();
            } catch (ActivityNotFoundException ex) {
                ToastUtils.show(CommonUtils.getString
                        (CommonUtils.getResourceId("wy_check_client_install", "string")));
                clearPayState();
            }
        }
    }

    //开启倒计时
    private void startCountDown(final int failLimit) {
        adkPayLayout.setVisibility(View.GONE);
        countDownPbLayout.setVisibility(View.VISIBLE);
        // Resets the shared counter so failures from an earlier countdown do not count toward this
        // one's limit.
        CheckPayStatusFragment.failCount = 0;

        // Length is the wy_check_order_count_down integer resource in seconds, ticking once per
        // second; onFinish calls finishPay, which reports a failure unless a poll has already set
        // paySuccess.
        countDownTimer = new CountDownTimer
                (CommonUtils.getIntegerRes(CommonUtils.getResourceId
                        ("wy_check_order_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59998 ms left shows as 59.
                countDownTv.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                finishPay();
            }
        }.start();
        /**
         * 开启心跳
         */
        if (orderId != null && !orderId.equals(""))
            startPolling(orderId, failLimit);
    }

    /*
     * 网络支付状态
     * */
    public void checkOrderStatus(String orderNo, IResult<String> payCallback) {
        // The observer below reads this field, not the parameter, when the response arrives.
        this.payCallback = payCallback;
        RetrofitUtils.getInstance()
                .checkOrderState(RequestParamsBuilder.getInstance().build(orderNo),

                        new WyObserver<ResponseBody>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            public void handleResponse(@NonNull ResponseBody bodyString) {
                                // The body goes to super.onNext before getBody reads the parsed
                                // ResultCheckOrderBody.
                                super.onNext(bodyString);
                                try {
                                    ResultCheckOrderBody resultCheckOrderVo = getBody(ResultCheckOrderBody.class);
                                    if (resultCheckOrderVo != null) {
                                        String status = resultCheckOrderVo.getStatus();
                                        // A null status throws here; the catch block below turns
                                        // that into a fail report.
                                        if (status.equals("ok")) {
                                            resultCheckOrderVo.getOrder().getId();
                                            // A null order or pay_status also throws and ends in
                                            // the catch block as a fail.
                                            String payStatus = resultCheckOrderVo.getOrder().getPay_status();
                                            // Only "1" and "0" are handled; any other pay_status
                                            // calls neither callback, so that poll is not counted
                                            // as a failed check.
                                            if (payStatus.equals("1")) {  // 1-已支付 0-未支付
                                                //支付成功
                                                if (CheckPayStatusFragment.this.payCallback != null) {
                                                    CheckPayStatusFragment.this.payCallback.onSuccess("success");
                                                }

                                            } else if (payStatus.equals("0"))//支付失败
                                            {
                                                if (CheckPayStatusFragment.this.payCallback != null) {
                                                    CheckPayStatusFragment.this.payCallback.onFail("fail");
                                                }
                                            }
                                        } else //支付失败
                                        {
                                            if (CheckPayStatusFragment.this.payCallback != null) {
                                                CheckPayStatusFragment.this.payCallback.onFail("fail");
                                            }
                                            Logger.logLongError(resultCheckOrderVo.getErrmsg());
                                        }
                                    } else {
                                        if (CheckPayStatusFragment.this.payCallback != null) {
                                            CheckPayStatusFragment.this.payCallback.onFail("fail");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (CheckPayStatusFragment.this.payCallback != null) {
                                        CheckPayStatusFragment.this.payCallback.onFail("fail");
                                    }
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                super.onError(e);
                                Log.e("DDDD", "订单查询错误，请检查");
                                // Network and transport errors count as failed checks, the same as
                                // a failed or unpaid order.
                                if (CheckPayStatusFragment.this.payCallback != null) {
                                    CheckPayStatusFragment.this.payCallback.onFail("fail");
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }

                            @Override
                            public void onNext(@NonNull ResponseBody o) {
                                // Every response goes through handleResponse, which parses it and
                                // picks the callback.
                                handleResponse(o);
                            }
                        });

    }

    /**
     * 轮询获取充值状态
     */
    private void startPolling(final String orderNo, final int failLimit) {
        // The no-argument Handler binds to the Looper of the calling thread; startPolling is
        // reached from onClick on the main thread, so each check is started there and not on the
        // Timer thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Each message 1 from the timer task starts one order check with a fresh
                    // callback that captures this call's orderNo and failLimit.
                    case 1:
                        checkOrderStatus(orderNo, new IResult() {
                            @Override
                            public void onSuccess(Object bodyString) {
                                handlePaySuccess((String) bodyString);
                            }

                            @Override
                            public void onFail(String message) {
                                // failLimit is the parameter (3 or 6). The flow ends once the static
                                // count reaches the limit.
                                CheckPayStatusFragment.failCount++;
                                if (CheckPayStatusFragment.failCount >= failLimit) {
                                    finishPay();
                                    CheckPayStatusFragment.failCount = 0;
                                }
                            }

                            // paySuccess must be set before finishPay, which reads it to report
                            // success.
                            public void handlePaySuccess(String bodyString) {
                                //支付成功
                                paySuccess = true;
                                finishPay();
                            }
                        });
                        break;
                }
                super.handleMessage(msg);
            }
        };

        //心跳
        if (timer == null) {
            // Only scheduled while no static timer exists, so a second tap or another instance
            // does not start a second loop; the running loop keeps the handler, order number and
            // limit it started with.
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    // Runs on the Timer's own thread, so it only posts a message and leaves the
                    // request to the handler.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
            // Daemon timer, so its thread does not keep the process alive. The first check fires
            // after 500 ms and then every 2000 ms; with every check failing, a limit of 3 ends at
            // about 500 + 2×2000 = 4500 ms plus response time, and a limit of 6 at about 10500 ms.
            timer = new Timer(true);
            timer.schedule(timerTask, 500, 2000);//心跳间隔为2秒
        }
    }

    /**
     * 支付结束(终止心跳，关闭倒计时，回调，关闭界面)
     */
    final void finishPay() {
        //计时器存在先关闭
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        //心跳存在先关闭
        if (timer != null) {
            // Setting the static timer to null lets the next startPolling schedule a fresh loop.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        //判断回调支付状态
        if (paySuccess) {
            // With no payCallBack set, the outcome is not reported, but the dialog is still closed
            // below.
            if (GameSdkHandler.payCallBack != null)
                GameSdkHandler.payCallBack.onSuccess(
                        CommonUtils.getString(CommonUtils.getResourceId("wy_pay_success", "string")));
        } else {
            if (GameSdkHandler.payCallBack != null)
                GameSdkHandler.payCallBack.onFail(
                        CommonUtils.getString(CommonUtils.getResourceId("wy_pay_fail", "string")));
        }

        clearPayState();
    }

    private void clearPayState() {
        // Clearing paying stops WebPayFragment.onResume from treating a later resume as a return
        // from an external payment app.
        GameSdkHandler.paying = false;
        GameSdkHandler.dismissPayDialog();

        // Any channel number other than "0" also starts a channel order check for the same id; a
        // null channelNum would throw here.
        if (!FusionUtil.getInstance().channelNum.equals("0")) {
            OtherUtils.getInstance().checkOrderStateForChannel(orderId);
        }
    }

}
