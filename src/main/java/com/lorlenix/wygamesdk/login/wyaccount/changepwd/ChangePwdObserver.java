/*
 * Handles the server reply to a password change. A successful reply closes the form, tears down
 * the floating ball, tells the game's switch-account listener about a logout, stores the new
 * password hash for the current uid and, a second later, starts an account switch. A failed reply
 * or a request error shows a message on the view instead. The presenter reference gives access to
 * its view, and newPassword is the hash that was sent.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.os.Handler;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultChangePwd.ResultChangePwdBody;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;

import okhttp3.ResponseBody;

class ChangePwdObserver extends WyObserver {
    final ChangePwdPresenterImpl presenter;
    final String newPassword;

    ChangePwdObserver(ChangePwdPresenterImpl presenter, String tag,String newPassword) {
        super(tag);
        this.presenter = presenter;
        this.newPassword = newPassword;
    }

    /**
     * Left empty, so the Disposable is not kept and the request cannot be cancelled from here.
     */
    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    public void handleResponse(@NonNull ResponseBody responseBody) {
        // Passes the raw response to WyObserver's onNext before getBody parses it into
        // ResultChangePwdBody.
        super.onNext(responseBody);
        try {
            ResultChangePwdBody body = (ResultChangePwdBody) getBody(ResultChangePwdBody.class);
            if (body != null) {
                if (body.getStatus().equals("ok")) {
                    // Order matters: the view reports the login result and shows the sidebar,
                    // which the next two calls then remove before the logout notice goes out.
                    presenter.view.closeAndShowFloatBall();
                    FloatingMagnetView.removeFloatBallSidebar();
                    //通知开发者 账号信息发生变化
                    GameSdkHandler.removeFloatBall();
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    // Stores the hash PasswordUtils.md5 produced in the presenter, not the typed
                    // text.
                    AccountStore.updatePassword(SdkConfig.uid, newPassword);
                    // A Handler built with no arguments posts to the Looper of the thread running
                    // this callback, so the account switch runs 1000 ms later on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WyGame.switchAccount();
                        }
                    },1000);
                } else {
                    Logger.logLongError( body.getErrmsg());
                    presenter.view.showError(body.getErrmsg());
                }
            } else {
                presenter.view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_recover_pwd_fail", "string")));
            }
        } catch (Exception e) {
            // Exceptions are only logged; unlike the failure branches above, no message reaches
            // the view.
            e.printStackTrace();
            Logger.logLongError("Exception:"+e);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        super.onError(e);
        // A transport or HTTP failure shows the same generic failure string as a reply that yields
        // no body.
        presenter.view.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_recover_pwd_fail", "string")));
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }


    @Override
    public void onNext(@NonNull Object responseBody) {
        // The raw WyObserver hands over an Object, so it is cast to ResponseBody here; any other
        // type throws ClassCastException before handleResponse runs.
        handleResponse((ResponseBody) responseBody);
    }


}
