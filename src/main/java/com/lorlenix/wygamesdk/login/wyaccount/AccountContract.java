/*
 * Defines the three roles of the account login and registration screen: the view exposes the typed
 * input and shows results, the presenter validates and submits, and the model sends requests and
 * saves accounts. In the screen that implements the view, validateInput is followed by
 * onInputValid, which calls submit with the current mode. After that the presenter reports back
 * through showMessage, hideLoading, one of the dialogs or onLoginSuccess.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import okhttp3.ResponseBody;

/**
 * 账号登录/注册契约类
 */
public interface AccountContract {

    interface AccountView extends PresenterView<AccountPresenter> {

        String getAccount();

        String getPassword();

        void showMessage(String msg);

        /**
         * 输入校验通过
         */
        void onInputValid();

        void hideLoading();

        /**
         * action 为 "mobile"、"mobile_must&real_name" 等组合动作
         */
        void showActionDialog(AccountInfo accountInfo, String action);

        void showRealNameDialog(AccountInfo accountInfo, boolean isCoerce);

        void onLoginSuccess(boolean success, AccountInfo accountInfo, String msg);
    }

    interface AccountPresenter extends Startable {

        /**
         * Success is not returned from this method; it is reported by calling onInputValid on the
         * view.
         */
        void validateInput();

        /**
         * needLogin true 登录，false 注册
         */
        void submit(boolean needLogin);
    }

    interface AccountModel {

        /**
         * The result arrives as a raw ResponseBody through the observer, and the caller parses it.
         */
        void login(String username, String pwd, Observer<ResponseBody> observer);

        void register(String username, String pwd, Observer<ResponseBody> observer);

        void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone);
    }
}
