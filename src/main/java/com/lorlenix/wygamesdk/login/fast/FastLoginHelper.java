/*
 * Runs one-tap phone-number login through PhoneNumberAuthHelper and turns the resulting token into
 * a signed-in account. initAuthHelper must run first: it builds the token listener, obtains the
 * helper and sets up the dialog-style auth page. startFastLogin then requests a token and shows a
 * spinner. A token result with code "600000" is sent to the server by loginWithToken. On success
 * the account is saved, and handleLoginActions either finishes the login or opens real-name
 * verification. All of this state lives on the single instance from getInstance, because the
 * asynchronous callbacks read fields that earlier calls set.
 */
package com.lorlenix.wygamesdk.login.fast;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.PasswordUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;

import java.util.List;

import okhttp3.ResponseBody;

public class FastLoginHelper {
    /**
     * Kept volatile so that the double-checked read in getInstance sees a fully constructed object
     * written by another thread.
     */
    private static volatile FastLoginHelper instance;    //初始化
    private int reservedIntE = 64;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static FastLoginHelper getInstance() {
        if (instance == null) {
            synchronized (FastLoginHelper.class) {
                if (instance == null) {
                    instance = new FastLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private. startFastLogin replaces it by fetching the helper again with the same
     * listener.
     */
    PhoneNumberAuthHelper authHelper;
    private int reservedIntF = 40;
    /**
     * Built once in initAuthHelper and handed to the helper again on every startFastLogin call.
     */
    private TokenResultListener tokenListener;
    private int reservedIntG = 60;
    private int reservedIntH = 100;
    private int reservedIntI = 40;
    private int reservedIntJ = 20;
    private int reservedIntK = 20;
    private int reservedIntL = 10;
    private int reservedIntM = 20;
    private int reservedIntN = 45;
    private int reservedIntO = 20;

    /**
     * Set true when a token request starts. Cleared when a "600000" token arrives and on every
     * failure.
     */
    private boolean fastLoginInProgress = false;

    /**
     * Its FragmentManager hosts the real-name screen. When it is null, showRealNameVerification
     * reports the login result directly instead.
     */
    private Fragment hostFragment;
    /**
     * Set true on every success callback, whatever the result code, and false on every failure
     * callback.
     */
    public boolean loginSucceeded = false;
    /**
     * startFastLogin's spinner. dismissLoading dismisses it but keeps the reference; the next
     * showLoading replaces it.
     */
    private ProgressDialog loadingDialog;

    /**
     * Notified only while LoginViewDialogFrame.loginInProgress is true, then cleared so it fires
     * at most once.
     */
    private IResult<String> pendingResultCallback;

    /**
     * Must be called before startFastLogin, since every later step uses the helper and listener
     * created here. Calling it again replaces the one-shot callback and rebuilds the listener.
     */
    public void initAuthHelper(IResult<String> callback) {
        this.loginCallback = callback;
        tokenListener = new TokenResultListener() {
            // Each successful token result passes through here. The one-shot loginCallback hears
            // only the first one. Only code "600000" leads to a server login; "600024" only starts
            // a 5000 ms page preload.
            @Override
            public void onTokenSuccess(String ret) {
                if (loginCallback != null) {
                    loginCallback.onSuccess("");
                    loginCallback = null;
                }
                loginSucceeded = true;
                dismissLoading();
                // fastLoginTried ends up true after any success, false after a non-cancel failure,
                // and unchanged after a cancel.
                GameSdkHandler.fastLoginTried = true;
                TokenRet tokenRet = null;
                try {
                    // If parsing throws, the exception is printed and execution continues, so
                    // pendingResultCallback below is still notified.
                    tokenRet = TokenRet.fromJson(ret);
                    if ("600001".equals(tokenRet.getCode())) {
                    }

                    if ("600024".equals(tokenRet.getCode())) {
                        preloadLoginPage(5000);
                    }

                    // The listener is detached before the server exchange, and startFastLogin
                    // supplies it again on the next attempt. The server result then arrives
                    // through loginWithToken's observer, not through this listener.
                    if ("600000".equals(tokenRet.getCode())) {

                        authHelper.setAuthListener(null);
                        fastLoginInProgress = false;
                        loginWithToken(tokenRet.getToken());
                    }

                } catch (Exception jsonException) {
                    jsonException.printStackTrace();
                }
                // Runs after the parse whatever the code was, so the pending callback is told
                // "success" even for codes other than "600000".
                if (pendingResultCallback != null && LoginViewDialogFrame.loginInProgress) {
                    pendingResultCallback.onSuccess("");
                    pendingResultCallback = null;
                }
            }

            // Failures notify both callbacks, close the spinner and the auth page, and clear
            // fastLoginInProgress. When ret contains the cancel text, no toast is shown.
            @Override
            public void onTokenFailed(String ret) {
                if (loginCallback != null) {
                    loginCallback.onFail("");
                    loginCallback = null;
                }
                loginSucceeded = false;
                dismissLoading();
                if (pendingResultCallback != null && LoginViewDialogFrame.loginInProgress) {
                    pendingResultCallback.onFail("");
                    pendingResultCallback = null;
                }
                if (ret.contains("取消登录")) {
                } else {
                    GameSdkHandler.fastLoginTried = false;
                    // Splitting on a quote followed by a comma cuts the JSON-like text into
                    // fragments, and the fragment containing "msg" is shown with its key and
                    // quotes. For example, {"code":"c","msg":"m"} splits into {"code":"c and
                    // "msg":"m"}, and the second piece goes into the toast.
                    String[] retList = ret.split("\",");
                    String msgStr = "";
                    for (String retItem : retList) {
                        if (retItem.contains("msg")) {
                            msgStr = retItem;
                            // Cleared after the first toast, so one startFastLogin call shows at
                            // most one failure toast even if several fragments contain "msg".
                            if (showFailureToast) {
                                ToastUtils.show(msgStr + "，" + CommonUtils.getString(CommonUtils.getResourceId("wy_fast_login_fail_hide", "string")));
                                showFailureToast = false;
                            }

                        }
                    }
                }
                // Reached on every failure, cancel included, so the auth page is always closed and
                // the in-progress flag is always reset.
                fastLoginInProgress = false;
                quitLoginPage();
            }
        };
        authHelper = PhoneNumberAuthHelper.getInstance(CommonUtils.getContext(), tokenListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(SdkConfig.fastLoginKey);
        // recheckEnvironment repeats this same check with the same argument.
        authHelper.checkEnvAvailable(2);
        // The privacy text sits below the number area and the button: its offset is 45 + 60 + 25 =
        // 130, against the button's offset of 60.
        int logBtnOffsetY = 60;
        int privacyExtraOffset = 25;
        int sloganOffsetY = 33;
        // Used for both the number field and the login button.
        int centerGravity = Gravity.CENTER;
        int logBtnWidth = 290;

        int zeroOffset = 0;
        int dialogWidth = 350;
        int dialogHeight = 240;
        int numberAreaHeight = 45;
        // Clears earlier registrations first, so calling initAuthHelper again registers the title
        // layout once rather than adding a second copy.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(CommonUtils.getResourceId("wy_include_title", "layout"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // The back icon is looked up inside the custom title layout and closes the
                        // auth page through the helper.
                        findViewById(CommonUtils.getResourceId("wy_back_iv", "id")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                authHelper.quitLoginPage();
                            }
                        });
                    }
                }).build());

        // The page is a centred 350 by 240 dialog that follows the sensor orientation. A null user
        // agreement URL falls back to an empty string.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne(CommonUtils.getString(CommonUtils.getResourceId("wy_user_agreement", "string")), SdkConfig.userAgreementUrl != null ? SdkConfig.userAgreementUrl : "")
                .setAppPrivacyColor(0xff888888, 0xffff0000)
                .setNavHidden(true)
                .setCheckboxHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(false)
                .setSwitchAccHidden(true)
                .setNumberFieldOffsetX(zeroOffset)
                .setNumberLayoutGravity(centerGravity)
                .setNumberSize(24)
                .setNumFieldOffsetY(zeroOffset)
                .setPrivacyOffsetY(numberAreaHeight + logBtnOffsetY + privacyExtraOffset)
                .setPrivacyBefore(CommonUtils.getString(CommonUtils.getResourceId("wy_fast_login_hit", "string")))
                .setPageBackgroundPath("dialog_page_background")
                .setLogBtnOffsetY(logBtnOffsetY)
                .setNavText(CommonUtils.getString(CommonUtils.getResourceId("wy_fast_login_btn_tv", "string")))
                .setNavTextSize(15)
                .setSloganOffsetY(sloganOffsetY)

                .setSloganTextSize(12)
                .setLogBtnMarginLeftAndRight(zeroOffset)
                .setLogBtnWidth(logBtnWidth)
                .setLogBtnLayoutGravity(centerGravity)
                .setLogBtnHeight(51)
                .setLogBtnBackgroundPath("wy_yj_login_btn_bg")
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setDialogBottom(false)

                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)

                .create());
    }

    /**
     * Does nothing visible when initAuthHelper has not run, yet fastLoginInProgress is still set
     * to true. The outcome arrives asynchronously through tokenListener, with a 5000 ms timeout.
     */
    public void startFastLogin(Activity context, Fragment fragment) {
        hostFragment = fragment;
        fastLoginInProgress = true;
        if (authHelper != null) {
            // Armed on each attempt so that the failure path can show one toast.
            showFailureToast = true;//是显示一键登录失败的toast
            // Passes tokenListener again, which matters because the success path detached it with
            // setAuthListener(null).
            authHelper = PhoneNumberAuthHelper.getInstance(CommonUtils.getContext(), tokenListener);
            authHelper.getLoginToken(CommonUtils.getContext(), 5000);
            // The spinner is cancelable, and either token callback dismisses it.
            showLoading(context, CommonUtils.getString(CommonUtils.getResourceId("wy_fast_login_loading_hide", "string")));
        }
    }

    /**
     * ProgressDialog needs a window, so the context must be an Activity; startFastLogin passes its
     * Activity here.
     */
    public void showLoading(Context context, String message) {
        if (loadingDialog != null) {
            loadingDialog = null;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Timeout is in milliseconds. A successful preload is only logged, and a failure is ignored.
     */
    public void preloadLoginPage(int timeout) {
        if (authHelper != null) {
            authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String ret) {
                    Logger.logLongError("预取号成功: " + ret);
                }

                @Override
                public void onTokenFailed(String ret, String result) {
                }
            });
        }
    }


    /**
     * Sends the token as a fast-login request and routes the reply. A user on an "ok" status goes
     * to handleLoginResult; a missing user, a non-ok status, a null body, an exception or a
     * network error all end in finishLogin(false, ...).
     */
    protected void loginWithToken(@NonNull String token) {
        RetrofitUtils.getInstance().login(RequestParamsBuilder.getInstance()
                        .buildLoginParams("", "", "", "", CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_fast", "string")), "", "", "", token, null)
                , CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_fast", "string")), new WyObserver("") {
                    // The Disposable is not kept, so this request cannot be cancelled from here.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    public void handleResponseBody(@NonNull ResponseBody result) {
                        super.onNext(result);
                        try {
                            ResultLoginBody resultLoginBody = (ResultLoginBody) getBody(ResultLoginBody.class);//如果 resultLoginBody为空这有可能被误判为登录失败
                            if (resultLoginBody != null) {
                                if (resultLoginBody.getStatus().equals("ok")) {
                                    if (resultLoginBody.getUser() != null) {
                                        // Only a newly created account is registered with the
                                        // fusion API and passed to the game's register listener. A
                                        // null status or created value throws and ends in the
                                        // catch block below as a failed login.
                                        if (resultLoginBody.getUser().getCreated().equals("1")) {//是否创建
                                            FusionUtil.getInstance().fusionRegister("oneclick", resultLoginBody.getUser().getId());//融合api注册
                                            if (WyGame.sRegisterAccountListener != null) {

                                                LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
                                                WyGame.sRegisterAccountListener.onRegister(loginInfo);

                                            }
                                        }
                                        // Carries the server's uid, name, password and token, plus
                                        // the current time in milliseconds.
                                        AccountInfo accountInfo = new AccountInfo(
                                                resultLoginBody.getUser().getId()
                                                , resultLoginBody.getUser().getName()
                                                , resultLoginBody.getUser().getPassword()
                                                , resultLoginBody.getUser().getToken()
                                                , CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_fast", "string"))
                                                , ""
                                                , System.currentTimeMillis());
                                        handleLoginResult(accountInfo, resultLoginBody);
                                    } else {
                                        // An "ok" status with no user object is still treated as a
                                        // failed login, using the generic message.
                                        finishLogin(false, null, CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                                    }

                                } else {
                                    Logger.logLongError(resultLoginBody.getErrmsg());
                                    finishLogin(false, null, resultLoginBody.getErrmsg());
                                }

                            } else {
                                showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                                finishLogin(false, null, CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                            finishLogin(false, null, CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                        }

                    }

                    // Transport or parsing errors reach here and report a failed login with the
                    // generic message.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                        finishLogin(false, null, CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                    }

                    // Every emitted item is cast to ResponseBody and handled by
                    // handleResponseBody.
                    @Override
                    public void onNext(@NonNull Object value) {
                        handleResponseBody((ResponseBody) value);
                    }
                }

        );
    }

    /**
     * Publishes the server token in SdkConfig.token and saves the account. Follow-up actions are
     * processed only after the save.
     */
    private void handleLoginResult(AccountInfo accountInfo,
                                   ResultLoginBody resultLoginBody
    ) {

        SdkConfig.token = resultLoginBody.getUser().getToken();
        String mobile = resultLoginBody.getUser().getName();
        String password = resultLoginBody.getUser().getPassword();

        // The password is encoded before it is stored; phone is stored empty.
        saveAccount(resultLoginBody.getUser().getId(), mobile, PasswordUtils.encode(password), resultLoginBody.getUser().getToken(), "6", "");//6表示快速登录

        handleLoginActions(accountInfo, resultLoginBody);
    }

    private void showToast(String message) {
        ToastUtils.show(message);
    }


    /**
     * Forwards its arguments to AccountStore.saveAccount in the same order.
     */
    private void saveAccount(@NonNull String uid, @NonNull String mobile, @NonNull String password, @NonNull String token, @NonNull String loginType, @NonNull String phone) {
        AccountStore.saveAccount(

                uid,
                mobile,
                password,
                token,
                loginType,
                phone
        );
    }


    /**
     * Folds the action list into one key and dispatches on it. For example, actions mobile with
     * force "0" and real_name with force "1" give "mobile&real_name_must". A null or empty list
     * gives "" and finishes the login at once.
     */
    public void handleLoginActions(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        List<ResulLoginActions> accountInfoActions = resultLoginBody.getActions();
        String bindMobileAction = "";
        String realNameAction = "";
        boolean isSubscribe = false;
        String result = "";
        if (accountInfoActions != null) {
            if (accountInfoActions.size() > 0) {
                for (ResulLoginActions action : accountInfoActions) {
                    // Any subscribe action in the list sets the flag, wherever it appears.
                    if (action.getType().equals("subscribe")) {//记录是否带有subscribe动作

                        isSubscribe = true;
                    }
                    if (action.getType().equals("mobile")) {//不是强制
                        bindMobileAction = "mobile";

                        // Any force value other than "1" keeps the non-forced name. If mobile
                        // appears more than once, the last entry wins.
                        if (action.getForce().equals("1"))
                            bindMobileAction = "mobile_must";
                    } else if (action.getType().equals("real_name")) {
                        realNameAction = "real_name";

                        if (action.getForce().equals("1"))
                            realNameAction = "real_name_must";
                    }

                }

                // When both parts are set they are joined with "&". When only one is set, the
                // concatenation equals that one, because the other is "".
                if (!bindMobileAction.equals("") && !realNameAction.equals(""))
                    result = bindMobileAction + "&" + realNameAction;
                else if (!bindMobileAction.equals("") || !realNameAction.equals(""))
                    result = bindMobileAction + realNameAction;
            }
        }
        // Overwritten on every login, so a login without a subscribe action turns it off.
        SdkConfig.mqttEnabled = isSubscribe;
        // When loginAfterInit is set, the game's login callback gets the uid and token before any
        // follow-up screen opens.
        if (GameSdkHandler.loginAfterInit)
            notifyLoginSuccess(accountInfo);

        if (result.equals(""))
            finishLogin(true, accountInfo, "");
        else {
            switch (result) {
                case "mobile": {
                    boolean noRemindAgain = SpHelper.getInstance().getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), false);
                    if (noRemindAgain) {
                        long currentTimeOfSave = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        long offset = System.currentTimeMillis() - currentTimeOfSave;
                        if (offset >= 1000 * 60 * 60 * 24) {
                        }
                    }

                }
                break;
                case "mobile_must":
                case "mobile_must&real_name":
                case "mobile_must&real_name_must":
                    break;
                // real_name opens verification the user may skip, while real_name_must passes
                // isCoerce true.
                case "real_name": {
                    showRealNameVerification(accountInfo, false);
                }
                break;
                case "real_name_must": {
                    showRealNameVerification(accountInfo, true);
                }
                break;
                // Verification opens only if the no-remind flag is set and was saved less than
                // 86,400,000 ms ago (1000*60*60*24). For example, a save 10 hours ago gives
                // 36,000,000, which is under the limit, so it opens; with the flag unset nothing
                // opens.
                case "mobile&real_name": {
                    boolean noRemindAgain = SpHelper.getInstance().getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), false);
                    if (noRemindAgain) {
                        long currentTimeOfSave = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        long offset = System.currentTimeMillis() - currentTimeOfSave;
                        if (offset < 1000 * 60 * 60 * 24) {//一天之内才显示实名认证
                            showRealNameVerification(accountInfo, false);
                        }
                    }

                }
                break;
                case "mobile&real_name_must": {

                    boolean noRemindAgain = SpHelper.getInstance().getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), false);
                    if (noRemindAgain) {
                        long currentTimeOfSave = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        long offset = System.currentTimeMillis() - currentTimeOfSave;
                        if (offset < 1000 * 60 * 60 * 24) {//一天之内才显示实名认证
                            showRealNameVerification(accountInfo, true);
                        }
                    }

                }
                break;
                default: {
                    finishLogin(true, accountInfo, "");
                }
            }
            // Every non-empty result closes the auth page once the switch has chosen its
            // follow-up.
            quitLoginPage();
        }
    }


    /**
     * Passes the account and the isCoerce flag as fragment arguments under keys read from string
     * resources. Without a host fragment, verification is skipped and the login is reported as a
     * success.
     */
    public void showRealNameVerification(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
        bundle.putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_is_coerce", "string")), isCoerce);
        fragment.setArguments(bundle);
        if (hostFragment != null)
            FragmentUtils.showFragment(hostFragment.getFragmentManager(), fragment, CommonUtils.getResourceId("wy_content_fl", "id"));
        else {
            GameSdkHandler.onLoginResult(true, accountInfo, "");
        }

    }


    /**
     * Does nothing until initAuthHelper has created the helper.
     */
    public void recheckEnvironment() {
        if (authHelper != null) {
            authHelper.checkEnvAvailable(2);
        }
    }

    /**
     * Passes only the uid and token to the game, and only when a login callback is registered.
     */
    private void notifyLoginSuccess(AccountInfo accountInfo) {
        if (GameSdkHandler.loginCallBack != null) {
            LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
            GameSdkHandler.loginCallBack.onSuccess(loginInfo);
        }
    }

    /**
     * Closes the auth page before reporting, for both outcomes. Success calls pass an empty error
     * message.
     */
    private void finishLogin(boolean success, AccountInfo accountInfo, String errorMsg) {
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
        GameSdkHandler.onLoginResult(success, accountInfo, errorMsg);
    }


    /**
     * Guarded because the helper exists only after initAuthHelper.
     */
    private void quitLoginPage() {

        if (authHelper != null) {
            authHelper.quitLoginPage();

        }
    }


    /**
     * One-shot callback from initAuthHelper. It is cleared after the first token success or
     * failure, so later results never reach it.
     */
    private IResult<String> loginCallback;

    /**
     * Armed by each startFastLogin call and disarmed by the first failure toast.
     */
    private boolean showFailureToast = false;
}
