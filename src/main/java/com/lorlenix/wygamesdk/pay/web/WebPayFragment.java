/*
 * Shows a payment page in a WebView and waits for the payment to end. The arguments give the pay
 * URL, the order id (kept in GameSdkHandler.payOrderId) and whether the page is shown; when it is
 * hidden, a spinner covers the wait and closes itself after a configured delay. The WebView client
 * hands weixin and alipay links to external apps. The return-to-game link, the close button and a
 * resume while paying with the page hidden all call onPayClosed, which acts once and either opens
 * CheckPayStatusFragment for the order or closes the pay dialog.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WebPayFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout h5Layout;
    private WebView webView;
    private Button closeButton;

    private String payUrl;
    /**
     * While false, initViews hides the page layout and shows the waiting dialog in its place.
     */
    private boolean showWebPay = false;
    /**
     * Guards onPayClosed so the check screen is opened or the dialog dismissed at most once per
     * instance.
     */
    private boolean payDone = false;

    private ProgressDialog progressDialog;
    private Timer timer;
    /**
     * The no-argument Handler posts to the Looper of the thread that constructs this fragment; the
     * delay timer's message 99 arrives there and closes the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    dismissLoading();
                    break;
            }
        }
    };

    public void showLoading(Context context, String message) {
        // The dialog is built once and reused; later calls only change its message and show it
        // again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
        progressDialog.show();

        // Starts the auto-dismiss delay, unless a delay timer is already pending, in which case
        // the earlier deadline stays.
        scheduleDelay();
    }

    public void dismissLoading() {
        // Both fields are set to null, so later calls do nothing and the next showLoading builds a
        // new dialog and timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void scheduleDelay() {
        if (timer == null) {
            timer = new Timer();
            // The delay, in milliseconds, is the wy_delayed_pay_duration integer resource.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 99;
                    handler.sendMessage(msg);
                }
            }, CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_delayed_pay_duration", "integer")));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The order id is kept in GameSdkHandler.payOrderId for onPayClosed. A missing
            // "is_show_web_pay" reads as false.
            GameSdkHandler.payOrderId = args.getString
                    (CommonUtils.getString(CommonUtils.getResourceId("wy_order_id", "string")));
            payUrl = args.getString
                    (CommonUtils.getString(CommonUtils.getResourceId("wy_key_pay_url", "string")));
            showWebPay = args.getBoolean("is_show_web_pay");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(CommonUtils.getResourceId("wy_fragment_web_pay", "layout"), container, false);
        contentView.setOnTouchListener(this);
        // initViews reads showWebPay, which onCreate has already set from the arguments.
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WebView is found in initViews first, then set up and loaded here once the activity
        // exists.
        initWebView();
    }

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    private void initViews(View parentView) {
        h5Layout = parentView.findViewById(CommonUtils.getResourceId("wy_h5_pay_ll", "id"));
        webView = parentView.findViewById(CommonUtils.getResourceId("wy_pay_wv", "id"));
        closeButton = parentView.findViewById(CommonUtils.getResourceId("wy_close_btn", "id"));
        closeButton.setOnClickListener(this);

        if (!showWebPay) { //不显示网页支付界面时隐藏布局
            h5Layout.setVisibility(View.GONE);

            showLoading(getActivity(),"正在等待支付中...");
        }
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                // The test runs backwards: it holds when the requested url is a suffix of the
                // wy_return_game string, including an exact match.
                if (CommonUtils.getString(CommonUtils.getResourceId("wy_return_game", "string")).endsWith(url)) {
                    //当前页面执行方法判断是否需要开启支付查询等操作
                    onPayClosed();
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        GameSdkHandler.paying = true;
                        // The application context needs FLAG_ACTIVITY_NEW_TASK to start an
                        // activity; paying is set first so onResume can end the flow when the user
                        // comes back.
                        CommonUtils.getContext().startActivity(new Intent
                                (Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        dismissLoading();
                    } catch (Exception e) {
                        // With payOrderId cleared, onPayClosed dismisses the dialog instead of
                        // opening the check screen.
                        GameSdkHandler.payOrderId = "";

                        ToastUtils.show(CommonUtils.getString
                                (CommonUtils.getResourceId("wy_check_client_install", "string")));
                        GameSdkHandler.paying = false;
                        e.printStackTrace();
                        dismissLoading();
                        //判断是否需要开启支付查询等操作
                        onPayClosed();
                    }
                    return true;
                }
                // Web links fall through to the default, so the WebView loads them itself; any
                // other scheme is consumed and nothing loads.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error or an HTTP error closes the waiting dialog early instead of leaving
                // it up until the delay ends.
                dismissLoading();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                dismissLoading();
            }
        });

        // payUrl from the arguments is loaded whether or not the page is visible.
        webView.loadUrl(payUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == CommonUtils.getResourceId("wy_close_btn", "id")) {
            onPayClosed();
        }
    }

    private void onPayClosed() {
        //只处理一次
        if (!payDone) {
            // The check screen opens only when the page is visible and an order id is present; in
            // every other case the pay dialog is closed.
            if (showWebPay && !TextUtils.isEmpty(GameSdkHandler.payOrderId)) {
                openCheckFragment();
            } else {
                //关闭支付dialog
                GameSdkHandler.dismissPayDialog();
            }
            payDone = true;
        }

        // Runs on every call, even after the first, so the spinner is closed each time.
        dismissLoading();
    }

    private void openCheckFragment() {
        CheckPayStatusFragment checkPayStatusFragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CommonUtils.getString
                (CommonUtils.getResourceId("wy_order_id", "string")), GameSdkHandler.payOrderId);
        checkPayStatusFragment.setArguments(bundle);
        // The order id goes under the same wy_order_id key that CheckPayStatusFragment reads, and
        // that screen then clears payOrderId; it takes this fragment's place in wy_content_fl.
        FragmentUtils.replaceFragment(getFragmentManager(), checkPayStatusFragment,
                CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // With the page hidden, coming back while paying ends the flow; because showWebPay is
        // false, onPayClosed closes the dialog instead of opening the check screen.
        if (!showWebPay)
            if (GameSdkHandler.paying) //调用其它支付，如微信、支付宝，处理返回的情况
                onPayClosed();
    }
}
