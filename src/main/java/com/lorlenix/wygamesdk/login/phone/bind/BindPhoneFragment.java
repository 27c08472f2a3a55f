/*
 * Shows the phone-binding form, implements the bind view that BindPhonePresenter drives, and
 * decides which page comes next. Clicks go to the presenter, which reads the trimmed phone and
 * code fields and calls back onCodeSent or onBindSucceeded. onCodeSent runs a CountDownTimer on
 * the get-code button, and resetCodeButton restores the button when the count ends. After a
 * successful bind or a close click, proceedNext maps the realNameAction argument to forced or
 * optional real-name verification or to the privacy check. The presenter must be attached through
 * setPresenter before any button is clicked.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.TextHelper;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, BindPhoneContract.BindPhoneView {
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button finishButton;
    private AccountInfo accountInfo;
    private View splitLine;
    private String realNameAction;
    private ImageView closeButton;
    /**
     * Null until BindPhonePresenter's constructor calls setPresenter; onClick relies on it being
     * set.
     */
    private BindPhoneContract.Presenter presenter;
    private TextView titleText;
    private LinearLayout contentLayout;
    private ImageView gameIcon;
    private ImageView backIcon;
    /**
     * Set by onCodeSent and cancelled in onDestroy; null until a code has been sent.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountInfo = getArguments().getParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")));
            realNameAction = getArguments().getString(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_action", "string")));
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置布局为可获取焦点
        getView().setFocusableInTouchMode(true);
        // 获取焦点
        getView().requestFocus();
        // 监听
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // 监听到返回按钮点击事件
                if (KeyEvent.ACTION_UP == keyEvent.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleText.setText(CommonUtils.getResourceId("wy_bind_phone", "string"));
        // backIcon is looked up at the end of initViews and may be absent from this layout,
        // hence the null check.
        if(backIcon != null){
            backIcon.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        titleText = view.findViewById(CommonUtils.getResourceId("wy_title_tv", "id"));
        getCodeButton = view.findViewById(CommonUtils.getResourceId("wy_get_verification_code_btn", "id"));
        finishButton = view.findViewById(CommonUtils.getResourceId("wy_finish_btn", "id"));
        splitLine = view.findViewById(CommonUtils.getResourceId("wy_split_line_view", "id"));
        closeButton = view.findViewById(CommonUtils.getResourceId("wy_close_bing_phone_iv", "id"));
        phoneEdit = view.findViewById(CommonUtils.getResourceId("wy_phone_num_et", "id"));
        codeEdit = view.findViewById(CommonUtils.getResourceId("wy_verification_code_et", "id"));
        contentLayout = view.findViewById(CommonUtils.getResourceId("wy_fragment_bind_phone_ly", "id"));
        gameIcon = view.findViewById(CommonUtils.getResourceId("wk_game_iv", "id"));

        finishButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        TextHelper.hideKeyboardOnFocusLoss(codeEdit);
        // showGameIcon is compared as the string "1"; any other value keeps the layout's own
        // height and icon visibility.
        if (SdkConfig.showGameIcon.equals("1")) {
            // Casting the float dimension to int truncates, so 320.6 px becomes 320.
            contentLayout.getLayoutParams().height = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_fragment_common_height", "dimen"));
            gameIcon.setVisibility(View.VISIBLE);
        }
        // For any "mobile_must" action the close button is hidden, so binding cannot be skipped
        // from here. No action (none in the arguments) keeps it.
        if(realNameAction != null && realNameAction.contains("mobile_must")){
            closeButton.setVisibility(View.GONE);
        }
        backIcon = view.findViewById(CommonUtils.getResourceId("wy_back_iv", "id"));
        ViewColorUtils.applyRoundedBackground(contentLayout);
        ViewColorUtils.applyThemeColor(getCodeButton);
        ViewColorUtils.applyThemeColor(finishButton);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == CommonUtils.getResourceId("wy_finish_btn", "id")) {
            // Needs accountInfo from the arguments; only the uid is passed, since the presenter
            // reads the phone and code fields itself.
            presenter.bindPhone(accountInfo.getUid());
        }else if (view.getId() == CommonUtils.getResourceId("wy_get_verification_code_btn", "id")) {
            // The presenter checks the number before it sends any request.
            presenter.sendCode();
        }else if (view.getId() == CommonUtils.getResourceId("wy_close_bing_phone_iv", "id")) {
            // Closing skips binding and leads to the same next step as a successful bind, but
            // without setting the success flag that onBindSucceeded sets.
            proceedNext();
        }
    }

    private void proceedNext() {
        // The part after "&" decides the forced flag, whatever the phone part is:
        // "mobile_must&real_name" gives false and "mobile_must&real_name_must" gives true. Any
        // other non-empty value, and null or empty, go to the privacy check with success true and
        // an empty message.
        if (realNameAction != null && !realNameAction.equals("")) {
            switch (realNameAction) {
                case "mobile&real_name": openRealName(accountInfo, false); break;
                case "mobile_must&real_name": openRealName(accountInfo, false); break;
                case "mobile&real_name_must": openRealName(accountInfo, true); break;
                case "mobile_must&real_name_must": openRealName(accountInfo, true); break;
                default: checkPrivacyThenProceed(true, accountInfo, "");
            }
        } else {
            checkPrivacyThenProceed(true, accountInfo, "");
        }
    }

    @Override
    public void onBindSucceeded() {
        // The static flag is set before moving on and nothing here clears it, so it stays true for
        // other readers.
        FloatBallSidebarFrameLayout.isShowBindPhoneSuccess = true;
        proceedNext();
    }

    /**
     * 绑定Presenter
     * @param presenter Presenter
     */
    public void bindPresenter(BindPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPhoneNumber() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCodeInput() {
        // Both fields are trimmed before the presenter sees them, so a code of only spaces counts
        // as empty in bindPhone's TextUtils.isEmpty check.
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public void onCodeSent() {
        // While the count runs the button is disabled and shows seconds instead of its label, and
        // the split line is visible.
        splitLine.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText(CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_sms_count_down", "integer"))+"");
        // The cast requires the button's parent to be a LinearLayout. The original width is kept
        // in a final local so onFinish can restore it; if it was WRAP_CONTENT (-2), it comes back
        // as -2 instead of the count-down width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        final int originalWidth = layoutParams.width;
        layoutParams.width = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        // One integer resource N sets both the first label and the length: N * 1000 ms with a tick
        // every 1000 ms. onTick shows whole seconds by integer division, so 59400 ms left shows
        // "59".
        countDownTimer = new CountDownTimer(CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_sms_count_down", "integer")) * 1000, 1 * 1000) {
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + "");
            }
            public void onFinish() {
                resetCodeButton(originalWidth);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown updates this page's button; it ends with the page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void resetCodeButton(int originalWidth){
        // Undoes onCodeSent: re-enables the button, restores the saved width and a drawable
        // background, and relabels it for another request.
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        params.width = originalWidth;
        getCodeButton.setBackground(CommonUtils.getContext().getResources().getDrawable(CommonUtils.getResourceId("wy_selector_btn_deep_green", "drawable")));
        // Runs after setBackground, so the theme step applies to the restored drawable instead of
        // being replaced by it.
        ViewColorUtils.applyThemeColor(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(CommonUtils.getString(CommonUtils.getResourceId("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    /**
     * 打开实名制界面
     *
     * @param accountInfo 账户信息
     * @param isCoerce    是否强制
     */
    public void openRealName(AccountInfo accountInfo, boolean isCoerce) {
        // Builds the same arguments as the ask page's openRealName, so RealNameFragment receives
        // identical keys from both pages.
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), realNameFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * 打开隐私协议界面
     *
     * @param accountInfo 账户信息
     */
    public void openUserAgreement(AccountInfo accountInfo) {
        // 第一次登陆游戏，没有选择过用户隐私是否显示，则进入用户隐私界面
        if (!SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            // Guarded by the same preference as checkPrivacyThenProceed; if the flag is already
            // true the call does nothing.
            UserAgreementFragment agreeFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
            bundle.putBoolean("isUserPrivacy", true);
            agreeFragment.setArguments(bundle);
            FragmentUtils.showFragment(getFragmentManager(), agreeFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
        }
    }

    /**
     * 检查隐私协议，并且执行
     *
     * @param success     是否成功登录
     * @param accountInfo 账户信息
     * @param message     错误提示
     */
    public void checkPrivacyThenProceed(boolean success, AccountInfo accountInfo, String message) {
        // 第一次登陆游戏，没有选择过用户隐私是否显示，则进入用户隐私界面
        if (!SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            // As on the ask page, showing the agreement means no login result is reported here.
            openUserAgreement(accountInfo);
        } else {
            GameSdkHandler.onLoginResult(success, accountInfo, message);
            // After the result is reported, the sidebar is shown when the static isShowBindPhone
            // flag is set; the ask page's version of this method has no such step.
            if (FloatBallSidebarFrameLayout.isShowBindPhone) {
                FloatingMagnetView.showFloatBallSidebar();
            }
        }
    }



    /**
     * Called by the BindPhonePresenter constructor.
     */
    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        // Delegates to bindPresenter, so both ways of attaching the presenter fill the same field.
        this.bindPresenter(presenter);
    }
}
