/*
 * A single fragment serves both account login and registration and switches between the two modes
 * in place. onCreate reads the starting mode and a preset account from the arguments, and it loads
 * saved accounts of the account-login type once. That list feeds both the account prefill and a
 * drop-down popup. Submitting goes from the button to presenter.validateInput, then onInputValid,
 * then presenter.submit(isLoginView). The presenter answers through hideLoading, showMessage, the
 * two dialog methods or onLoginSuccess, and it must be set through setPresenter before any click,
 * because onClick and onInputValid use it directly.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdModelImpl;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdPresenterImpl;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.TextHelper;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录/注册界面，参数 wy_key_is_login_view 决定先显示登录还是注册，wy_key_wk_account 预填账号
 */
public class WyAccountRegisterOrLoginFragment extends BaseFragment implements View.OnClickListener, AccountContract.AccountView {

    /**
     * Set only by setPresenter, and null until then.
     */
    private AccountContract.AccountPresenter presenter;
    /**
     * Stays true when there are no arguments or the key is absent, so the screen opens in login
     * mode.
     */
    private boolean isLoginView = true;
    private String presetAccount;
    /**
     * Starts false, which means the password is masked. Each click on the toggle icon flips it.
     */
    private boolean passwordVisible = false;

    private LinearLayout rootLayout;
    private TextView titleText;
    private EditText accountEdit;
    private ImageView accountMoreIcon;
    private EditText passwordEdit;
    private ImageView passwordToggleIcon;
    private Button submitButton;
    private TextView switchModeText;
    private TextView forgetPwdText;
    private TextView userAgreementText;
    // 已存的账号登录账号，按最近使用排序
    private List<String> storedAccounts = new ArrayList<>();
    /**
     * Built on the first click of the drop-down icon and reused after that.
     */
    private PopupWindow popupWindow;

    public static WyAccountRegisterOrLoginFragment newInstance() {
        return new WyAccountRegisterOrLoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument keys are themselves string resources, so the caller has to build its
            // bundle with the same resolved keys.
            isLoginView = bundle.getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_is_login_view", "string")), true);
            presetAccount = bundle.getString(CommonUtils.getString(CommonUtils.getResourceId("wy_key_wk_account", "string")));
        }
        // Loaded before onCreateView so initViews can prefill the account and showMode can decide
        // whether to show the drop-down icon. The list is not reloaded while this fragment lives.
        storedAccounts = loadStoredAccounts();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_wy_account_register_or_login", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Every view id is resolved from its resource name, so these names have to match the
        // layout exactly.
        rootLayout = view.findViewById(CommonUtils.getResourceId("wy_account_login_ll", "id"));
        titleText = view.findViewById(CommonUtils.getResourceId("wy_title_tv", "id"));
        accountEdit = view.findViewById(CommonUtils.getResourceId("wy_account_et", "id"));
        accountMoreIcon = view.findViewById(CommonUtils.getResourceId("wy_account_more_iv", "id"));
        passwordEdit = view.findViewById(CommonUtils.getResourceId("wy_pwd_et", "id"));
        passwordToggleIcon = view.findViewById(CommonUtils.getResourceId("wy_iv_psd_un_look", "id"));
        submitButton = view.findViewById(CommonUtils.getResourceId("wy_login_btn", "id"));
        switchModeText = view.findViewById(CommonUtils.getResourceId("wy_switch_login_register_tv", "id"));
        forgetPwdText = view.findViewById(CommonUtils.getResourceId("wy_forget_pwd_tv", "id"));
        userAgreementText = view.findViewById(CommonUtils.getResourceId("wy_user_agreement_tv", "id"));

        accountMoreIcon.setOnClickListener(this);
        passwordToggleIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);

        TextHelper.hideKeyboardOnFocusLoss(passwordEdit);

        // 传入的账号优先，否则登录界面预填最近使用的账号
        if (!TextUtils.isEmpty(presetAccount)) {
            accountEdit.setText(presetAccount);
        } else if (isLoginView && !storedAccounts.isEmpty()) {
            accountEdit.setText(storedAccounts.get(0));
        }

        ViewColorUtils.applyRoundedBackground(rootLayout);
        ViewColorUtils.applyThemeColor(submitButton);
        ViewColorUtils.applyThemeColor(switchModeText);
        ViewColorUtils.applyThemeColor(forgetPwdText);
        ViewColorUtils.applyThemeColor(userAgreementText);
        // Runs last, after the accounts and the mode are known, so the visibility it sets matches
        // both.
        showMode();
    }

    /**
     * 按当前的登录/注册状态设置标题、按钮与链接
     */
    private void showMode() {
        // One string serves as both the title and the button label. For example, in register mode
        // both read wy_account_register and the switch link reads wy_go_login.
        String title = CommonUtils.getString(CommonUtils.getResourceId(isLoginView ? "wy_account_login" : "wy_account_register", "string"));
        titleText.setText(title);
        submitButton.setText(title);
        switchModeText.setText(CommonUtils.getString(CommonUtils.getResourceId(isLoginView ? "wy_go_register" : "wy_go_login", "string")));
        // 注册时不提供已存账号与找回密码
        accountMoreIcon.setVisibility(isLoginView && !storedAccounts.isEmpty() ? View.VISIBLE : View.GONE);
        forgetPwdText.setVisibility(isLoginView ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks every stored account and keeps only the ones whose login type equals the account-login
     * type string. A repeated name is dropped, and the first occurrence keeps its place. For
     * example, rows A (account type), B (another type), A (account type) give [A]. The cursor is
     * closed in finally, even when reading throws.
     */
    private List<String> loadStoredAccounts() {
        List<String> accounts = new ArrayList<>();
        String wkAccountType = CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wk_account", "string"));
        AccountCursor cursor = new AccountCursor(AccountStore.queryAccounts());
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AccountInfo accountInfo = cursor.getAccountInfo();
                // The constant is placed first in equals, so a null login type simply fails to
                // match.
                if (wkAccountType.equals(accountInfo.getLoginType()) && !accounts.contains(accountInfo.getAccount())) {
                    accounts.add(accountInfo.getAccount());
                }
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return accounts;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared in order, and the first match
        // handles the click.
        if (v.getId() == CommonUtils.getResourceId("wy_login_btn", "id")) {
            // The button only asks for validation. The request is sent later, from onInputValid.
            presenter.validateInput();
        } else if (v.getId() == CommonUtils.getResourceId("wy_switch_login_register_tv", "id")) {
            // Switching modes clears the password and closes the drop-down but keeps the typed
            // account. showMode then hides the drop-down icon and the forgot-password link in
            // register mode.
            isLoginView = !isLoginView;
            passwordEdit.setText("");
            dismissPopup();
            showMode();
        } else if (v.getId() == CommonUtils.getResourceId("wy_account_more_iv", "id")) {
            togglePopup();
        } else if (v.getId() == CommonUtils.getResourceId("wy_forget_pwd_tv", "id")) {
            showRecoverPwd();
        } else if (v.getId() == CommonUtils.getResourceId("wy_user_agreement_tv", "id")) {
            // Uses addFragment here, while the two dialog methods below use replaceFragment.
            FragmentUtils.addFragment(getFragmentManager(), UserAgreementFragment.newInstance(), CommonUtils.getResourceId("wy_content_fl", "id"));
        } else if (v.getId() == CommonUtils.getResourceId("wy_iv_psd_un_look", "id")) {
            // The icon and the text transformation change together. passwordVisible is flipped
            // afterwards, so it then describes the state just applied.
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

    private void showRecoverPwd() {
        RecoverPwdFragment recoverPwdFragment = RecoverPwdFragment.newInstance();
        // The presenter is not stored; only recoverPwdFragment is added to the container.
        new RecoverPwdPresenterImpl(recoverPwdFragment, new RecoverPwdModelImpl());
        FragmentUtils.addFragment(getFragmentManager(), recoverPwdFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * 已存账号下拉框：选中后填入账号，密码须重新输入（本地只存加密后的密码）
     */
    private void togglePopup() {
        if (popupWindow == null) {
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setBackgroundResource(CommonUtils.getResourceId("wy_shape_popup_window", "drawable"));
            int padding = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_rv_padding", "dimen"));
            recyclerView.setPadding(padding, padding, padding, padding);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter shares storedAccounts with this fragment, so a clicked position indexes
            // the same list shown in the popup.
            recyclerView.setAdapter(new AccountAdapter(storedAccounts, new AccountAdapter.AccountItemListener() {
                @Override
                public void onItemClick(int position) {
                    accountEdit.setText(storedAccounts.get(position));
                    passwordEdit.setText("");
                    dismissPopup();
                }
            }));
            // The width is read from accountEdit when the popup is first built and is not updated
            // afterwards.
            popupWindow = new PopupWindow(recyclerView, accountEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A second click on the icon closes an open popup instead of opening it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(accountEdit, 0, (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_popup_window_drop_distance", "dimen")));
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the popup so it is not left showing after its anchor view is gone.
        dismissPopup();
    }

    @Override
    public String getAccount() {
        // The value is trimmed, so "  bob " is validated and submitted as "bob".
        return accountEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Leading and trailing spaces are trimmed from the password as well, so "  pw1 " becomes
        // "pw1".
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * 校验通过后提交，请求结束前按钮不可再点
     */
    @Override
    public void onInputValid() {
        // The button is disabled before submitting and only hideLoading enables it again, so the
        // presenter has to call hideLoading on every outcome or the button stays disabled.
        submitButton.setEnabled(false);
        presenter.submit(isLoginView);
    }

    @Override
    public void hideLoading() {
        submitButton.setEnabled(true);
    }

    @Override
    public void showActionDialog(AccountInfo accountInfo, String action) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        // The account and the action string travel in the bundle under keys resolved from string
        // resources, and the new fragment replaces this one in wy_content_fl.
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_action", "string")), action);
        askBindPhoneFragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), askBindPhoneFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void showRealNameDialog(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        // isCoerce is passed through unchanged for RealNameFragment to read.
        bundle.putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), realNameFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * 首次登录先显示隐私政策，同意后再结束登录
     */
    @Override
    public void onLoginSuccess(boolean success, AccountInfo accountInfo, String msg) {
        // The flag is read with a default of false, so where it was never written the agreement
        // page comes first. It is not set here. On that path only the account and isUserPrivacy go
        // into the bundle; success and msg are not passed on.
        if (!SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            UserAgreementFragment agreeFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
            bundle.putBoolean("isUserPrivacy", true);
            agreeFragment.setArguments(bundle);
            FragmentUtils.replaceFragment(getFragmentManager(), agreeFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
        } else {
            // Once the flag is true, the result goes straight to GameSdkHandler and the agreement
            // page is not shown.
            GameSdkHandler.onLoginResult(success, accountInfo, msg);
        }
    }

    @Override
    public void setPresenter(AccountContract.AccountPresenter presenter) {
        // Has to run before the first click, since onClick and onInputValid call presenter without
        // a null check.
        this.presenter = presenter;
    }
}
