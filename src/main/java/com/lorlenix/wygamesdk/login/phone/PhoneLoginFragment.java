/*
 * Shows the phone-number and SMS-code login screen and acts as the view for a presenter. The two
 * button clicks are forwarded to the bound presenter. The presenter reads the typed number and
 * code back through getPhoneNum and getVerificationCode, then calls back into this fragment to
 * show messages, start the resend countdown or move on. Moving on replaces the wy_content_fl
 * container with the bind-phone, real-name or user-agreement screen, each given the account info
 * in its arguments bundle. A phone number passed in the fragment arguments is put into the number
 * field once the activity is created, and a running countdown is cancelled in onDestroy.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.TextHelper;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

/**
 * 手机登录Fragment
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, PhoneLoginContract.LoginViewContract {

    /**
     * 输入手机号EditText
     */
    private EditText phoneEditText;
    /**
     * 输入验证码EditText
     */
    private EditText codeEditText;
    /**
     * 确认登录Button
     */
    private Button loginButton;
    /**
     * 获取验证码Button
     */
    private Button getCodeButton;
    /**
     * Set through setPresenter and used by onClick without a null check, so it must be bound
     * before either button can be clicked.
     */
    private PhoneLoginContract.LoginPresenterContract presenter;
    /**
     * 线性布局
     */
    private LinearLayout buttonLayout;
    /**
     * 获取验证码按钮与分割线
     */
    private View splitLine;
    /**
     * 上一个界面传过来的手机号
     */
    private String phoneNum;
    /**
     * Created by showCountDown and cancelled in onDestroy; it stays null until a code request has
     * succeeded.
     */
    private CountDownTimer countDownTimer;

    /**
     * No arguments are set here, so phoneNum stays null and the number field starts empty unless
     * the caller adds arguments before the fragment is created.
     */
    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The number is read in onCreate, before any view exists; it is written into the field
        // later, in onActivityCreated, after initViews has found phoneEditText.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNum = bundle.getString(CommonUtils.getString(CommonUtils.getResourceId("wy_key_phone_num", "string")));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_phone_login", "layout"), container, false);
        // The fragment itself receives touches on the root view; the touch handling comes from
        // BaseFragment, since this class defines no onTouch.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The field is filled only when a non-empty number was passed in.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEditText.setText(phoneNum);
        }
    }

    private void initViews(View view) {
        phoneEditText = view.findViewById(CommonUtils.getResourceId("wy_phone_num_et", "id"));
        codeEditText = view.findViewById(CommonUtils.getResourceId("wy_verification_code_et", "id"));
        loginButton = view.findViewById(CommonUtils.getResourceId("wy_login_btn", "id"));
        buttonLayout = view.findViewById(CommonUtils.getResourceId("wy_fragment_phone_login_ly", "id"));
        getCodeButton = view.findViewById(CommonUtils.getResourceId("wy_get_verification_code_btn", "id"));
        splitLine = view.findViewById(CommonUtils.getResourceId("wy_split_line_view", "id"));

        TextHelper.hideKeyboardOnFocusLoss(codeEditText);

        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        ViewColorUtils.applyRoundedBackground(buttonLayout);
        ViewColorUtils.applyThemeColor(getCodeButton);
        ViewColorUtils.applyThemeColor(loginButton);
    }

    @Override
    public void onClick(View view) {
        // Layout ids are looked up by name each time, so the clicked id is compared with the
        // resolved value; a click on any other view does nothing.
        if (view.getId() == CommonUtils.getResourceId("wy_login_btn", "id")) {//确认登录
            presenter.onLoginClick();
        } else if (view.getId() == CommonUtils.getResourceId("wy_get_verification_code_btn", "id")) {//获取验证码
            presenter.onGetCodeClick();
        }
    }

    @Override
    public void showToast(String showText) {
        ToastUtils.show(showText);
    }

    public void bindPresenter(PhoneLoginContract.LoginPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(PhoneLoginContract.LoginPresenterContract presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void showCountDown() {
        // Disables the get-code button so no second request can be sent while the timer runs,
        // recolours it, narrows it to a fixed width and labels it with the full count in seconds.
        splitLine.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText("" + CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_sms_count_down", "integer")));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The width is saved before it is overwritten so that onFinish can restore it; it must be
        // final because the anonymous timer captures it.
        final int originalWidth = params.width;
        int afterWidth = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_btn_count_down_width", "dimen"));
        params.width = afterWidth;
        getCodeButton.requestLayout();
        // If wy_sms_count_down is 60, the timer runs 60 × 1000 = 60 000 ms and ticks every 1000
        // ms.
        countDownTimer = new CountDownTimer(CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick with 42 500 ms left shows "42".
                getCodeButton.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                resetGetCodeButton(originalWidth);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown updates this page's button; it ends with the page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Undoes showCountDown once the timer finishes: re-enables the button, restores the saved
     * width, swaps in the selector background with the theme colour and white text, shows the
     * resend label and hides the split line again.
     */
    private void resetGetCodeButton(int originalWidth) {
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        params.width = originalWidth;
        getCodeButton.setBackground(CommonUtils.getContext().getResources().getDrawable(CommonUtils.getResourceId("wy_selector_btn_deep_green", "drawable")));
        ViewColorUtils.applyThemeColor(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(CommonUtils.getString(CommonUtils.getResourceId("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public String getPhoneNum() {
        // Trimmed so that spaces around the number do not fail the presenter's empty and format
        // checks; an entry of only spaces returns "".
        return phoneEditText.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return codeEditText.getText().toString().trim();
    }

    @Override
    public void showError(String errorText) {
        ToastUtils.show(errorText);
    }

    /**
     * Replaces the current screen with the bind-phone prompt. actionType, such as "mobile" or
     * "mobile&real_name_must", tells that screen which steps the server asked for, and it is
     * stored under the wy_real_name_action key.
     */
    @Override
    public void openBindPhone(AccountInfo accountInfo, String actionType) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_action", "string")), actionType);
        askBindPhoneFragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), askBindPhoneFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * isCoerce carries whether the server marked real-name verification as forced.
     */
    @Override
    public void openRealName(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), realNameFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * Reads the stored wy_user_privacy_is_show flag, which defaults to false. While it is false,
     * the user agreement screen opens and loginSuccess and msg are not passed on. Once it is true,
     * the result goes straight to GameSdkHandler.onLoginResult.
     */
    @Override
    public void handlePrivacy(boolean loginSuccess, AccountInfo accountInfo, String msg) {
        boolean showUserPrivacy = SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false);
        if (!showUserPrivacy) {
            openUserAgreement(accountInfo);
        } else {
            GameSdkHandler.onLoginResult(loginSuccess, accountInfo, msg);
        }
    }

    /**
     * The flag is checked again here, so a direct call does nothing once the agreement has been
     * shown. The agreement screen receives the account info and isUserPrivacy set to true.
     */
    public void openUserAgreement(AccountInfo accountInfo) {
        boolean showUserPrivacy = SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false);
        if (!showUserPrivacy) {
            UserAgreementFragment agreeFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
            bundle.putBoolean("isUserPrivacy", true);
            agreeFragment.setArguments(bundle);
            FragmentUtils.replaceFragment(getFragmentManager(), agreeFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
        }
    }
}
