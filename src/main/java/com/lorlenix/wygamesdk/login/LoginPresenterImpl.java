/*
 * Drives the login dialog. It chooses between the first-login page and a delayed token login,
 * performs the token login, and routes the outcome to the view. A successful response updates the
 * stored account and the shared SdkConfig fields. The server's action list is then reduced to one
 * action string that picks the next page: phone binding, real-name check or a finished login. Each
 * failure path shows a message, dismisses the loading dialog and falls back to the account switch
 * page. The only state the presenter holds is its view and model; shared state lives in SdkConfig
 * and GameSdkHandler.
 */
package com.lorlenix.wygamesdk.login;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.config.SdkConfig;

import java.util.List;

import okhttp3.ResponseBody;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private LoginContract.LoginView view;
    private LoginContract.LoginModel model;

    public LoginPresenterImpl(LoginContract.LoginView view, LoginContract.LoginModel model) {
        this.view = view;
        this.model = model;
        // Registration happens inside the constructor, so the view has its presenter as soon as
        // the object exists, even though callers discard the reference.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // No stored account: show the first login page, otherwise log in with the stored token
        if (model.isAccountTableEmpty()) {
            view.showFirstLogin();
        } else {
            view.scheduleTokenLogin();
        }
    }

    @Override
    public void loginWithToken() {
        // Uses the first stored account. SdkConfig.token must be set before the request, because a
        // token login sends the token found there rather than a parameter.
        AccountInfo info = model.loadLocalAccount();
        // The login type that asks the server to check a token is read from the string resource
        // wy_login_type_check_token.
        String loginType = CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_check_token", "string"));
        SdkConfig.token = info.getToken();
        performLogin(info, loginType);
    }

    @Override
    public void loginWithStoredAccount() {
        AccountInfo info = model.loadLocalAccount();
        view.showSwitchAccount(info);
    }

    @Override
    public void openChangePassword() {
        view.showChangePassword();
    }

    @Override
    public void openBindPhone() {
        view.showBindPhone();
    }

    @Override
    public void handleRealNameCheck(String realNameForce) {
        AccountInfo info = model.loadLocalAccount();
        // Any value other than "1" gives the optional real-name page, and a null value would throw
        // a NullPointerException here.
        view.showRealName(info, realNameForce.equals("1"));
    }

    /**
     * Sends the login request for the given account; on failure the account switch page is shown.
     */
    private void performLogin(final AccountInfo info, String loginType) {
        model.requestLogin(info.getAccount(), info.getPwd(), loginType,
                new WyObserver("") {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    public void handleResponse(@NonNull ResponseBody responseBody) {
                        super.onNext(responseBody);
                        try {
                            ResultLoginBody resultLoginBody = (ResultLoginBody) getBody(ResultLoginBody.class);
                            if (resultLoginBody != null) {
                                // Only the exact status "ok" counts as success. Any other status
                                // shows and logs the server's errmsg instead.
                                if (resultLoginBody.getStatus().equals("ok")) {
                                    if (resultLoginBody.getUser() != null) {
                                        // Copies the server's uid and token onto the stored
                                        // account and blanks the phone field before
                                        // handleLoginResult persists it.
                                        info.setUid(resultLoginBody.getUser().getId());
                                        info.setToken(resultLoginBody.getUser().getToken());
                                        info.setPhone("");
                                        handleLoginResult(info, resultLoginBody);
                                    } else {
                                        view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                                        view.dismissLoading();
                                        view.showSwitchAccount(info);
                                    }
                                } else {
                                    view.showMessage(resultLoginBody.getErrmsg());
                                    view.dismissLoading();
                                    view.showSwitchAccount(info);
                                    Logger.logLongError(resultLoginBody.getErrmsg());
                                }
                            } else {
                                view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                                view.dismissLoading();
                                view.showSwitchAccount(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                            view.dismissLoading();
                            view.showSwitchAccount(info);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        view.showMessage(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                        view.dismissLoading();
                        view.showSwitchAccount(info);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Each emitted item is treated as a ResponseBody and handed to
                        // handleResponse.
                        handleResponse((ResponseBody) o);
                    }
                });
    }

    /**
     * Stores the logged-in account and shows the follow-up page required by the server's actions.
     */
    private void handleLoginResult(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // The loading dialog closes, then the token and account are published to SdkConfig, and
        // then the account is saved, all before any follow-up page is chosen.
        view.dismissLoading();
        SdkConfig.token = accountInfo.getToken();
        SdkConfig.account = accountInfo.getAccount();
        model.saveAccount(accountInfo);

        List<ResulLoginActions> actions = resultLoginBody.getActions();
        String actionType = "";
        String mobile = "";
        String realName = "";
        boolean hasSubscribe = false;
        // Each action of type "mobile" or "real_name" sets its part, with force "1" giving the
        // _must form, and a later action of the same type overwrites an earlier one. For example,
        // [mobile force 0, real_name force 1] gives "mobile" and "real_name_must", which are
        // joined into "mobile&real_name_must".
        if (actions != null && actions.size() > 0) {
            for (ResulLoginActions resulLoginActions : actions) {
                // A "subscribe" action only sets the flag and never changes the action string.
                if (resulLoginActions.getType().equals("subscribe")){
                    hasSubscribe = true;
                }
                if (resulLoginActions.getType().equals("mobile")) {
                    mobile = "mobile";
                    if (resulLoginActions.getForce().equals("1")) {
                        mobile = "mobile_must";
                    }
                } else if (resulLoginActions.getType().equals("real_name")) {
                    realName = "real_name";
                    if (resulLoginActions.getForce().equals("1")) {
                        realName = "real_name_must";
                    }
                }
            }

            // When both parts are empty the string stays "". When only one is set it is used
            // alone, because the other is "". When both are set they are joined with "&".
            if (mobile.equals("") || realName.equals("")) {
                if (mobile.equals("") && realName.equals("")) {
                } else {
                    actionType = mobile + realName;
                }
            } else {
                actionType = mobile + "&" + realName;
            }
        }

        // The flag is assigned on every successful login, so a response without a "subscribe"
        // action turns it off.
        SdkConfig.mqttEnabled = hasSubscribe;

        // When loginAfterInit is set, the game's login callback fires here before any follow-up
        // page, and the paths below may still call onLoginResult later.
        if (GameSdkHandler.loginAfterInit) {
            notifyLoginSuccess(accountInfo);
        }
        // Optional phone binding is skipped for a day after the user chose not to be reminded again
        if (actionType.equals("")) {
            view.onLoginResult(true, accountInfo, "");
        } else {
            switch (actionType) {
                case "mobile":
                    String noRemindKey = CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string"));
                    if (SpHelper.getInstance().getBoolean(noRemindKey, false)) {
                        long spDate = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        long localDate = System.currentTimeMillis();
                        long compareDate = localDate - spDate;
                        // 3600000 * 24 is 86,400,000 ms, which fits in an int. For example, if the
                        // no-remind time was stored 23 hours ago, the difference is 82,800,000,
                        // which is below a day, so login finishes without asking.
                        long oneDay = 3600000 * 24;
                        if (compareDate >= oneDay) {
                            view.showAskBindPhone(accountInfo, "mobile");
                        } else {
                            view.onLoginResult(true, accountInfo, "");
                        }
                    } else {
                        view.showAskBindPhone(accountInfo, "mobile");
                    }
                    break;
                case "mobile_must":
                    view.showAskBindPhone(accountInfo, "mobile_must");
                    break;
                // With no phone action, the real-name page opens directly, either optional or
                // forced.
                case "real_name":
                    view.showRealName(accountInfo, false);
                    break;
                case "real_name_must":
                    view.showRealName(accountInfo, true);
                    break;
                // Within a day of "no remind again", the optional phone step is skipped and the
                // flow goes straight to the optional real-name page.
                case "mobile&real_name":
                    String noRemindKeyRealName = CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string"));
                    if (SpHelper.getInstance().getBoolean(noRemindKeyRealName, false)) {
                        long date = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        long localDate = System.currentTimeMillis();
                        long compareDate = localDate - date;
                        long oneDay = 3600000 * 24;
                        if (compareDate >= oneDay) {
                            view.showAskBindPhone(accountInfo, "mobile&real_name");
                        } else {
                            view.showRealName(accountInfo, false);
                        }
                    } else {
                        view.showAskBindPhone(accountInfo, "mobile&real_name");
                    }
                    break;
                // Same check as above, but the fallback opens the real-name page as mandatory.
                case "mobile&real_name_must":
                    String noRemindKeyRealNameMust = CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string"));
                    if (SpHelper.getInstance().getBoolean(noRemindKeyRealNameMust, false)) {
                        long date = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        long localDate = System.currentTimeMillis();
                        long compareDate = localDate - date;
                        long oneDay = 3600000 * 24;
                        if (compareDate >= oneDay) {
                            view.showAskBindPhone(accountInfo, "mobile&real_name_must");
                        } else {
                            view.showRealName(accountInfo, true);
                        }
                    } else {
                        view.showAskBindPhone(accountInfo, "mobile&real_name_must");
                    }
                    break;
                // A mandatory phone binding always asks, whatever the no-remind setting.
                case "mobile_must&real_name":
                    view.showAskBindPhone(accountInfo, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    view.showAskBindPhone(accountInfo, "mobile_must&real_name_must");
                    break;
                default:
                    view.onLoginResult(true, accountInfo, "");
                    break;
            }
        }
    }

    /**
     * Nothing is sent when no login callback is registered. The game receives only the uid and
     * token.
     */
    private void notifyLoginSuccess(AccountInfo accountInfo) {
        if (GameSdkHandler.loginCallBack != null) {
            LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
            GameSdkHandler.loginCallBack.onSuccess(loginInfo);
        }
    }

}
