/*
 * Screen for recovering a password by phone. The user enters a phone number, asks for an SMS code,
 * then enters the code and a new password; on success the screen shows the account name and new
 * password with a button back to login. Taps go to the presenter given through setPresenter, which
 * reads the inputs back through the getters and answers with startCountDown, showMessage and
 * showAccountInfo. Views are found by resource name in initViews during onCreateView, so methods
 * that touch views need that to have run first. The countdown timer and the recovered account are
 * the state kept between calls.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.login.wyaccount.AccountLoginModel;
import com.lorlenix.wygamesdk.login.wyaccount.AccountLoginPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.TextHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

public class RecoverPwdFragment extends BaseFragment implements View.OnClickListener, RecoverPwdContract.RecoverPwdView {
    /**
     * Number passed in the arguments, used only to prefill the phone field once the views exist.
     */
    private String phoneNum;
    private EditText phoneEdit;
    private View splitLine;
    private EditText codeEdit;
    private Button getCodeButton;
    private EditText passwordEdit;
    private Button finishButton;

    private Button returnLoginButton;
    /**
     * Account name from the last successful reset. It stays null until showAccountInfo runs and is
     * then passed on to the login screen.
     */
    private String account;
    private TextView accountText;
    private TextView passwordText;
    private LinearLayout accountLayout;
    private LinearLayout passwordInfoLayout;
    /**
     * Starts false to match the masked input, and is flipped after each tap on the toggle icon.
     */
    private boolean passwordVisible = false;
    private TextView titleText;
    private RecoverPwdContract.RecoverPwdPresenter presenter;
    private ImageView passwordToggleIcon;
    private LinearLayout phoneNumLayout;
    private LinearLayout passwordLayout;
    private LinearLayout verificationCodeLayout;
    private LinearLayout recoverPwdLayout;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;


    public static RecoverPwdFragment newInstance() {
        return new RecoverPwdFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument key is itself a string resource looked up by name, so the caller must
            // build the Bundle with the same resource.
            phoneNum = getArguments().getString(CommonUtils.getString(CommonUtils.getResourceId("wy_key_phone_num", "string")));
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_recover_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Done here rather than in onCreate because phoneEdit only exists after onCreateView.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 监听返回键
         */
        getView().setFocusableInTouchMode(true);
        // Together with the line above, this lets the root view hold focus so its key listener
        // receives key events.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for the release of the back key, which consumes that event on
                // this screen. The press and all other keys return false and are left to default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void setPresenter(RecoverPwdContract.RecoverPwdPresenter presenter) {
        // Called from the presenter's constructor; the presenter field stays null until then, so
        // onClick depends on that construction.
        bindPresenter(presenter);
    }

    private void initViews(View view) {
        recoverPwdLayout=    view.findViewById(CommonUtils.getResourceId("wy_revocer_pwd_ll", "id"));

        titleText = view.findViewById(CommonUtils.getResourceId("wy_title_tv", "id"));
        phoneNumLayout = view.findViewById(CommonUtils.getResourceId("wy_enter_phone_num_ll", "id"));
        passwordLayout = view.findViewById(CommonUtils.getResourceId("wy_enter_pwd_ll", "id"));
        verificationCodeLayout = view.findViewById(CommonUtils.getResourceId("wy_enter_verification_code_ll", "id"));
        accountLayout = view.findViewById(CommonUtils.getResourceId("wy_account_ll", "id"));
        passwordInfoLayout = view.findViewById(CommonUtils.getResourceId("wy_wy_password_ll", "id"));

        passwordToggleIcon = view.findViewById(CommonUtils.getResourceId("wy_iv_psd_un_look", "id"));
        passwordEdit = view.findViewById(CommonUtils.getResourceId("wy_pwd_et", "id"));
        finishButton = view.findViewById(CommonUtils.getResourceId("wy_finish_btn", "id"));
        returnLoginButton = view.findViewById(CommonUtils.getResourceId("wy_return_login_btn", "id"));


        phoneEdit = view.findViewById(CommonUtils.getResourceId("wy_phone_num_et", "id"));
        codeEdit = view.findViewById(CommonUtils.getResourceId("wy_verification_code_et", "id"));
        getCodeButton = view.findViewById(CommonUtils.getResourceId("wy_get_verification_code_btn", "id"));
        splitLine = view.findViewById(CommonUtils.getResourceId("wy_split_line_view", "id"));

        // These three buttons and the toggle icon below use this fragment as their click listener,
        // and onClick tells them apart by id.
        finishButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        returnLoginButton.setOnClickListener(this);


        accountText = view.findViewById(CommonUtils.getResourceId("wy_account_tv", "id"));
        passwordText = view.findViewById(CommonUtils.getResourceId("wy_password_tv", "id"));


        passwordToggleIcon.setOnClickListener(this);
        
        TextHelper.hideKeyboardOnFocusLoss(passwordEdit);
        TextHelper.hideKeyboardOnFocusLoss(codeEdit);


        // Styling is applied in code after lookup; the code button is restyled again in
        // startCountDown and resetCountDownButton.
        ViewColorUtils.applyRoundedBackground(recoverPwdLayout);
        ViewColorUtils.applyThemeColor(getCodeButton);
        ViewColorUtils.applyThemeColor(finishButton);
        ViewColorUtils.applyThemeColor(returnLoginButton);


    }

    @Override
    public void onClick(View v) {
        // View ids are resolved at run time and so cannot be switch case labels; each tap is
        // matched by this if chain instead.
        if (v.getId() == CommonUtils.getResourceId("wy_finish_btn", "id")) {
            // The presenter validates the inputs, reading them back through getPhoneNum,
            // getVerificationCode and getPassword.
            presenter.resetPassword();
        } else if (v.getId() == CommonUtils.getResourceId("wy_return_login_btn", "id")) {
            navigateToLogin();
        } else if (v.getId() == CommonUtils.getResourceId("wy_get_verification_code_btn", "id")) {
            presenter.requestVerificationCode();
        } else if (v.getId() == CommonUtils.getResourceId("wy_iv_psd_un_look", "id")) {
            // The first tap shows the password as plain text with the open-eye icon, and the next
            // tap masks it again. The flag is flipped only after the change is made.
            if (!passwordVisible) {
                passwordToggleIcon.setImageResource(CommonUtils.getResourceId("wy_iv_psd_look", "drawable"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordToggleIcon.setImageResource(CommonUtils.getResourceId("wy_iv_psd_unlook", "drawable"));
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
        }
    }

    @Override
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public String getVerificationCode() {
        // Values are trimmed before the presenter checks them, so a field of only spaces counts as
        // empty; the same holds for the phone and password getters.
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public String getPhoneNum() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void startCountDown() {
        // Switches the code button into a disabled, white, narrower countdown display and starts a
        // timer that restores it when time runs out.
        splitLine.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        // The count is an integer resource in seconds; with 60 the button first shows 60.
        getCodeButton.setText(CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_sms_count_down", "integer")) + "");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The original width is captured before it is replaced, so onFinish can put it back.
        final int width = layoutParams.width;
        layoutParams.width = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        // Runs seconds × 1000 ms with a tick every second; with 60 that is 60000 ms.
        countDownTimer = new CountDownTimer(CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59400 ms left shows 59.
                getCodeButton.setText((millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                // Restores the saved width and the normal look of the button.
                resetCountDownButton(width);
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

    private void resetCountDownButton(int width) {
        // Undoes what startCountDown set: the button is enabled again, gets its original width,
        // the selector background and white text, and the split line is hidden.
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        layoutParams.width = width;
        getCodeButton.setBackground(CommonUtils.getContext().getResources().getDrawable(CommonUtils.getResourceId("wy_selector_btn_deep_green", "drawable")));
        // applyThemeColor is called again because setBackground has just replaced the button's
        // background.
        ViewColorUtils.applyThemeColor(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        // The label now offers to request a code again.
        getCodeButton.setText(CommonUtils.getString(CommonUtils.getResourceId("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    public void bindPresenter(RecoverPwdContract.RecoverPwdPresenter presenter) {
        this.presenter = presenter;
    }

    private void navigateToLogin() {
        // Opens the login screen in login mode with the recovered account name; account is null if
        // no reset has succeeded yet.
        WyAccountRegisterOrLoginFragment wyAccountRegisterOrLoginFragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_is_login_view", "string")), true);
        bundle.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_key_wk_account", "string")), account);
        wyAccountRegisterOrLoginFragment.setArguments(bundle);
        AccountLoginModel model = new AccountLoginModel();
        // The presenter is constructed with the fragment and a new model, and is not kept here.
        new AccountLoginPresenter(wyAccountRegisterOrLoginFragment, model);

        // Placed in the wy_content_fl container through FragmentUtils.
        FragmentUtils.showFragment(getFragmentManager(), wyAccountRegisterOrLoginFragment,
                CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void showAccountInfo(String account, String password) {
        // Stored for navigateToLogin, which passes it on to the login screen.
        this.account = account;
        // Hides every input row and the finish button so the reset cannot be submitted again, then
        // shows the result rows and the return button.
        finishButton.setVisibility(View.GONE);
        phoneNumLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        verificationCodeLayout.setVisibility(View.GONE);

        accountLayout.setVisibility(View.VISIBLE);
        passwordInfoLayout.setVisibility(View.VISIBLE);
        returnLoginButton.setVisibility(View.VISIBLE);


        accountText.setText(account);
        // The password shown is the plain text the user typed, which the presenter passes here.
        passwordText.setText(password);
    }
}
