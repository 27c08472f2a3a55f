/*
 * Shows the in-dialog payment screen for one order and drives it through a
 * LocalPayContract.Presenter. The arguments give the order id and the created-order body. The
 * body's pay methods become rows in a PayMethodAdapter list; tapping a row records its index, and
 * the continue button hands that method's type, url and popup flag to the presenter. The presenter
 * answers through onPayUrlResult or showPopup, which either open the url outside the app or add a
 * WebPayFragment. Results go to GameSdkHandler.payCallBack and GameSdkHandler's static paying
 * fields, and success, failure and cancel each close the dialog through
 * GameSdkHandler.dismissPayDialog.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultAliPay;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraPopup;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LocalPayFragment extends BaseFragment implements View.OnClickListener, LocalPayContract.PayView {


    private LinearLayout payLayout;

    private ImageView closeImage;

    private PaymentInfo paymentInfo;

    private LocalPayContract.Presenter presenter;

    /**
     * Guards startWebPay and cancelPay. lockPaying sets it, and only the handler's message 1001
     * clears it, so once a web payment has started the close button does nothing.
     */
    private boolean isPaying = false;

    private Button continueButton;

    /**
     * Stays empty when no arguments are given. It is passed to the presenter, to WebPayFragment
     * and to GameSdkHandler.payOrderId.
     */
    private String orderId = "";

    private TimerTask timerTask = null;

    /**
     * The created order. Its pay_method list is both the source of the list rows and what pay(int)
     * indexes into, so rows and methods line up by position.
     */
    private ResultCreateOrderBody orderBody;

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order id and order body are read under keys taken from string resources, so the
        // caller must store them under those same resource strings.
        Bundle data = getArguments();
        if (data != null) {
            paymentInfo = data.getParcelable("paymentInfo");
            orderId = data.getString(CommonUtils.getString(CommonUtils.getResourceId("wy_order_id", "string")));
            orderBody = (ResultCreateOrderBody) data.getSerializable(CommonUtils.getString(CommonUtils.getResourceId("wy_order_info", "string")));
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_local_pay","layout"), container, false);
        view.setOnTouchListener(this);
        // initViews reads orderBody, which onCreate has already filled, because onCreate runs
        // before onCreateView.
        initViews(view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initViews has looked up phoneText, and fills it from SdkConfig.
        showServicePhone();
    }

    private ListView payListView;
    /**
     * Index into pay_method of the chosen row. It starts at 0 to match the adapter's first checked
     * row and is updated by the adapter's select listener.
     */
    private int selectedPayIndex = 0;
    /**
     * One map per pay method, keyed by the row's view id names, which PayMethodAdapter reads back
     * by the same keys.
     */
    private ArrayList<Map<String, Object>> payMethods;
    private void initViews(View parent) {
        payLayout = parent.findViewById(CommonUtils.getResourceId("wy_pay_ll","id"));
        phoneText = parent.findViewById(CommonUtils.getResourceId("wy_customer_service_phone_tv","id"));
        closeImage = parent.findViewById(CommonUtils.getResourceId("wy_close_pay_iv","id"));
        continueButton = parent.findViewById(CommonUtils.getResourceId("wy_continue_pay_btn","id"));
        payListView = parent.findViewById(CommonUtils.getResourceId("wy_pay_list_view","id"));
        closeImage.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        // With no order body or no method list the list stays empty, and pressing continue then
        // reports failure through pay(int).
        if (orderBody != null && orderBody.getOrder().getPay_method() != null) {
            // 支付列表
            payMethods = new ArrayList<>();
            List<ResultCreateOrderPaymentMethod> paymentMethods = orderBody.getOrder().getPay_method();
            for (int i = 0; i < paymentMethods.size(); i++) {
                Map<String, Object> payMethod = new HashMap<>();
                payMethod.put("wy_pay_info_type_title", paymentMethods.get(i).getName());
                // A note containing <b> is split into three parts for the adapter. If </b> is
                // missing or comes before the last <b>, substring throws, the catch drops the
                // error, and the row gets no extend keys, which the adapter reads as null and
                // hides.
                if (!TextUtils.isEmpty(paymentMethods.get(i).getNote()) &&
                        paymentMethods.get(i).getNote().contains("<b>")) {
                    // split the note into the text before, inside and after the last <b>...</b>
                    try {
                        // Example: the note "Save <b>5</b> today" gives start "Save ", redNum "5"
                        // and end " today". The last <b> and the last </b> are used, so any
                        // earlier tags stay inside start.
                        String start = paymentMethods.get(i).getNote().substring(0, paymentMethods.get(i).getNote().lastIndexOf("<b>"));
                        String redNum = paymentMethods.get(i).getNote().substring(paymentMethods.get(i).getNote().lastIndexOf("<b>") + 3,
                                paymentMethods.get(i).getNote().lastIndexOf("</b>"));
                        String end = paymentMethods.get(i).getNote().substring(paymentMethods.get(i).getNote().lastIndexOf("</b>") + 4);
                        payMethod.put("wy_pay_info_type_extend1", start);
                        payMethod.put("wy_pay_info_type_extend2", redNum);
                        payMethod.put("wy_pay_info_type_extend3", end);
                    } catch (Exception e) {
                    }
                } else if (!TextUtils.isEmpty(paymentMethods.get(i).getNote())) {
                    // A plain note fills only the first part. Parts two and three stay absent, and
                    // the adapter treats them as empty.
                    payMethod.put("wy_pay_info_type_extend1", paymentMethods.get(i).getNote());
                } else {
                    // All three parts are empty, so the adapter hides the note area.
                    payMethod.put("wy_pay_info_type_extend1", "");
                    payMethod.put("wy_pay_info_type_extend2", "");
                    payMethod.put("wy_pay_info_type_extend3", "");
                }
                // The adapter passes this logo string to ImageUtils.loadImage.
                payMethod.put("wy_pay_left_icon", paymentMethods.get(i).getLogo());
                if (i == 0) {
                    payMethod.put("wy_pay_right_icon", CommonUtils.getResourceId("wy_iv_coupon_true","drawable"));
                } else {
                    payMethod.put("wy_pay_right_icon", CommonUtils.getResourceId("wy_iv_pay_un_check","drawable"));
                }
                payMethods.add(payMethod);
            }
            final PayMethodAdapter methodAdapter = new PayMethodAdapter(payMethods, CommonUtils.getContext(), CommonUtils.getResourceId("wy_pay_list_item","layout"));
            payListView.setAdapter(methodAdapter);
            // Keeps selectedPayIndex in step with the adapter's checked row. pos is the list
            // position, which equals the pay_method index.
            methodAdapter.setOnItemSelectListener(new PayMethodAdapter.OnItemSelectListener() {
                @Override
                public void onSelect(View view, int pos, boolean isSelect) {
                    selectedPayIndex = pos;
                }
            });
        }
        ViewColorUtils.applyRoundedBackground(payLayout);
        ViewColorUtils.applyThemeColor(continueButton);
    }

    private void showServicePhone() {
        if (phoneText != null) {
            phoneText.setText(SdkConfig.customerServicePhone);
        }
    }


    /**
     * Handles result maps sent as message 1001 on the thread that created the fragment. It reports
     * through onPaySuccess or onPayFail, both of which close the dialog, and it is the only place
     * that clears isPaying.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: {
                    @SuppressWarnings("unchecked")
                    ResultAliPay payResult = new ResultAliPay((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        onPaySuccess();
                        isPaying = false;
                    } else {
                        // 支付失败
                        onPayFail("支付失败");
                        isPaying = false;
                    }
                    break;
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        // When CommonUtils.isRapidRepeat reports a repeat, the click is ignored before any branch
        // runs.
        if (CommonUtils.isRapidRepeat()) {
            return;
        }
        // These four ids pay with fixed methods from SdkConfig rather than the order's list. Each
        // reaches the presenter the same way as the continue button.
        if (v.getId() == CommonUtils.getResourceId("wy_alipay_ll","id")) {
            payByType(SdkConfig.payMethod1Type, SdkConfig.payMethod1OrderUrl, SdkConfig.payMethod1Popup);
        } else if (v.getId() == CommonUtils.getResourceId("wy_wechat_ll","id")) {
            payByType(SdkConfig.payMethod2Type, SdkConfig.payMethod2OrderUrl, SdkConfig.payMethod2Popup);
        } else if (v.getId() == CommonUtils.getResourceId("wy_platfrom_currency_ll","id")) {
            payByType(SdkConfig.payMethod3Type, SdkConfig.payMethod3OrderUrl, SdkConfig.payMethod3Popup);
        } else if (v.getId() == CommonUtils.getResourceId("wy_other_pay_ll","id")) {
            payByType(SdkConfig.payMethod4Type, SdkConfig.payMethod4OrderUrl, SdkConfig.payMethod4Popup);
        } else if (v.getId() == CommonUtils.getResourceId("wy_close_pay_iv","id")) {
            cancelPay();
        } else if (v.getId() == CommonUtils.getResourceId("wy_continue_pay_btn","id")) {
            // Uses the row last tapped in the list, or the first row if none was tapped.
            pay(selectedPayIndex);
        }
    }

    /**
     * index is a list position and must lie within pay_method, or get throws. A missing orderBody,
     * method list or entry reports failure and closes the dialog.
     */
    private void pay(int index) {
        if (orderBody != null && orderBody.getOrder().getPay_method() != null) {
            ResultCreateOrderPaymentMethod method = orderBody.getOrder().getPay_method().get(index);
            if (method != null) {
                // presenter must already be bound through setPresenter, or this call throws.
                presenter.pay(orderId, method.getType(), method.getOrder_url(), method.getPopup());
            } else  {
                onPayFail(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_fail", "string")));
            }
        } else {
            onPayFail(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_fail", "string")));
        }
    }

    /**
     * Same presenter call as pay(int), for methods not taken from the order.
     */
    private void payByType(String type, String url, String popup) {
        presenter.pay(orderId, type, url, popup);
    }

    /**
     * The last step of every pay attempt, called by the presenter or after a popup. Example: type
     * "h5_alipay" opens WebPayFragment without its button, while a type such as "h5_card" also
     * sets GameSdkHandler.paying and shows the button.
     */
    @Override
    public void onPayUrlResult(String type, String url, String popup) {

        // popup "1": mark the order as paying, close the dialog and hand the url over directly
        if (!TextUtils.isEmpty(popup) && popup.equals("1")) {
            GameSdkHandler.paying = true;
            GameSdkHandler.payOrderId = orderId;
            closePage();
            CommonUtils.openUrl(url);
            return;
        }

        // A type without "h5", or an empty url, only shows a toast. The dialog stays open and no
        // callback fires.
        if (!type.contains("h5") || url.equals("")) {
            // 异常
            ToastUtils.show("支付配置异常");
        } else {
            if (!type.contains("weixin") && !type.contains("alipay")) {
                GameSdkHandler.paying = true;
                startWebPay(url, true);
            } else {
                startWebPay(url, false);
            }
        }
    }

    @Override
    public void showPopup(final ResultOrderExtraPopup popup, final String type, final String url, final String methodPopup) {
        // Only "1" counts as true for these flags. Both values must be non-null, or equals throws.
        boolean isAlpha = popup.getIs_alpha().equals("1");
        boolean isClose = popup.getClose_button().equals("1");
        // landscape falls back to "0" when the style or its landscape value is missing.
        String landscape = popup.getStyle() != null && popup.getStyle().getLandscape() != null ? popup.getStyle().getLandscape() : "0";
        // The size stays 0 by 0 without a style. Otherwise width and height must be integer dp
        // strings: "300" becomes dip2px(300), and any other text makes parseInt throw.
        int width = 0;
        int height = 0;
        if (popup.getStyle() != null) {
            width = DeviceUtil.dip2px(Integer.parseInt(popup.getStyle().getWidth()));
            height = DeviceUtil.dip2px(Integer.parseInt(popup.getStyle().getHeight()));
        }
        String popupUrl = CommonUtils.urlDecode(popup.getUrl());
        // The shade closes the popup unless shade_close is exactly "0"; a missing value keeps it
        // true.
        boolean isShade = true;
        if (popup.getShade_close() != null && popup.getShade_close().equals("0")) {
            isShade = false;
        }
        // With an empty decoded url nothing is shown and no IResult method runs, so the payment
        // does not continue from this call.
        if (!TextUtils.isEmpty(popupUrl)) {
            FloatingMagnetView.removeFloatBallSidebar();
            GameSdkHandler.showPopup(getActivity(), width, height, popupUrl, isShade, isAlpha, isClose, landscape, type, new IResult() {
                // Passes on the method's own popup flag rather than the popup object, so a method
                // flagged "1" still opens its url outside the app afterwards.
                public void retry(String data) {
                    // continue with the payment after the popup
                    onPayUrlResult(type, url, methodPopup);
                }

                @Override
                public void onFail(String msg) {
                    onPayFail(msg);
                }

                @Override
                public void onSuccess(Object data) {
                    // data must be a String or null, or the cast fails.
                    retry((String) data);
                }
            });
        }
    }

    /**
     * Adds a WebPayFragment over wy_content_fl, carrying the order id, the pay url and whether to
     * show its button. Unlike startWebPay, it does not check or set isPaying.
     */
    public void openWebPay(String url, boolean isShowButton) {
        WebPayFragment webPayFragment = WebPayFragment.newInstance();
        Bundle data = new Bundle();
        data.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_order_id", "string")), orderId);
        data.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_key_pay_url", "string")), url);

        data.putBoolean("is_show_web_pay", isShowButton);
        webPayFragment.setArguments(data);
        FragmentUtils.addFragment(getFragmentManager(), webPayFragment,
                CommonUtils.getResourceId("wy_content_fl","id"));

    }



    /**
     * Returns at once while a payment is under way. Otherwise it locks before opening, so a second
     * call cannot add another WebPayFragment.
     */
    private void startWebPay(String url, boolean isShowButton) {
        if (isPaying) return;
        lockPaying();
        openWebPay(url, isShowButton);
    }


    /**
     * Reports cancellation with the wy_already_cancel_pay text, then closes the dialog.
     */
    private void cancelPay() {
        if (isPaying) return;
        if (GameSdkHandler.payCallBack != null) {
            GameSdkHandler.payCallBack.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_already_cancel_pay", "string")));
        }
        closePage();
    }


    /**
     * Stores the presenter that pay and payByType call; both need it set before use.
     */
    public void bindPresenter(LocalPayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * LocalPayPresenter's constructor calls this.
     */
    @Override
    public void setPresenter(LocalPayContract.Presenter presenter) {
        this.bindPresenter(presenter);
    }



    public void closePage() {
        GameSdkHandler.dismissPayDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void lockPaying() {
        isPaying = true;
    }

    /**
     * Notifies payCallBack when one is registered, then closes. With no callback registered it
     * only closes the dialog.
     */
    public void onPaySuccess() {
        if (GameSdkHandler.payCallBack != null) {
            GameSdkHandler.payCallBack.onSuccess(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_success", "string")));
        }
        closePage();
    }

    /**
     * Same order as onPaySuccess: callback first, then close.
     */
    public void onPayFail(String msg) {
        if (GameSdkHandler.payCallBack != null) {
            GameSdkHandler.payCallBack.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_fail", "string")));
        }
        closePage();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
