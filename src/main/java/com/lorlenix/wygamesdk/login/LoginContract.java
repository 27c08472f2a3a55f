/*
 * Declares the three roles in the login flow. The view shows pages and reports the result, the
 * presenter is driven by the view, and the model reads and writes stored accounts and sends the
 * login request. The presenter registers with its view through the setPresenter call inherited
 * from PresenterView. The model reports the request outcome through an RxJava Observer that
 * receives the raw response body.
 */
package com.lorlenix.wygamesdk.login;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import okhttp3.ResponseBody;

public interface LoginContract {
    interface LoginView extends PresenterView<LoginPresenter> {
        void showFirstLogin();

        void showMessage(String msg);

        /**
         * The view is expected to show a loading state and later call back into the presenter's
         * loginWithToken.
         */
        void scheduleTokenLogin();

        /**
         * action is a combined action string such as "mobile", "mobile_must" or
         * "mobile&real_name_must", built by the presenter from the server's action list.
         */
        void showAskBindPhone(AccountInfo accountInfo, String action);

        void showRealName(AccountInfo accountInfo, boolean isMust);

        void showSwitchAccount(AccountInfo accountInfo);

        void showChangePassword();

        void showBindPhone();

        /**
         * Ends the flow by passing the outcome and account on to whoever owns the login result.
         */
        void onLoginResult(boolean success, AccountInfo data, String msg);

        void dismissLoading();
    }

    interface LoginPresenter extends Startable {
        void loginWithToken();

        /**
         * Only the value "1" makes the real-name step mandatory.
         */
        void handleRealNameCheck(String realNameForce);

        void loginWithStoredAccount();

        void openChangePassword();

        void openBindPhone();
    }

    interface LoginModel {
        boolean isAccountTableEmpty();

        AccountInfo loadLocalAccount();

        void saveAccount(AccountInfo accountInfo);

        /**
         * The account and password go into the request as they are; a token login sends the token
         * that the caller has put in SdkConfig.token.
         */
        void requestLogin(String account, String password, String loginType, Observer<ResponseBody> observer);
    }
}
