/*
 * Declares the three roles of the first login-choice screen: the view opens each follow-up screen,
 * the presenter turns a user choice into one of those view calls, and the model declares no
 * methods.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

/**
 * 选择登录契约类
 */
public interface FirstLoginContract {

    interface LoginModel {

    }

    interface LoginView extends PresenterView<LoginPresenter> {

        void showVisitorRegister(String uid, String token);

        void showSavedVisitorAccount();

        void showWxRegister(String code);

        void showPhoneLogin();

        void showAccountRegisterOrLogin(boolean isLogin);

    }

    interface LoginPresenter extends Startable {

        void visitorLogin();

        void visitorRegister(String uid, String token);

        void wxLogin(String code);

        void phoneLogin();

        void accountLogin();

        /**
         * Returns every stored account; the view scans the result for a visitor entry.
         */
        List<AccountInfo> loadAccounts();
    }


}
