package com.lorlenix.wygamesdk.login.visitor;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.PasswordUtils;

import okhttp3.ResponseBody;

/**
 * 一键登录、免密登录、微信登录
 */
public class VisitorRegisterPresenter implements VisitorContract.VisitorPresenter {
    /**
     * Both collaborators are fixed at construction; every login callback below reports through
     * view and persists through model.
     */
    private VisitorContract.VisitorView view;
    private VisitorContract.LoginDataSource model;

    public VisitorRegisterPresenter(VisitorContract.VisitorView view, VisitorContract.LoginDataSource model) {
        this.view = view;
        this.model = model;

        // Registers this presenter with the view before any login call, so the view can already
        // call back into it.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loginAsVisitor() {

        // In this flow every failure shows a toast and calls retryVisitorLogin; it never calls
        // onLoginFinished(false, ...) as the WeChat and saved-account flows do.
        model.visitorLogin(new WyObserver("") {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            // onNext only casts and forwards here. super.onNext must run before getBody, which
            // reads the parsed body back from the base observer.
            public void handleVisitorResponse(@NonNull ResponseBody t) {
                super.onNext(t);
                try {
                    ResultLoginBody rlb = (ResultLoginBody) getBody(ResultLoginBody.class);
                    if (rlb == null) {
                        view.showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                        view.retryVisitorLogin();
                        return;
                    }
                    // A null status or created flag throws inside the try and ends in the generic
                    // failure path, even if the server sent "ok".
                    if (rlb.getStatus().equals("ok")) {
                        if (rlb.getUser() != null) {
                            // A created flag of "1" marks a newly registered account. The fusion
                            // register call and the CP register callback fire before the
                            // login-success handling, so the game sees onRegister before login
                            // completes.
                            if (rlb.getUser().getCreated().equals("1")) {
                                FusionUtil.getInstance().fusionRegister("visitor", rlb.getUser().getId());
                                if (WyGame.sRegisterAccountListener != null) {
                                    LoginInfo loginInfo = new LoginInfo(rlb.getUser().getId(), rlb.getUser().getToken());
                                    WyGame.sRegisterAccountListener.onRegister(loginInfo);
                                }
                            }
                            // Phone is left empty and the timestamp is the local time of this
                            // login.
                            AccountInfo accountInfo = new AccountInfo(
                                    rlb.getUser().getId(),
                                    rlb.getUser().getName(),
                                    rlb.getUser().getPassword(),
                                    rlb.getUser().getToken(),
                                    CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string")),
                                    "",
                                    System.currentTimeMillis()
                            );
                            handleVisitorLoginSuccess(accountInfo,rlb);
                        } else {
                            view.showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                            view.retryVisitorLogin();
                        }

                    } else {
                        view.showToast(rlb.getErrmsg());
                        Logger.logLongError(rlb.getErrmsg());
                        view.retryVisitorLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                    view.retryVisitorLogin();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                view.showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                view.retryVisitorLogin();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(@NonNull Object o) {
                handleVisitorResponse((ResponseBody) o);
            }
        });
    }

    @Override
    public void loginWithWechat(String code) {
        // Same response handling as the visitor flow, but every failure ends in
        // onLoginFinished(false, null, message) and nothing retries automatically.
        model.wxLogin(code, new WyObserver("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            public void handleWeixinResponse(@NonNull ResponseBody t) {
                super.onNext(t);
                try {
                    ResultLoginBody rlb = (ResultLoginBody) getBody(ResultLoginBody.class);
                    if (rlb == null) {
                        view.onLoginFinished(false, null,CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail","string")));
                        return;
                    }
                    if (rlb.getStatus().equals("ok")) {
                        if (rlb.getUser() != null) {
                            if (rlb.getUser().getCreated().equals("1")) {
                                // The channel tag "weixin" is what separates this registration
                                // from a visitor registration in the fusion report.
                                FusionUtil.getInstance().fusionRegister("weixin", rlb.getUser().getId());
                                if (WyGame.sRegisterAccountListener != null) {
                                    LoginInfo loginInfo = new LoginInfo(rlb.getUser().getId(), rlb.getUser().getToken());
                                    WyGame.sRegisterAccountListener.onRegister(loginInfo);
                                }
                            }
                            AccountInfo accountInfo = new AccountInfo(
                                    rlb.getUser().getId(),
                                    rlb.getUser().getName(),
                                    rlb.getUser().getPassword(),
                                    rlb.getUser().getToken(),
                                    CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wx", "string")),
                                    "",
                                    System.currentTimeMillis()
                            );
                            handleWeixinLoginSuccess(accountInfo, rlb);
                        } else {
                            view.onLoginFinished(false, null,CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail","string")));
                        }

                    } else {
                        Logger.logLongError(rlb.getErrmsg());
                        view.onLoginFinished(false, null, rlb.getErrmsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onLoginFinished(false, null,CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail","string")));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                view.onLoginFinished(false, null,CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail","string")));

            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(@NonNull Object o) {
                handleWeixinResponse((ResponseBody) o);
            }
        });
    }


    @Override
    public void loginWithSavedAccount(AccountInfo accountInfo) {
        // The caller's AccountInfo is changed in place on success, so whoever passed it in sees
        // the new uid and token.
        model.checkTokenLogin(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), new WyObserver("") {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            public void handleTokenResponse(@NonNull ResponseBody t) {
                super.onNext(t);
                try {
                    ResultLoginBody rlb = (ResultLoginBody) getBody(ResultLoginBody.class);
                    if (rlb == null) {
                        view.onLoginFinished(false, null,CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail","string")));
                        return;
                    }
                    if (rlb.getStatus().equals("ok")) {
                        if (rlb.getUser() != null) {
                            accountInfo.setUid(rlb.getUser().getId());
                            accountInfo.setToken(rlb.getUser().getToken());
                            // Phone is cleared after every token login.
                            accountInfo.setPhone("");
                            handleTokenLoginSuccess(accountInfo,rlb);
                        } else {
                            // When the status is "ok" but there is no user, only a toast is shown
                            // and the view gets no onLoginFinished call.
                            view.showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail", "string")));
                        }

                    } else if (rlb.getStatus().equals("relogin")) {
                        view.showToast(rlb.getErrmsg());
                        Logger.logLongError(rlb.getErrmsg());
                        view.showSwitchAccount(accountInfo);
                    } else {
                        Logger.logLongError(rlb.getErrmsg());
                        view.onLoginFinished(false, null, rlb.getErrmsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onLoginFinished(false, null,CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail","string")));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                view.onLoginFinished(false, null,CommonUtils.getString(CommonUtils.getResourceId("wy_login_fail","string")));

            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onNext(@NonNull Object o) {
                handleTokenResponse((ResponseBody) o);
            }
        });
    }

    /**
     * 游客登录成功，保存帐号信息
     */
    private void handleVisitorLoginSuccess(AccountInfo accountInfo,ResultLoginBody rlb) {
        // The global token and account are set before any view callback, so code running from
        // showAccount or onLoginSuccess already sees the new session.
        SdkConfig.token = rlb.getUser().getToken();
        SdkConfig.account = accountInfo.getAccount();
        //服务端返回的用户名
        String username = rlb.getUser().getName();
        //服务端提供的密码
        String password = rlb.getUser().getPassword();

        // The view receives the server-issued password in plain text. Only the stored copy goes
        // through PasswordUtils.encode.
        view.showAccount(username);
        view.showPassword(password);


        model.saveAccount(
                rlb.getUser().getId(),
                username,
                PasswordUtils.encode(password),
                rlb.getUser().getToken(),
                CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string")),
                "");
        // Called last, so the account is already saved when the view reacts to the login.
        view.onLoginSuccess(accountInfo,rlb);
    }


    /**
     * Only uid and token are refreshed in storage. The stored name, password and login type stay
     * as they were.
     */
    private void handleTokenLoginSuccess(AccountInfo accountInfo, ResultLoginBody rlb) {
        SdkConfig.token = rlb.getUser().getToken();
        model.updateAccount(
                rlb.getUser().getId(),
                rlb.getUser().getToken()
        );
        view.handleLoginActions(accountInfo,rlb);
    }


    private void handleWeixinLoginSuccess(AccountInfo accountInfo,ResultLoginBody rlb){
        // Unlike the visitor path, SdkConfig.account is not set here.
        SdkConfig.token = rlb.getUser().getToken();
        //服务端返回的用户名
        String username = rlb.getUser().getName();
        //服务端提供的密码
        String password = rlb.getUser().getPassword();

        // Saved with the WeChat login type, and the password is encoded before it is stored.
        model.saveAccount(
                rlb.getUser().getId(),
                username,
                PasswordUtils.encode(password),
                rlb.getUser().getToken(),
                CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wx", "string")),
                "");
        view.handleLoginActions(accountInfo,rlb);
    }
}
