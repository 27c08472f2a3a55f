/*
 * Hosts the payment flow in a frameless dialog kept as a single static instance. showDialog stores
 * the order details and shows the dialog; onCreate then either opens a payment status check for a
 * known order id, or validates the payment details and starts PayPresenterImpl. The order result
 * comes back through showOrderCreated, which swaps in the local payment screen, or showError,
 * which reports failure to the game, restores the floating ball, shows a message and closes the
 * dialog. dismissDialog clears the static instance, so the next getInstance builds a fresh one.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.pay.local.LocalPayFragment;
import com.lorlenix.wygamesdk.pay.local.LocalPayModelImpl;
import com.lorlenix.wygamesdk.pay.local.LocalPayPresenter;
import com.lorlenix.wygamesdk.pay.web.CheckPayStatusFragment;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;

public class PayDialogFrame extends BaseDialogFragment implements PayContract.PayView {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; reset to
     * null by dismissDialog.
     */
    public static volatile PayDialogFrame instance = null;
    private PayContract.PayPresenter presenter;
    private PaymentInfo paymentInfo;
    private String orderId;

    public PayDialogFrame() {
    }

    public static PayDialogFrame getInstance() {
        // Checked once without the lock and again inside it, so two threads racing here still
        // create only one dialog.
        if (instance == null) {
            synchronized (PayDialogFrame.class) {
                if (instance == null) {
                    instance = new PayDialogFrame();
                }
            }
        }
        return instance;
    }

    /**
     * 展示支付页面
     *
     * @param activity       调用支付页面的Activity
     * @param paymentInfo    支付所需参数实体
     * @param orderId        订单号 用来查询支付状态
     * @param isDirectRecharge 为 true 时跳过支付参数校验
     */
    public void showDialog(Activity activity, PaymentInfo paymentInfo, String orderId, boolean isDirectRecharge) {
        // These fields must be set before show, because onCreate reads them to choose which screen
        // to open.
        this.paymentInfo = paymentInfo;
        this.orderId = orderId;
        // Kept globally because onCreate reads GameSdkHandler.coinPayMode to decide whether to
        // skip validateParams.
        GameSdkHandler.coinPayMode = isDirectRecharge;
        if (paymentInfo != null && paymentInfo.getOrderAmount() != null) {
            FusionUtil.orderAmount = paymentInfo.getOrderAmount();
        }
        if (activity != null) {
            // Shows the static instance; when this method is called on the object getInstance
            // returned, that is the same object whose fields were just set. setCancelable(false)
            // keeps back presses and outside taps from closing it.
            instance.show(activity.getFragmentManager(), "pay");
            instance.setCancelable(false);
        } else {
            // Without an activity there is nothing to attach the dialog to, so only a toast and a
            // log entry report the problem.
            ToastUtils.showLong(
                    CommonUtils.getString(CommonUtils.getResourceId("wy_pay_parameter_error", "string")));
            Logger.logLongError("支付参数异常，检测到空值参数");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CommonUtils.getResourceId("wy_activity_pay", "layout"), container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the dialog itself is created, so the frameless transparent
        // style applies to it.
        setStyle(BaseDialogFragment.STYLE_NO_FRAME, CommonUtils.getResourceId("wy_transparent_theme","style"));
        // An order id takes priority: with one, only the payment status is checked and no new
        // order is created, whatever paymentInfo holds.
        if (!TextUtils.isEmpty(orderId)) {
            showPayStatus(orderId);
        } else if (paymentInfo != null) {
            // In coin pay mode validation is skipped; otherwise a failed check has already shown
            // the error and dismissed the dialog, so onCreate just stops.
            if (!GameSdkHandler.coinPayMode && !validateParams()){
                return;
            }
            PayContract.PayModel model = new PayModelImpl();
            // The presenter's constructor binds itself through setPresenter, and start sends the
            // create-order request at once.
            PayContract.PayPresenter presenter = new PayPresenterImpl(this, model);
            presenter.start();
        } else {
            showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_fill_in_completely", "string")));
            showError(CommonUtils.getString(CommonUtils.getResourceId("wy_fill_in_completely", "string")));
        }
    }

    private boolean validateParams() {
        // TextUtils.isEmpty treats null and "" alike, so details with bill number "A1", amount ""
        // and uid "42" fail here.
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo())
                || TextUtils.isEmpty(paymentInfo.getOrderAmount())
                || TextUtils.isEmpty(paymentInfo.getUid())) {
            showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_fill_in_completely", "string")));
            showError(CommonUtils.getString(CommonUtils.getResourceId("wy_fill_in_completely", "string")));
            // showError above has already dismissed the dialog and cleared instance, so this call
            // finds instance null and does nothing.
            dismissDialog();
            return false;
        }
        return true;
    }

    public void bindPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void showOrderCreated(ResultCreateOrderBody result) {
        LocalPayFragment fragment = LocalPayFragment.newInstance();
        Bundle args = new Bundle();
        args.putParcelable("paymentInfo", paymentInfo);
        // The order result and id go in under keys read from string resources, so the receiving
        // fragment must use the same resource strings; paymentInfo uses the literal key
        // "paymentInfo".
        args.putSerializable(CommonUtils.getString(CommonUtils.getResourceId("wy_order_info", "string")), result);
        args.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_order_id", "string")), result.getOrder().getId());
        fragment.setArguments(args);
        LocalPayModelImpl model = new LocalPayModelImpl();
        // The LocalPayPresenter is not stored here; it is only created with the model and the
        // fragment.
        new LocalPayPresenter(model, fragment);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Replaces whatever occupies wy_content_fl inside this dialog with the local payment
        // screen.
        ft.replace(CommonUtils.getResourceId("wy_content_fl", "id"), fragment);
        ft.commit();
    }

    @Override
    public void showError(String message) {
        if (GameSdkHandler.payCallBack != null) {
            // The game is told the payment failed with the generic wy_pay_fail text; the specific
            // message goes only to the on-screen notice.
            GameSdkHandler.payCallBack.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_pay_fail", "string")));
        }
        InitUtil.isShowFloatBall = true;
        GameSdkHandler.showFloatBallView();
        Activity activity = null;
        // Prefers this fragment's activity and falls back to the one GameSdkHandler tracks, so the
        // message can still be shown when this fragment has no activity.
        if (getActivity() != null) {
            activity = getActivity();
        } else if (GameSdkHandler.currentActivity != null) {
            activity = GameSdkHandler.currentActivity;

        }
        if (activity != null) {
            // Built on the activity rather than inside this fragment's dialog, with a confirm
            // button, an empty negative label and an empty title; its listener only dismisses it.
            CommonDialog dialog = new CommonDialog(activity, true, CommonUtils.getResourceId("wy_my_dialog","style"), message, new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(
                    CommonUtils.getString(CommonUtils.getResourceId("wy_game_confirm", "string")))
                    .setNegativeButton("")
                    .setTitle("").show();

        } else {
            ToastUtils.show(message);
        }
        // Every path through showError ends here, so it always closes the payment dialog and
        // clears the static instance.
        dismissDialog();
    }

    private void showPayStatus(String orderId) {
        // Passes the order id under the wy_order_id resource string key, the same key
        // showOrderCreated uses.
        CheckPayStatusFragment fragment = new CheckPayStatusFragment();
        Bundle args = new Bundle();
        args.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_order_id", "string")), orderId);
        fragment.setArguments(args);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(CommonUtils.getResourceId("wy_content_fl", "id"), fragment);
        ft.commit();
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public PaymentInfo getPaymentInfo() {
        // Returns null until showDialog has stored payment details.
        if (this.paymentInfo != null) {
            return this.paymentInfo;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void dismissDialog() {
        // Dismisses the static instance rather than this object and nulls it so the next
        // getInstance returns a new dialog; a second call does nothing.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }
}
