/*
 * Hosts the login flow in a frameless dialog fragment that acts as the LoginContract view and
 * swaps a child fragment in for each page. showDialog stores openType and shows the shared
 * instance. onCreate then builds a model and presenter and dispatches on openType: 0 starts the
 * flow, 1 shows account switching, 2 changes the password, 3 binds a phone and 4 checks the real
 * name. Each show method builds a page fragment, often with its own presenter and model and an
 * AccountInfo in its arguments, and puts it in the content container. The instance stays in a
 * static field until releaseInstance, and results leave through GameSdkHandler.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginModel;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneModel;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhonePresenter;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.AccountModelImpl;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountPresenterImpl;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdModelImpl;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdPresenterImpl;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

public class LoginViewDialogFrame extends BaseDialogFragment implements LoginContract.LoginView {
    public static boolean loginInProgress = false;
    /**
     * Open types 2, 3 and 4 clear this flag, and nothing in this class sets it back to true.
     */
    public static boolean autoLoginEnabled = true;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile LoginViewDialogFrame instance;
    private LoginContract.LoginPresenter presenter;
    /**
     * Bound to the thread that constructs the fragment; delayedLoginTask is posted to it.
     */
    private Handler handler = new Handler();
    private LoggingInDialog loadingDialog;
    /**
     * Logs in with the stored token once the configured delay has passed.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            // presenter is set by handleOpenType before scheduleTokenLogin can post this task.
            presenter.loginWithToken();
        }
    };
    private boolean isDismissing = false;
    private boolean isResumed = false;
    private boolean isLoading = false;
    private Activity hostActivity;
    /**
     * Must be set before the fragment is created, because onCreate reads it. Empty means the call
     * is rejected. A fragment the system recreates gets it back from its saved state.
     */
    private String openType = "";

    /**
     * Created lazily under the class lock, then the same object is returned until releaseInstance
     * clears it or a system-recreated fragment replaces it in onCreate.
     */
    public static LoginViewDialogFrame getInstance() {
        if (instance == null) {
            synchronized (LoginViewDialogFrame.class) {
                if (instance == null) {
                    instance = new LoginViewDialogFrame();
                }
            }
        }
        return instance;
    }

    /**
     * Meant to be called on the object returned by getInstance: openType is stored on this, but
     * the fragment that gets shown is the static instance.
     */
    public void showDialog(Activity activity, String openType) {
        this.openType = openType;

        if (activity != null){
            hostActivity = activity;
            // openType is stored above before show(), because show() leads to onCreate, which
            // reads it. It also serves as the fragment tag.
            // A dialog the system has recreated (and made the shared instance) is already showing.
            if (!instance.isAdded()) {
                instance.show(activity.getFragmentManager(), openType);
            }
            // Back presses and taps outside the dialog do not dismiss it.
            instance.setCancelable(false);
        } else {
            ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_login_parameter_error", "string")));
            Logger.logLongError("\u767b\u5f55\u53c2\u6570\u5f02\u5e38\uff1aactivity is null.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the container wy_content_fl, which replaceFragment fills.
        return inflater.inflate(CommonUtils.getResourceId("wy_activity_login", "layout"), container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to be called in onCreate, before the dialog is built.
        setStyle(STYLE_NO_FRAME, CommonUtils.getResourceId("wy_transparent_theme", "style"));
        // Recreated by the system (rotation, process restored): this fragment takes over the flow.
        if (savedInstanceState != null) {
            // A missing key yields "", which leads to the error branch below.
            openType = savedInstanceState.getString("openType", "");
            instance = this;
        }
        if (!TextUtils.isEmpty(openType)) {
            handleOpenType(openType);
        } else {
            ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_login_parameter_error", "string")));
            Logger.logLongError("\u767b\u5f55\u53c2\u6570\u5f02\u5e38\uff1aopenType is null.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving openType lets a recreated fragment dispatch the same flow again in onCreate.
        outState.putString("openType", openType);
    }

    private void handleOpenType(String openType) {
        LoginContract.LoginModel model = new LoginModelImpl();
        // The presenter registers itself with this view in its constructor
        new LoginPresenterImpl(LoginViewDialogFrame.this, model);
        // Integer.valueOf throws NumberFormatException for non-numeric text such as "a". A number
        // outside 0 to 4, such as "7", reaches the default case, which shows an error and reports
        // a failed login to the game.
        switch (Integer.valueOf(openType)) {
            case 0:
                presenter.start();
                break;
            case 1:
                presenter.loginWithStoredAccount();
                break;
            case 2:
                autoLoginEnabled = false;
                presenter.openChangePassword();
                break;
            case 3:
                autoLoginEnabled = false;
                presenter.openBindPhone();
                break;
            case 4:
                autoLoginEnabled = false;
                presenter.handleRealNameCheck(SdkConfig.realNameForce);
                break;
            default:
                ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_login_parameter_error", "string")));
                GameSdkHandler.onLoginResult(false, null, CommonUtils.getString(CommonUtils.getResourceId("wy_login_parameter_error", "string")));
                break;
        }
    }

    public void setLoginPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void scheduleTokenLogin() {
        // The loading dialog appears immediately and is closed by dismissLoading on the
        // presenter's result paths.
        loadingDialog = new LoggingInDialog(getActivity(), CommonUtils.getString(CommonUtils.getResourceId("wy_loading_dialog_loading", "string")));
        loadingDialog.show();
        // The token login starts after a delay in milliseconds read from the integer resource
        // wy_delayed_login_duration.
        handler.postDelayed(delayedLoginTask, CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_delayed_login_duration", "integer")));
    }

    @Override
    public void showFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        FirstLoginModel model = new FirstLoginModel();
        // The presenter constructor wires itself to the fragment, so the reference is not kept.
        new FirstLoginPresenter(firstLoginFragment, model);
        replaceFragment(firstLoginFragment);
    }

    @Override
    public void showAskBindPhone(AccountInfo accountInfo, String action) {
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        // Keys are string resources, so the receiving fragment must read its arguments with the
        // same resource keys.
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_action", "string")), action);
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }
    

    @Override
    public void showRealName(AccountInfo accountInfo, final boolean isMust) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        // isMust travels under the wy_is_coerce key.
        bundle.putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_is_coerce", "string")), isMust);
        realNameFragment.setArguments(bundle);
        replaceFragment(realNameFragment);
    }

    @Override
    public void showSwitchAccount(AccountInfo accountInfo) {
        SwitchLoggedinAccountFragment fragment = SwitchLoggedinAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        fragment.setArguments(bundle);
        AccountModelImpl accountModel = new AccountModelImpl();
        new SwitchAccountPresenterImpl(fragment, accountModel);
        replaceFragment(fragment);
    }

    @Override
    public void showChangePassword() {
        ChangePwdFragment changeLoginPwdFragment = ChangePwdFragment.newInstance();
        ChangePwdModelImpl model = new ChangePwdModelImpl();
        new ChangePwdPresenterImpl(changeLoginPwdFragment, model);
        replaceFragment(changeLoginPwdFragment);
    }

    @Override
    public void showBindPhone() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        // Built from the session fields SdkConfig.uid, account and token, with empty strings for
        // the other text fields and the current time in milliseconds.
        AccountInfo accountInfo = new AccountInfo(SdkConfig.uid, SdkConfig.account, 
                "", SdkConfig.token,"", 
                "", System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        // "none" marks a binding opened directly rather than one requested by the login actions.
        bundle.putString(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_action", "string")), "none");
        bindPhoneFragment.setArguments(bundle);
        BindPhoneModel model = new BindPhoneModel();
        new BindPhonePresenter(bindPhoneFragment, model);
        this.replaceFragment(bindPhoneFragment);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        setLoginPresenter(presenter);
    }

    @Override
    public void dismissLoading() {
        // Does nothing when no loading dialog was created, because scheduleTokenLogin never ran,
        // or when it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog and drops the shared instance.
     */
    public void releaseInstance() {
        // Acts on the static instance, which need not be this object. The next getInstance call
        // creates a new fragment.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    /**
     * Shows the given fragment in the dialog's content container.
     */
    @RequiresApi(api = 17)
    private void replaceFragment(Fragment fragment) {
        // Uses the child fragment manager, which needs API 17, so pages live inside this dialog,
        // and replace removes the page shown before. commit runs the transaction asynchronously
        // and throws IllegalStateException if the state has already been saved.
        android.app.FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(CommonUtils.getResourceId("wy_content_fl", "id"), fragment);

        transaction.commit();
    }

    @Override
    public void onLoginResult(boolean success, AccountInfo accountInfo, String message) {
        // Reports the result to GameSdkHandler without dismissing the dialog.
        GameSdkHandler.onLoginResult(success, accountInfo, message);
    }
}
