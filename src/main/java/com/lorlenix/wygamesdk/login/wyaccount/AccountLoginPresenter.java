/*
 * Drives the account-and-password screen: it checks what the user typed, sends a login or register
 * request through the model, and turns the server reply into steps on the view. Both request paths
 * parse a ResultLoginBody, build an AccountInfo, run handleLoginActions to pick between finishing
 * the login and showing a phone or real-name dialog, and then save the account into SdkConfig and
 * through the model. Every failure path shows a message and hides the loading indicator. submit
 * does no checks of its own; input is only checked when the view calls validateInput, which
 * reports success through onInputValid.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.text.TextUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.PasswordUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;

import java.util.List;

import okhttp3.ResponseBody;

public class AccountLoginPresenter implements AccountContract.AccountPresenter {
    private AccountContract.AccountView view;
    private AccountContract.AccountModel model;

    public AccountLoginPresenter(AccountContract.AccountView view, AccountContract.AccountModel model) {
        this.view = view;
        this.model = model;
        // Registers this presenter with the view after both fields are set, so any view callback
        // made during setPresenter already finds view and model assigned.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void validateInput() {
        String account = view.getAccount();
        String pwd = view.getPassword();

        // Checks run in order and stop at the first failure, showing only that message: account
        // format against the configured pattern, then an empty password, then minimum length.
        if (!CommonUtils.matchesConfigRegex(account)) {
            view.showMessage(
                    CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_correct_account", "string")));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            view.showMessage(
                    CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_the_pwd", "string")));
            return;
        }

        // The minimum comes from the integer resource wy_pwd_min_length; with a value of 6, a
        // 5-character password stops here.
        if (pwd.length() < CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_pwd_min_length", "integer"))) {
            view.showMessage(
                    CommonUtils.getString(CommonUtils.getResourceId("wy_pwd_length", "string")));
            return;
        }

        // Reached only when all three checks pass.
        view.onInputValid();
    }

    @Override
    public void submit(boolean needLogin) {
        String username = view.getAccount();
        // The password is encoded once here, and that encoded value is what is sent, stored in
        // AccountInfo and passed to saveAccount; the raw text is not used again.
        String pwd = PasswordUtils.encode(view.getPassword());

        // true sends a login request; false sends a register request with the same credentials.
        if (needLogin) {
            model.login(username, pwd, new WyObserver("") {

                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                public void handleResponse(@NonNull ResponseBody responseBody) {
                    // The body goes to WyObserver's onNext before getBody reads it as a
                    // ResultLoginBody; a null result takes the network-failure branch below.
                    super.onNext(responseBody);
                    try {
                        ResultLoginBody loginResp = (ResultLoginBody) getBody(ResultLoginBody.class);
                        if (loginResp != null) {
                            // Only status ok with a user object counts as success; ok without a
                            // user gets the network-failure message, and any other status shows
                            // and logs the server's errmsg.
                            if (loginResp.getStatus().equals("ok")) {
                                if (loginResp.getUser() != null) {
                                    // The login type stored is the localized
                                    // wy_login_type_wk_account string, the same value saveAccount
                                    // passes to the model, and the last argument is the current
                                    // time in milliseconds.
                                    AccountInfo accountInfo = new AccountInfo(
                                            loginResp.getUser().getId(),
                                            username,
                                            pwd,
                                            loginResp.getUser().getToken(),
                                            CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wk_account", "string")),
                                            "",
                                            System.currentTimeMillis()
                                    );
                                    // Login actions run before saveAccount, so the game callback
                                    // and any dialog are triggered before SdkConfig.token and
                                    // account are set.
                                    handleLoginActions(accountInfo, loginResp);
                                    saveAccount(loginResp.getUser().getId(),
                                            username,
                                            pwd,
                                            loginResp.getUser().getToken(), "");
                                } else {
                                    view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                                    view.hideLoading();
                                }
                            } else {
                                Logger.logLongError(loginResp.getErrmsg());
                                view.showMessage(loginResp.getErrmsg());
                                view.hideLoading();
                            }
                        } else {
                            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                            view.hideLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors and missing fields, such as a null status, end here with
                        // the same network-failure message as an empty reply.
                        view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                        view.hideLoading();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    // Transport errors, after WyObserver's own handling, also show the
                    // network-failure message and clear the loading state.
                    view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                    view.hideLoading();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

                // The observer is untyped, so the response arrives as Object
                @Override
                public void onNext(@NonNull Object o) {
                    handleResponse((ResponseBody) o);
                }
            });
        } else {
            // Registration reuses the login success path; only its error texts and the created
            // check differ.
            model.register(username, pwd, new WyObserver("") {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                public void handleResponse(@NonNull ResponseBody responseBody) {
                    super.onNext(responseBody);
                    try {
                        ResultLoginBody loginResp = (ResultLoginBody) getBody(ResultLoginBody.class);
                        if (loginResp != null) {
                            if (loginResp.getStatus().equals("ok")) {
                                if (loginResp.getUser() != null) {
                                    // created equal to 1 marks a newly made account; only then is
                                    // the fusion layer told of the registration and the game's
                                    // register listener, if set, given the uid and token. An
                                    // existing account skips both and is simply logged in.
                                    if (loginResp.getUser().getCreated().equals("1")) {
                                        FusionUtil.getInstance().fusionRegister("WyAccount", loginResp.getUser().getId());
                                        if (WyGame.sRegisterAccountListener != null) {
                                            LoginInfo loginInfo = new LoginInfo(
                                                    loginResp.getUser().getId(),
                                                    loginResp.getUser().getToken()
                                            );
                                            WyGame.sRegisterAccountListener.onRegister(loginInfo);
                                        }
                                    }
                                    AccountInfo accountInfo = new AccountInfo(
                                            loginResp.getUser().getId(),
                                            username,
                                            pwd,
                                            loginResp.getUser().getToken(),
                                            CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wk_account", "string")),
                                            "",
                                            System.currentTimeMillis()
                                    );
                                    // Same order as the login path: actions and the game callback
                                    // first, then saveAccount.
                                    handleLoginActions(accountInfo, loginResp);
                                    saveAccount(loginResp.getUser().getId(),
                                            username,
                                            pwd,
                                            loginResp.getUser().getToken(),
                                            "");

                                } else {
                                    view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_register_exception", "string")));
                                    view.hideLoading();
                                }
                            } else {
                                view.showMessage(loginResp.getErrmsg());
                                view.hideLoading();
                                Logger.logLongError(loginResp.getErrmsg());
                            }
                        } else {
                            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_register_exception", "string")));
                            view.hideLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_register_exception", "string")));
                        view.hideLoading();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    // A transport failure during registration uses wy_register_fail, unlike the
                    // wy_register_exception text used for bad or unparsable replies.
                    view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_register_fail", "string")));
                    view.hideLoading();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

                // The observer is untyped, so the response arrives as Object
                @Override
                public void onNext(@NonNull Object o) {
                    handleResponse((ResponseBody) o);
                }
            });
        }
    }

    /**
     * Sets the process-wide SdkConfig token and account, then persists the record through the
     * model with the account login type; both callers here pass an empty tel.
     */
    private void saveAccount(String uid, String username, String pwd, String token, String tel) {
        SdkConfig.token = token;
        SdkConfig.account = username;
        model.saveAccount(uid, username, pwd, token,
                CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wk_account", "string")), tel);
    }


    /**
     * Turns the server's action list into one key, sets SdkConfig.mqttEnabled, notifies the game
     * when login follows init, then routes to a dialog or straight to onLoginSuccess. The loading
     * indicator is hidden on every branch before the view takes over.
     */
    private void handleLoginActions(AccountInfo accountInfo, ResultLoginBody loginResp) {
        String actionStr = "";
        String realNameStr = "";
        String mobileStr = "";
        boolean subscribe = false;
        List<ResulLoginActions> actions = loginResp.getActions();
        // A null or empty list leaves actionStr empty, which skips every dialog.
        if (actions != null && actions.size() > 0) {
            for (ResulLoginActions action : actions) {
                // Any subscribe entry turns mqttEnabled on; without one it is set false,
                // overwriting an earlier value.
                if (action.getType().equals("subscribe")) {
                    subscribe = true;
                }
                // For each of mobile and real_name, force 1 adds the _must suffix; if a type
                // appears twice, the later entry wins.
                if (action.getType().equals("mobile")) {
                    mobileStr = "mobile";
                    if (action.getForce().equals("1")) {
                        mobileStr = "mobile_must";
                    }
                } else if (action.getType().equals("real_name")) {
                    realNameStr = "real_name";
                    if (action.getForce().equals("1")) {
                        realNameStr = "real_name_must";
                    }
                }
            }
            // Both present are joined with &, and one present is used alone: a forced mobile entry
            // with an optional real_name entry gives mobile_must&real_name.
            if (!mobileStr.equals("") && !realNameStr.equals("")) {
                actionStr = mobileStr + "&" + realNameStr;
            } else if (mobileStr.equals("") && realNameStr.equals("")) {
                actionStr = "";
            } else {
                actionStr = mobileStr + realNameStr;
            }
        }
        SdkConfig.mqttEnabled = subscribe;

        // The game's login callback fires only when GameSdkHandler.loginAfterInit is set, and it
        // fires before any dialog, so a forced phone or real-name step does not delay it.
        if (GameSdkHandler.loginAfterInit) {
            notifyLoginSuccess(accountInfo);
        }

        if (!actionStr.equals("")) {
            view.hideLoading();
            // Cases with a forced phone step always show the action dialog; real-name-only cases
            // go to the real-name dialog with the force flag; cases with an optional phone step
            // honour the no-remind-again setting.
            switch (actionStr) {
                case "mobile_must":
                    view.showActionDialog(accountInfo, "mobile_must");
                    break;
                case "mobile_must&real_name_must":
                    view.showActionDialog(accountInfo, "mobile_must&real_name_must");
                    break;
                case "mobile_must&real_name":
                    view.showActionDialog(accountInfo, "mobile_must&real_name");
                    break;
                case "real_name_must":
                    view.showRealNameDialog(accountInfo, true);
                    break;
                case "real_name":
                    view.showRealNameDialog(accountInfo, false);
                    break;
                case "mobile&real_name_must":
                    // If the user chose no-remind-again, the phone prompt returns only after a
                    // day; before that, only the forced real-name dialog appears. A time saved
                    // 90000000 ms ago gives a delTime above 86400000, so the combined dialog is
                    // shown.
                    if (SpHelper.getInstance().getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        // The time key is a literal string, while the flag key comes from a string
                        // resource.
                        long noRemindAgainTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        long delTime = System.currentTimeMillis() - noRemindAgainTime;
                        // remind again after one day
                        if (delTime >= 86400000L) {
                            view.showActionDialog(accountInfo, "mobile&real_name_must");
                        } else {
                            view.showRealNameDialog(accountInfo, true);
                        }
                    } else {
                        view.showActionDialog(accountInfo, "mobile&real_name_must");
                    }
                    break;
                // Same rule with an optional real-name step, so within the day only the non-forced
                // real-name dialog is shown.
                case "mobile&real_name":
                    if (SpHelper.getInstance().getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long noRemindAgainTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        long delTime = System.currentTimeMillis() - noRemindAgainTime;
                        if (delTime >= 86400000L) {
                            view.showActionDialog(accountInfo, "mobile&real_name");
                        } else {
                            view.showRealNameDialog(accountInfo, false);
                        }
                    } else {
                        view.showActionDialog(accountInfo, "mobile&real_name");
                    }
                    break;
                case "mobile":
                    // With only an optional phone step, the snoozed case skips all dialogs and
                    // completes the login directly.
                    if (SpHelper.getInstance().getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long noRemindAgainTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        long delTime = System.currentTimeMillis() - noRemindAgainTime;
                        if (delTime >= 86400000L) {
                            view.showActionDialog(accountInfo, "mobile");
                        } else {
                            view.onLoginSuccess(true, accountInfo, "");
                        }
                    } else {
                        view.showActionDialog(accountInfo, "mobile");
                    }
                    break;
                default:
                    view.onLoginSuccess(true, accountInfo, "");
                    break;
            }
        } else {
            view.hideLoading();
            view.onLoginSuccess(true, accountInfo, "");
        }
    }

    /**
     * Builds LoginInfo from uid and token only; nothing is sent when no login callback is
     * registered.
     */
    private void notifyLoginSuccess(AccountInfo accountInfo) {
        if (GameSdkHandler.loginCallBack != null) {
            LoginInfo loginInfo = new LoginInfo(
                    accountInfo.getUid(),
                    accountInfo.getToken());
            GameSdkHandler.loginCallBack.onSuccess(loginInfo);
        }
    }
}
