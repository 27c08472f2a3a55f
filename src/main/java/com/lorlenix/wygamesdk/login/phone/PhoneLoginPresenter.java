/*
 * Runs SMS login. It checks the input read from the view, asks the model to send a code or to log
 * in, and parses the reply. On success it records the session, informs game-side listeners and
 * chooses the next screen from the server's action list. It shares state through static fields on
 * SdkConfig, GameSdkHandler and WyGame. The constructor registers the presenter with the view, so
 * the presenter must be created before the fragment's buttons are used.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.text.TextUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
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

public class PhoneLoginPresenter implements PhoneLoginContract.LoginPresenterContract {

    private PhoneLoginContract.LoginViewContract view;
    private PhoneLoginContract.LoginApi model;

    public PhoneLoginPresenter(PhoneLoginContract.LoginViewContract loginView, PhoneLoginContract.LoginApi model) {
        this.model = model;
        this.view = loginView;
        // A later presenter built with the same view replaces this one as the click target.
        this.view.setPresenter(this);
    }

    /**
     * Nothing is loaded up front; all work starts from the two click handlers.
     */
    @Override
    public void start() {
    }

    /**
     * 使用手机号码和验证码进行登录
     */
    @Override
    public void onLoginClick() {
        // Checks run in order (empty number, number format, empty code), and the first failure
        // shows its message and returns before any network call. Number errors use showToast and a
        // missing code uses showError, and both end up as toasts in the fragment.
        final String phoneNum = view.getPhoneNum();
        if (TextUtils.isEmpty(phoneNum)) {
            view.showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_phone_number_can_not_be_empty", "string")));
            return;
        }

        if (!CommonUtils.isPhoneNumber(phoneNum)) {
            view.showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }

        final String smsCode = view.getVerificationCode();
        if (TextUtils.isEmpty(smsCode)) {
            view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_verification_code", "string")));
            return;
        }

        // The reply arrives through onNext, which casts it to ResponseBody and passes it to
        // handleResponse; onError and onComplete defer to WyObserver.
        model.loginBySms(phoneNum, smsCode, new WyObserver("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            public void handleResponse(@NonNull ResponseBody responseBody) {
                // The base class receives the response first; getBody, which takes no response
                // argument, is called only after that.
                super.onNext(responseBody);
                try {
                    // Any exception thrown while parsing, or in the calls that follow, lands in
                    // the catch and shows the network-failure message.
                    ResultLoginBody loginBody = (ResultLoginBody) getBody(ResultLoginBody.class);
                    if (loginBody != null) {
                        // "ok" with a user means success. "ok" without a user, or an unparsed
                        // body, shows the generic network message. Any other status shows the
                        // server's errmsg as it is and logs it.
                        if (loginBody.getStatus().equals("ok")) {
                            if (loginBody.getUser() != null) {
                                // A created value of "1" marks a new account. It is reported to
                                // FusionUtil as a "mobile" registration and to the register
                                // listener if one is set, before the usual login steps.
                                if (loginBody.getUser().getCreated().equals("1")) {
                                    FusionUtil.getInstance().fusionRegister("mobile", loginBody.getUser().getId());
                                    if (WyGame.sRegisterAccountListener != null) {
                                        LoginInfo loginInfo = new LoginInfo(loginBody.getUser().getId(), loginBody.getUser().getToken());
                                        WyGame.sRegisterAccountListener.onRegister(loginInfo);
                                    }
                                }
                                AccountInfo accountInfo = new AccountInfo(loginBody.getUser().getId(), loginBody.getUser().getName(), loginBody.getUser().getPassword(), loginBody.getUser().getToken(), CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_phone_verification_code", "string")), "", System.currentTimeMillis());
                                // handleActions runs before saveAndLogin. The login callback and
                                // the next screen are therefore triggered before SdkConfig gets
                                // the token and the account is saved.
                                handleActions(accountInfo, loginBody);
                                saveAndLogin(loginBody.getUser().getId(), loginBody.getUser().getName(), loginBody.getUser().getPassword(), loginBody.getUser().getToken(), phoneNum);
                            } else {
                                view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                            }
                        } else {
                            Logger.logLongError(loginBody.getErrmsg());
                            view.showError(loginBody.getErrmsg());
                        }
                    } else {
                        view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail_please_check_network", "string")));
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

            @Override
            public void onNext(@NonNull Object responseBody) {
                handleResponse((ResponseBody) responseBody);
            }
        });
    }

    /**
     * 请求短信验证码
     */
    @Override
    public void onGetCodeClick() {
        // There is no separate empty check here; an empty number is decided by isPhoneNumber
        // alone.
        String phoneNum = view.getPhoneNum();
        if (!CommonUtils.isPhoneNumber(phoneNum)) {
            view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        model.requestSmsCode(phoneNum, new WyObserver("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            public void handleResponse(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    ResultSmsCodeBody resultSmsCodeBody = (ResultSmsCodeBody) getBody(ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null) {
                        if (resultSmsCodeBody.getStatus().equals("ok")) {
                            // The countdown starts before the "sent" message. When the status is
                            // not ok, the body is null or an exception is thrown, only a message
                            // is shown and the button stays usable for another try.
                            view.showCountDown();
                            view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_sent", "string")));
                        } else {
                            Logger.logLongError(resultSmsCodeBody.getErrmsg());
                            view.showError(resultSmsCodeBody.getErrmsg());
                        }
                    } else {
                        view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_send_error", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_verification_code_send_error", "string")));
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

            @Override
            public void onNext(@NonNull Object responseBody) {
                handleResponse((ResponseBody) responseBody);
            }
        });
    }

    /**
     * 缓存用户登录信息
     */
    private void saveAndLogin(String userId, String account, String password, String token, String phoneNum) {
        // The token and account become the SDK-wide session values. The password is encoded with
        // PasswordUtils before it is stored under the phone-code login type, with the typed number
        // as the bound phone.
        SdkConfig.token = token;
        SdkConfig.account = account;
        model.saveAccount(userId, account, PasswordUtils.encode(password), token, CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_phone_verification_code", "string")), phoneNum);
    }

    /**
     * Walks the server's action list. "subscribe" turns on subscribe. "mobile" sets mobile to
     * "mobile", or to "mobile_must" when force is "1". "real_name" sets realName the same way. A
     * later entry of the same type overwrites an earlier one.
     */
    private void handleActions(AccountInfo accountInfo, ResultLoginBody loginBody) {
        List<ResulLoginActions> actionsList = loginBody.getActions();
        String mobile = "";
        String realName = "";
        String actionType = "";
        boolean subscribe = false;
        if (actionsList != null && actionsList.size() > 0) {
            for (ResulLoginActions resulLoginActions : actionsList) {
                if (resulLoginActions.getType().equals("subscribe")) {
                    subscribe = true;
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
            // If neither is set, actionType stays "". If one is set, it is used alone. If both are
            // set, they are joined with "&". For example, mobile with force "0" and real_name with
            // force "1" give "mobile&real_name_must".
            if (mobile.equals("") || realName.equals("")) {
                if (!mobile.equals("") || !realName.equals("")) {
                    actionType = mobile + realName;
                }
            } else {
                actionType = mobile + "&" + realName;
            }
        }
        // The login callback fires here only when GameSdkHandler.loginAfterInit is true, and it
        // fires before any follow-up screen opens.
        if (GameSdkHandler.loginAfterInit) {
            notifyLoginSuccess(accountInfo);
        }

        // Set on every login, so a reply without a "subscribe" action turns the flag off.
        SdkConfig.mqttEnabled = subscribe;
        if (!actionType.equals("")) {
            switch (actionType) {
                case "mobile":
                    // An optional bind prompt comes back only when "no remind again" is off, or
                    // when at least 24×60×60×1000 = 86 400 000 ms (one day) have passed since
                    // key_no_remind_again_time. Otherwise login goes straight to privacy handling.
                    if (SpHelper.getInstance().getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long remindTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - remindTime) >= 24 * 60 * 60 * 1000) {
                            view.openBindPhone(accountInfo, "mobile");
                        } else {
                            view.handlePrivacy(true, accountInfo, "");
                        }
                    } else {
                        view.openBindPhone(accountInfo, "mobile");
                    }
                    break;
                case "real_name":
                    view.openRealName(accountInfo, false);
                    break;
                case "mobile_must":
                    view.openBindPhone(accountInfo, "mobile_must");
                    break;
                case "real_name_must":
                    view.openRealName(accountInfo, true);
                    break;
                case "mobile&real_name":
                    // Same one-day rule; within the day the bind step is skipped and real-name
                    // verification opens as not forced.
                    if (SpHelper.getInstance().getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long remindTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - remindTime) >= 24 * 60 * 60 * 1000) {
                            view.openBindPhone(accountInfo, "mobile&real_name");
                        } else {
                            view.openRealName(accountInfo, false);
                        }
                    } else {
                        view.openBindPhone(accountInfo, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    // Same one-day rule, but when the bind step is skipped the real-name screen
                    // opens as forced.
                    if (SpHelper.getInstance().getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long remindTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - remindTime) >= 24 * 60 * 60 * 1000) {
                            view.openBindPhone(accountInfo, "mobile&real_name_must");
                        } else {
                            view.openRealName(accountInfo, true);
                        }
                    } else {
                        view.openBindPhone(accountInfo, "mobile&real_name_must");
                    }
                    break;
                // When binding is forced, the no-remind preference is not read at all.
                case "mobile_must&real_name":
                    view.openBindPhone(accountInfo, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    view.openBindPhone(accountInfo, "mobile_must&real_name_must");
                    break;
                default:
                    view.handlePrivacy(true, accountInfo, "");
                    break;
            }
        } else {
            // With no actions, privacy handling is reached directly with a successful login.
            view.handlePrivacy(true, accountInfo, "");
        }
    }

    /**
     * Passes only the uid and the token to the game's login callback; nothing happens if no
     * callback is registered.
     */
    private void notifyLoginSuccess(AccountInfo info) {
        if (GameSdkHandler.loginCallBack != null) {
            LoginInfo loginInfo = new LoginInfo(info.getUid(), info.getToken());
            GameSdkHandler.loginCallBack.onSuccess(loginInfo);
        }
    }
}
