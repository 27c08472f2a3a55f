/*
 * Static entry point that runs a game SDK session in order: init, then login, then pay, role
 * reports, ads, logout and exit, with overlay views (float ball, test frame, marquee, popups)
 * around them. Shared static flags tie the steps together: initState (0, 1, 2) gates login,
 * loggedIn gates most calls after login, loggingOut marks a session ended by logoutForExit, and
 * paying blocks a second payment. The three public callbacks receive init, login and pay outcomes
 * and forward them to the listeners held in WyGame. A non-empty channelNum other than "3" selects
 * this SDK's own dialogs; otherwise the work is handed to FusionUtil.
 */
package com.lorlenix.wygamesdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.fast.FastLoginHelper;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriParamUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.WyActivityManager;

import okhttp3.ResponseBody;

/**
 * All API interfaces of SDK
 */
public final class GameSdkHandler {

    /**
     * Public and written from several places: init refuses to start again only while this is 1,
     * onFail resets it to 0 so a later init or login can retry, and login proceeds only at 2.
     */
    public static int initState = 0; // 0未初始化，1初始化中，2初始化成功
    /**
     * Replaced by every init and login call, so dialogs and alerts use the activity passed most
     * recently.
     */
    public static Activity currentActivity;
    /**
     * Kept from the last init call so login can restart init with the same value when initState is
     * still 0.
     */
    private static boolean isLaunch = true;
    /**
     * Private, so it becomes true only in loginCallBack.onSuccess; pay, showAds, sendRoleInfo,
     * reportEvent and logout all check it.
     */
    private static boolean loggedIn = false;
    private static boolean loginFlag = false;
    public static boolean testEnv = false;
    /**
     * Set only by logoutForExit; makes the next login or logout take the switch-account path
     * without clearing account data a second time.
     */
    private static boolean loggingOut = false;

    /**
     * pay shows a "paying" toast instead of opening a dialog while this is true, and
     * showPayDialogDelayed only schedules a reopen while it is true.
     */
    public static boolean paying = false;
    /**
     * Handed to the pay dialog as it stands when the dialog opens; showPayDialogDelayed does
     * nothing while it is empty.
     */
    public static String payOrderId = "";
    private static PayDialogFrame payDialog;
    private static PopupDialogFrame popupDialog;

    /**
     * Once true, login opens the login dialog directly without first initializing the one-click
     * helper.
     */
    public static boolean fastLoginTried = false;
    /**
     * Saved by login and read by onLoginResult, which does not forward the result to loginCallBack
     * while it is true.
     */
    public static boolean loginAfterInit = false;
    /**
     * payCallBack reads this when the result arrives, not when pay was called, to choose
     * sIResultCoinPay over sIResultPay.
     */
    public static boolean coinPayMode = false;//代币支付模式

    /**
     * Init outcome handler: success moves to state 2, starts one-click setup, tells the game and
     * replays any login that was requested while init was not finished.
     */
    public static ICallBack<String> initCallBack = new ICallBack<String>() {

        @Override
        public void onSuccess(String value) {
            // Set before anything else so a login the game starts from its own onSuccess callback
            // already passes login's initState == 2 test.
            initState = 2;
            // A login asked for while init ran; one the game starts from its callback below opens itself.
            boolean loginPending = LoginViewDialogFrame.loginInProgress;
            // Before the game's callback, so that a login the game starts there is the one whose
            // callback FastLoginHelper keeps (it opens the dialog once one-click login answers).
            if (SdkConfig.fastLoginEnabled && !TextUtils.isEmpty(SdkConfig.fastLoginKey)) {
                fastLoginInit(); // 闪验初始化
            }
            if (WyGame.sIResultInit != null) {
                WyGame.sIResultInit.onSuccess(value);
            }
            //测试模式提示
            if (testEnv) {
                // Test-mode notice; the OK handler is empty, so tapping it only closes the alert.
                new AlertDialog.Builder(currentActivity)
                        .setTitle(CommonUtils.getString(CommonUtils.getResourceId("wy_env_test", "string")))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }

            // loginInProgress set here means a login was asked for while init was running or missing.
            // Clearing it before calling login() lets showLoginDialog pass its own loginInProgress check
            // and open the dialog.
            if (loginPending) {
                LoginViewDialogFrame.loginInProgress = false;
                if (currentActivity != null) {
                    // Replays the login with the loginAfterInit flag saved by the call that was
                    // deferred.
                    login(currentActivity, loginAfterInit);
                }
            }
            Logger.logError("初始化成功");
        }

        @Override
        public void onFail(String value) {

            // Back to 0 rather than staying at 1, so init can be started again by the next init or
            // login call.
            initState = 0;
            ToastUtils.showLong(value);
            Logger.logError(value);
            if (WyGame.sIResultInit != null) {
                WyGame.sIResultInit.onFail(value);
            }
            //测试模式提示
            if (testEnv) {
                new AlertDialog.Builder(currentActivity).setTitle(CommonUtils.getString(CommonUtils.getResourceId("wy_env_test", "string")))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        }
    };


    /**
     * Login success stores uid and token in SdkConfig, marks the session logged in, shows the
     * float ball for own channels, informs FusionUtil, subscribes MQTT when enabled and then
     * forwards to the game.
     */
    public static ICallBack<LoginInfo> loginCallBack = new ICallBack<LoginInfo>() {

        @Override
        public void onSuccess(LoginInfo loginInfo) {
            SdkConfig.uid = loginInfo.getUid();
            SdkConfig.token = loginInfo.getToken();
            loggedIn = true;
            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
                showFloatBall();
            }
            // Runs on every success whatever the channel, unlike the float ball step above.
            FusionUtil.getInstance().fusionLogin();

            if (SdkConfig.mqttEnabled) {
                WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
            }
            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onSuccess(loginInfo);
            }

            // Counts every success, including repeated logins after a switch of account.
            WyGame.sLoginSuccessTimes++;
            Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);

            // The test frame opens only in the "test" environment and only when there is an
            // activity to host it.
            if (currentActivity != null && SdkConfig.sdkEnv.equals("test")) {
                showTestFrame();
            }
        }

        @Override
        public void onFail(String errorMsg) {
            // A failure also ends any earlier session, so pay and role reports are refused
            // afterwards.
            loggedIn = false;
            Logger.logError(errorMsg);
            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onFail(errorMsg);
            }

        }
    };

    /**
     * Pay outcome handler; it sends each result to exactly one of the two game listeners, chosen
     * by coinPayMode, and drops it when that listener is null.
     */
    public static ICallBack<String> payCallBack = new ICallBack<String>() {

        @Override
        public void onSuccess(String value) {
            if (coinPayMode) {
                if (WyGame.sIResultCoinPay != null) {
                    WyGame.sIResultCoinPay.onSuccess(value);
                }
            } else {
                if (WyGame.sIResultPay != null) {
                    WyGame.sIResultPay.onSuccess(value);
                }
            }
        }

        @Override
        public void onFail(String error) {
            if (coinPayMode) {
                if (WyGame.sIResultCoinPay != null) {
                    WyGame.sIResultCoinPay.onFail(error);
                }
            } else {
                if (WyGame.sIResultPay != null) {
                    WyGame.sIResultPay.onFail(error);
                }
            }
        }
    };

    /**
     * Shared by every retry of fastLoginInit; reset to 0 only when the retry limit is passed.
     */
    static int fastLoginRetryCount = 0;

    /**
     * Initializes the one-click login helper and, on failure, tries again 1000 ms later. Trace:
     * failures one to three raise the count to 1, 2, 3 and each schedules a retry; the fourth
     * failure raises it to 4, which is above 3, so it resets to 0 and stops. That gives at most
     * four attempts.
     */
    static void fastLoginInit() {
        FastLoginHelper.getInstance().initAuthHelper(new IResult<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String result) {
                fastLoginRetryCount++;
                if (fastLoginRetryCount > 3) {
                    fastLoginRetryCount = 0;
                    return;
                }
                // The no-argument Handler binds to the calling thread's Looper, so the retry runs
                // on the thread that reported the failure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logLongError("fast login init:重试" + fastLoginRetryCount + "次");
                        fastLoginInit();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Created on the first show and re-added afterwards; removeFloatBall clears it so the next
     * show builds a new one.
     */
    @SuppressLint("StaticFieldLeak")
    private static FloatingView floatBall;
    private static LoginViewDialogFrame loginDialog;

    @SuppressLint("StaticFieldLeak")
    private static TestFrameView testFrame;

    @SuppressLint("StaticFieldLeak")
    private static MarqueeFrameView marqueeFrame;

    @SuppressLint("StaticFieldLeak")
    private static PopupFrameView popupFrame;

    // -----------------------------------------------------------------------------------------
    // SDK API base
    // -----------------------------------------------------------------------------------------

    /**
     * SDK init
     *
     * @param appId 游戏编号
     * @param appKey APP密钥
     */
    protected static void init(String appId, String appKey, @NonNull Activity activity, boolean isLaunch) {
        // The activity and isLaunch are stored even when init is refused below, so a later login
        // uses them.
        currentActivity = activity;
        GameSdkHandler.isLaunch = isLaunch;
        // Only state 1 blocks; a call at state 2 starts init again.
        if (initState != 1) {
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                // Set before InitUtil runs, so a login that arrives during init is deferred
                // instead of proceeding.
                initState = 1;

                SdkConfig.appId = appId;
                // appId and appKey are also saved in SpHelper under fixed keys, in addition to
                // SdkConfig.
                SpHelper.getInstance().put("WY_APP_ID", appId);

                SdkConfig.appSecret = appKey;
                SpHelper.getInstance().put("WY_APP_SECRET", appKey);

                InitUtil.getInstance().onCreate(activity, isLaunch);
                Logger.logInfo("WyGameHandler", "init: startActivity");

            } else {
                // Only whether each value is non-empty is shown, never the value itself; an empty
                // appKey, for example, gives ":true  false".
                ToastUtils.showLong(CommonUtils.getString(CommonUtils.getResourceId("wy_init_parameter_error", "string"))
                        + ":" + (!TextUtils.isEmpty(appId) + "  " + !TextUtils.isEmpty(appKey)));
                Logger.logLongError("Failed init, passed parameter exception:appId is "
                        + !TextUtils.isEmpty(appId) + "  appSecret is " + !TextUtils.isEmpty(appKey));
            }
        } else {
            Logger.logError("init loading");
        }
    }

    /**
     * SDK login
     */
    protected static void login(@NonNull Activity activity, boolean loginAfterInit) {

        currentActivity = activity;
        GameSdkHandler.loginAfterInit = loginAfterInit;
        // Only state 2 goes on to log in. State 1 sets loginInProgress so that initCallBack.onSuccess
        // starts the login once init finishes. State 0 sets the same flag and starts init again.
        // The final else only runs for a value outside 0, 1 and 2.
        if (initState == 2) {
            // After logoutForExit, the next login call runs logout, whose loggingOut branch opens
            // the switch-account flow; the flag is then false, so the login after that takes the
            // normal path.
            if (loggingOut) {
                logout();
                loggingOut = false;
                return;
            }

            // An empty channelNum or "3" hands the flow to FusionUtil. Any other value uses this
            // SDK's own dialogs. The same test picks the path in pay, logout and exitGame, and
            // decides whether the float ball is shown.
            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
                    && !FusionUtil.getInstance().channelNum.equals("3")) {
                //如果是闪验登录
                if (!TextUtils.isEmpty(SdkConfig.fastLoginKey) && !fastLoginTried) {
                    // Either result of the helper setup opens the login dialog in mode "0", so a
                    // failed one-click setup still lets the player log in.
                    FastLoginHelper.getInstance().initAuthHelper(new IResult<String>() {
                        @Override
                        public void onSuccess(String result) {
                            showLoginDialog("0");
                        }

                        @Override
                        public void onFail(String result) {
                            showLoginDialog("0");
                        }
                    });
                } else {
                    showLoginDialog("0");
                }
            } else {
                // Channel "3" or an empty channel: FusionUtil performs the whole login.
                FusionUtil.getInstance().fusionLogin(activity);
            }
        } else if (initState == 1) {
            LoginViewDialogFrame.loginInProgress = true;
            Logger.logError("wait for initialization to complete");
        } else if (initState == 0) {
            LoginViewDialogFrame.loginInProgress = true;
            // Restarts init with the isLaunch value from the last init call; the loginInProgress
            // flag set just above makes initCallBack.onSuccess replay this login.
            InitUtil.getInstance().onCreate(activity, isLaunch);
        } else {
            ToastUtils.showLong(CommonUtils.getString(CommonUtils.getResourceId("wy_un_init", "string")));
        }
    }

    /**
     * Passes third-party credentials straight to Api with no check of initState or loggedIn.
     */
    protected static void fusionLoginWith(String src, String mainChannel, String openId, String token) {
        Api.getInstance().fusionLogin(src, mainChannel, openId, token);
    }

    /**
     * 弹出登录界面
     */
    private static void showLoginDialog(String showMode) {


        // loginInProgress stays true from the moment the dialog opens until onLoginResult clears it. A
        // second call in that window shows the "logging, please retry" toast instead of a second
        // dialog.
        if (!LoginViewDialogFrame.loginInProgress) {
            // The mode string picks the dialog page: callers pass "0" from login, "1" from
            // showSwitchAccountLogin, "2" from showChangePassword, "3" from showBindPhone and "4"
            // from showRealNameCheck.
            LoginViewDialogFrame.loginInProgress = true;
            // 弹出登录界面
            if (loginDialog != null) {
                loginDialog = null;
            }
            loginDialog = LoginViewDialogFrame.getInstance();
            loginDialog.showDialog(currentActivity, showMode);
            // 隐藏悬浮球
            InitUtil.isShowFloatBall = false;
            hideFloatBall();
        } else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_logging_please_retry", "string")));
        }

    }

    /**
     * 移除登录界面
     */
    public static void onLoginResult(boolean success, AccountInfo accountInfo, String errorMsg) {
        // Releases the dialog first, then shows the float ball again, then forwards the result, so
        // the game's callback runs with the dialog already gone.
        if (loginDialog != null) {
            loginDialog.releaseInstance();
            loginDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        // This only makes an existing ball visible; before the first login success no ball exists
        // and nothing appears.
        showFloatBallView();//显示悬浮球
        // If auto login is off or the login came from init, the result is not forwarded and auto
        // login is just switched back on. Otherwise the result reaches loginCallBack only while
        // loginInProgress is still set. A failure with an empty errorMsg is dropped silently.
        if (!LoginViewDialogFrame.autoLoginEnabled || loginAfterInit) {
            LoginViewDialogFrame.autoLoginEnabled = true;
        } else {
            if (LoginViewDialogFrame.loginInProgress) {
                if (success) {
                    // notifyLoginSuccess drops the result when accountInfo is null, so a success
                    // without account data reaches no callback.
                    notifyLoginSuccess(accountInfo);
                } else if (!TextUtils.isEmpty(errorMsg) && loginCallBack != null) {
                    loginCallBack.onFail(errorMsg);
                }
            }
        }
        // This always clears loginInProgress, whichever branch ran, so the next showLoginDialog can
        // open.
        LoginViewDialogFrame.loginInProgress = false;
    }

    /**
     * 将帐号和Token通过登录回调返回
     */
    private static void notifyLoginSuccess(AccountInfo accountInfo) {
        if (loginCallBack != null) {
            if (accountInfo != null) {
                // Only uid and token are copied into the LoginInfo handed to loginCallBack.
                LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
                loginCallBack.onSuccess(loginInfo);
            }
        }
    }

    /**
     * SDK pay
     *
     * @param activity
     * @param paymentInfo     Payment Information
     * @param coinPay         true for a coin payment (WyGame.h5CoinPay)
     */
    protected static void pay(@NonNull Activity activity, @NonNull PaymentInfo paymentInfo,
                              boolean coinPay) {

        // The amount is checked before the login state, so a non-numeric amount fails through
        // payCallBack even when no one is logged in. That failure is routed by the current
        // coinPayMode, not by the coinPay argument.
        if (!CommonUtils.isNumeric(paymentInfo.getOrderAmount())) {
            if (payCallBack != null) {
                payCallBack.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_fill_in_completely", "string")));
                Logger.logError("pay fail:The amount is not a number");
            }
            return;
        }

        // Three outcomes: logged in and idle opens a payment, a payment in progress shows the
        // "paying" toast even when logged out, and any other case shows "please log in first".
        if (loggedIn && !paying) {
            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
                    && !FusionUtil.getInstance().channelNum.equals("3")) {
                showPayDialog(activity, paymentInfo, coinPay);
            } else {
                // The FusionUtil path does not receive the coinPay flag.
                FusionUtil.getInstance().fusionPayAction(activity, paymentInfo);
            }
        } else if (paying) {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_paying_please_retry", "string")));
        } else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_please_login_first", "string")));
        }
    }

    /**
     * Forwards straight to Api with no check of the login or payment state.
     */
    protected static void fusionPay(PaymentInfo paymentInfo) {
        Api.getInstance().fusionPay(paymentInfo);
    }

    /**
     * 显示支付对话框
     */
    private static void showPayDialog(Activity activity, PaymentInfo paymentInfo, boolean coinPay) {
        // dismissPayDialog also sets isShowFloatBall to true and shows the ball; both are reversed
        // a few lines below.
        if (payDialog != null) {
            dismissPayDialog();
            payDialog = null;
        }
        payDialog = PayDialogFrame.getInstance();
        // paymentInfo may be null when this is reached from showPayDialogDelayed.
        payDialog.showDialog(activity, paymentInfo, payOrderId, coinPay);
        // 隐藏悬浮球
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    /**
     * 移除支付对话框
     */
    public static void dismissPayDialog() {
        // Also restores the float ball, even when no pay dialog was open.
        if (payDialog != null) {
            payDialog.dismissDialog();
            payDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBallView();//显示悬浮球
    }

    public static void showPopup(Activity activity, int width, int height, String url,
                                 boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn,
                                 String landscape, String payType, IResult<String> iResult) {

        // A new frame is built on every call and replaces the stored reference; a fixed false flag
        // is passed between landscape and payType.
        popupDialog = new PopupDialogFrame();
        popupDialog.showPopupDialog(activity, width, height, url, isClickClose, isAlpha,
                isShowCloseBtn, landscape, false, payType, iResult);
        // 隐藏悬浮球
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    public static void dismissPopup() {
        // Mirrors showPopup: the frame is removed if there is one, and the ball flag and
        // visibility are restored in every case.
        if (popupDialog != null) {
            popupDialog.onRemove();
            popupDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBallView();//显示悬浮球
    }


    protected static void logout() {
        // Reset at the start, so it is cleared even when the call ends with the "please log in
        // first" toast.
        SdkConfig.gameCenterOpen = false;
        // After logoutForExit the account data and loggedIn are already cleared, so this branch
        // only disconnects MQTT and opens the next login.
        if (loggingOut) {
            loggingOut = false;
            WyMqttService.getInstance().disconnect();
            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
                    && !FusionUtil.getInstance().channelNum.equals("3")) {
                showSwitchAccountLogin();
            } else {
                if (WyGame.sSwitchAccountListener != null) {
                    WyGame.sSwitchAccountListener.onLogout();
                }
                // FusionUtil channels report the logout to the game before FusionUtil starts a new
                // login.
                FusionUtil.getInstance().fusionLogin(currentActivity);
            }
            // With a one-click key set, the helper environment is checked again so the next login
            // can use it.
            if (!TextUtils.isEmpty(SdkConfig.fastLoginKey)) {
                FastLoginHelper.getInstance().recheckEnvironment();
            }

        } else if (loggedIn) {
            // Cleared before the account data, so loggedIn is already false while the steps below
            // run.
            loggedIn = false;
            clearAccountData();
            WyMqttService.getInstance().disconnect();
            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
                    && !FusionUtil.getInstance().channelNum.equals("3")) {
                showSwitchAccountLogin();
            } else {
                if (WyGame.sSwitchAccountListener != null) {
                    WyGame.sSwitchAccountListener.onLogout();
                }
                FusionUtil.getInstance().fusionLogin(currentActivity);
            }
            if (!TextUtils.isEmpty(SdkConfig.fastLoginKey)) {
                FastLoginHelper.getInstance().recheckEnvironment();
            }
        } else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_please_login_first", "string")));
        }
    }

    public static void showAds(Activity activity, String adId, String adType) {
        // When not logged in the failure goes to sShowAdsListener, not to a toast.
        if (loggedIn) {
            FusionUtil.getInstance().fusionShowAds(activity, adId, adType);
        } else {
            if (WyGame.sShowAdsListener != null) {
                WyGame.sShowAdsListener.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_please_login_first", "string")));
            }
        }
    }

    /**
     * Ends the session but opens no login page; loggingOut makes the next login or logout call
     * open the switch-account flow instead. The ball is hidden, not removed, so it can be shown
     * again.
     */
    protected static void logoutForExit() {
        if (loggedIn) {
            loggedIn = false;
            loggingOut = true;
            //清除账号信息
            clearAccountData();
            //取消订阅
            WyMqttService.getInstance().disconnect();
            hideFloatBall();
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_please_login_exit", "string")));
        } else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_please_login_first", "string")));
        }
    }

    /**
     * SDK send role info
     * <p>
     * 角色信息上报
     */
    protected static void sendRoleInfo(@NonNull RoleInfo roleInfo) {

        // Empty or "0" fields are only logged; the report is still sent. A roleLev of "0", for
        // example, logs the error and goes on.
        if (TextUtils.isEmpty(roleInfo.getGameServerId()) || TextUtils.isEmpty(roleInfo.getRoleLev())
                || TextUtils.isEmpty(roleInfo.getRoleName()) || TextUtils.isEmpty(roleInfo.getUid())
                || TextUtils.isEmpty(roleInfo.getRoleId())
                || roleInfo.getGameServerId().equals("0") || roleInfo.getRoleLev().equals("0")
                || roleInfo.getUid().equals("0") || roleInfo.getRoleId().equals("0")) {
            Logger.logError("角色上报接口参数异常");
        }
        // Only a value of exactly "1" is logged as role creation; the value does not change the
        // request.
        if (roleInfo.getIsCreateRole() != null && roleInfo.getIsCreateRole().equals("1")) {
            Logger.logError("创角");
        }
        if (loggedIn) {
            RetrofitUtils.getInstance().sendRoleInfo(
                    RequestParamsBuilder.getInstance().build(roleInfo),
                    new WyObserver<ResponseBody>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull ResponseBody responseBody) {
                            super.onNext(responseBody);
                            // A status other than "ok", a null body or any exception while reading
                            // it ends here with no signal to the game; exceptions are printed and
                            // swallowed.
                            try {
                                ResultSendRoleInfoBody resultSendRoleInfoBody =
                                        getBody(ResultSendRoleInfoBody.class);
                                if (resultSendRoleInfoBody != null) {
                                    if (resultSendRoleInfoBody.getStatus().equals("ok")) {
                                        // Unlike the dialog tests, any non-empty channel, "3"
                                        // included, gets the role info forwarded to FusionUtil.
                                        if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)) {
                                            FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
                                        }
                                        //testMode显示上报内容信息
                                        if (SdkConfig.sdkEnv.equals("test")) {
                                            // Kept for the test frame; a role named Hero with id
                                            // 1001 at level 5 gives "name:Hero; id:1001; Lev:5".
                                            SdkConfig.testRoleInfo = "name:" + roleInfo.getRoleName()
                                                    + "; id:" + roleInfo.getRoleId() + "; Lev:" + roleInfo.getRoleLev();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_please_login_first", "string")));
        }
    }


    /**
     * SDK event report
     * <p>
     * 事件上报
     */
    protected static void reportEvent(@NonNull String adId, @NonNull String adType, @NonNull String adPosition,
                                      @NonNull String adPlatform, @NonNull String adStatus) {

        // Dropped without any toast or callback when no one is logged in.
        if (loggedIn) {
            DeviceUtil.reportEvent(adId, adType, adPosition, adPlatform, adStatus);
        }
    }

    /**
     * SDK exit
     * <p>
     * 退出游戏
     */
    protected static void exitGame(@NonNull Activity activity) {
        // The inverse of the own-channel test, so channel "3" or an empty channel lets FusionUtil
        // handle exit.
        if (TextUtils.isEmpty(FusionUtil.getInstance().channelNum) ||
                FusionUtil.getInstance().channelNum.equals("3")) {
            FusionUtil.getInstance().exitGame(activity);
        } else {
            //参数1：dialog 参数2：确认true,取消false
            new CommonDialog(activity, true, CommonUtils.getResourceId("wy_my_dialog", "style"),
                    CommonUtils.getString(CommonUtils.getResourceId("wy_are_you_sure_quit_game", "string")),
                    new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean state) {
                    if (state) {
                        // Sent with an empty first argument and the current time in milliseconds.
                        DeviceUtil.reportExitEvent("", String.valueOf(System.currentTimeMillis()));

                        // The whole teardown runs only when sOnExitListener is set; without it,
                        // confirming just closes the dialog like cancel does.
                        if (WyGame.sOnExitListener != null) {
                            WyGame.sOnExitListener.onExit();
                            removeFloatBall();//移除浮标
                            FusionUtil.getInstance().exitGame(activity);
                            WyMqttService.getInstance().disconnect();

                            WyActivityManager.getInstance().appExit(CommonUtils.getContext());
                            // Killing the process comes last because nothing after it runs; the
                            // game is told and the overlays, FusionUtil, MQTT and activities are
                            // closed first.
                            Process.killProcess(Process.myPid());
                        }
                    }
                    // Reached on cancel, and on confirm when no exit listener is set.
                    dialog.dismiss();
                }
            }).setPositiveButton(CommonUtils.getString(CommonUtils.getResourceId("wy_game_confirm", "string")))
                    .setNegativeButton(CommonUtils.getString(CommonUtils.getResourceId("wy_game_cancel", "string")))
                    .setTitle(CommonUtils.getString(CommonUtils.getResourceId("wy_warm_prompt", "string"))).show();
        }
    }

    /**
     * 清除账号信息
     */
    private static void clearAccountData() {
        // Empties both the user and the session account fields; logout and logoutForExit call this
        // before opening any new login.
        SdkConfig.userAccount = "";
        SdkConfig.userToken = "";
        SdkConfig.account = "";
        SdkConfig.token = "";
        SdkConfig.uid = "";
    }

    private static void showSwitchAccountLogin() {
        // Mode "1" of the shared login dialog, so the loginInProgress guard applies here as well.
        showLoginDialog("1");
    }

    public static void showChangePassword() {
        showLoginDialog("2");
    }

    public static void showBindPhone() {
        showLoginDialog("3");
    }

    public static void showRealNameCheck() {
        showLoginDialog("4");
    }

    // -----------------------------------------------------------------------------------------
    // Float ball
    // -----------------------------------------------------------------------------------------

    private static void showFloatBall() {

        // When disabled, no ball is created, so every later show, hide and notify call finds null
        // and does nothing.
        if (SdkConfig.floatBallDisabled) {
            return;
        }
        if (floatBall == null) {
            // The first call builds the ball through FloatingView.get(); later calls re-add the
            // one already kept.
            floatBall = FloatingView.get().add();
        } else {
            floatBall.add();
        }
    }

    public static void showFloatBallView() {
        if (SdkConfig.floatBallDisabled) {
            return;
        } else {
            // Only toggles visibility, so it never creates a ball.
            if (floatBall != null) {
                floatBall.setVisibility(true);
            }
        }
    }

    public static void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisibility(false);
        }
    }

    public static void removeFloatBall() {
        if (floatBall != null) {
            // The reference is cleared so the next showFloatBall builds a new view.
            floatBall.remove();
            floatBall = null;
        }
    }

    public static void floatBallNotify(String title, String content) {
        if (floatBall != null) {
            // Dropped when no ball exists.
            floatBall.floatBallNotification(title, content);
        }
    }

    // -----------------------------------------------------------------------------------------
    // Test frame
    // -----------------------------------------------------------------------------------------

    public static void showTestFrame() {
        // Same create-once-then-re-add pattern as the float ball; removeTestFrame clears it so the
        // next show builds a new one.
        if (testFrame == null) {
            testFrame = TestFrameView.get().add();
        } else {
            testFrame.add();
        }
    }

    public static void removeTestFrame() {
        if (testFrame != null) {
            testFrame.remove();
            testFrame = null;
        }
    }


    // -----------------------------------------------------------------------------------------
    // Marquee
    // -----------------------------------------------------------------------------------------

    public static void showMarquee(Context context, String speed, String count, String position, String direction,
                                   String textColor, String bgColor, String bgAlpha, String fontSize,
                                   boolean isClickEnable, String jumpUrl, String message) {

        // Every call passes all style and text arguments again, including when an existing frame
        // is re-added.
        if (marqueeFrame == null) {
            marqueeFrame = MarqueeFrameView.get().add(context, speed, count, position, direction,
                    textColor, bgColor, bgAlpha, fontSize, isClickEnable, jumpUrl, message);
        } else {
            marqueeFrame.add(context, speed, count, position, direction,
                    textColor, bgColor, bgAlpha, fontSize, isClickEnable, jumpUrl, message);
        }
    }


    public static void removeMarquee(boolean reset) {
        // With reset false the frame is removed from view but kept, so the next showMarquee
        // re-adds the same instance.
        if (marqueeFrame != null) {
            marqueeFrame.remove();
            if (reset) {
                marqueeFrame = null;
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // popup
    // -----------------------------------------------------------------------------------------

    public static void handlePopupUri(String uri) {

        String url;
        String action;
        String landscape;
        boolean isAlpha = false;
        boolean isClickClose = false;
        boolean isCover = false;

        int width = 0;
        int height = 0;
        boolean isShowCloseBtn = false;
        // Reads popup settings from the URI query. For "?action=open&url=X&width=300&height=200"
        // both sizes go through dip2px and the URL is decoded before showing.
        Uri parsedUri = Uri.parse(uri);
        url = UriParamUtils.getParam(parsedUri, "url");
        action = UriParamUtils.getParam(parsedUri, "action");
        landscape = UriParamUtils.getParam(parsedUri, "landscape");
        // is_alpha and close_button are read before the action test, so they are parsed even for a
        // close request.
        isAlpha = UriParamUtils.getParam(parsedUri, "is_alpha").equals("1");
        isShowCloseBtn = UriParamUtils.getParam(parsedUri, "close_button").equals("1");
        if (action.equals("close")) {
            // A close keeps the frame instance, since reset is false, so the next popup re-adds
            // it.
            removePopupFrame(false);
        } else {
            try {
                if (!TextUtils.isEmpty(UriParamUtils.getParam(parsedUri, "width"))) {
                    // A non-numeric width throws and skips the height too, so both stay 0; a bad
                    // height alone leaves the parsed width in place.
                    width = DeviceUtil.dip2px(Integer.parseInt(UriParamUtils.getParam(parsedUri, "width")));
                }

                if (!TextUtils.isEmpty(UriParamUtils.getParam(parsedUri, "height"))) {
                    height = DeviceUtil.dip2px(Integer.parseInt(UriParamUtils.getParam(parsedUri, "height")));
                }
            } catch (Exception e) {
                Logger.logLongError("popup宽度异常，重置为" + 0);
            }
            // shade_close and close_docker stay false when absent; only "1" turns them on.
            if (!TextUtils.isEmpty(UriParamUtils.getParam(parsedUri, "shade_close"))) {
                isClickClose = UriParamUtils.getParam(parsedUri, "shade_close").equals("1");
            }
            if (!TextUtils.isEmpty(UriParamUtils.getParam(parsedUri, "close_docker"))) {
                isCover = UriParamUtils.getParam(parsedUri, "close_docker").equals("1");
            }
            // An empty url shows nothing.
            if (!TextUtils.isEmpty(url)) {
                showPopupFrame(width, height, CommonUtils.urlDecode(url), isClickClose,
                        isAlpha, isShowCloseBtn, landscape, isCover);
            }
        }
    }

    public static void showPopupFrame(int width, int height, String url, boolean isClickClose,
                                      boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isCover) {

        // Same create-once-then-re-add pattern as the marquee, and an empty url is ignored here as
        // well.
        if (!TextUtils.isEmpty(url)) {
            if (popupFrame == null) {
                popupFrame = PopupFrameView.get().add(width, height, url, isClickClose,
                        isAlpha, isShowCloseBtn, landscape, isCover);
            } else {
                popupFrame.add(width, height, url, isClickClose,
                        isAlpha, isShowCloseBtn, landscape, isCover);
            }
        }
    }

    public static void removePopupFrame(boolean reset) {
        if (popupFrame != null) {
            // reset goes to the view and also decides whether the reference is kept for reuse.
            popupFrame.remove(reset);
            if (reset) {
                popupFrame = null;
            }
        }
    }

    public static void showPayDialogDelayed(@NonNull Activity activity, boolean coinPay) {
        // This only runs while a payment is in progress and payOrderId is non-empty. It reopens
        // the pay dialog after 700 ms with a null PaymentInfo, so showDialog must work from
        // payOrderId alone.
        if (paying && !TextUtils.isEmpty(payOrderId)) {
            // paying and payOrderId are checked when the delay is scheduled, not again when the
            // runnable runs 700 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPayDialog(activity, null, coinPay);
                }
            }, 700);

        }
    }

    public static IWXAPI createWxApi() {
        IWXAPI api = null;
        // SdkConfig.wxAppId comes first; otherwise the id saved under "wxAppId" is copied into
        // SdkConfig, so later calls take the first branch.
        if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
            api = WXAPIFactory.createWXAPI(CommonUtils.getContext(), SdkConfig.wxAppId, false);
            api.registerApp(SdkConfig.wxAppId);
        } else {
            if (!TextUtils.isEmpty(SpHelper.getInstance().getString("wxAppId"))) {
                SdkConfig.wxAppId = SpHelper.getInstance().getString("wxAppId");
                api = WXAPIFactory.createWXAPI(CommonUtils.getContext(), SdkConfig.wxAppId, false);
                api.registerApp(SdkConfig.wxAppId);
            }
        }
        // Null when neither source has an id, so callers must check the result before using it.
        return api;
    }
}
