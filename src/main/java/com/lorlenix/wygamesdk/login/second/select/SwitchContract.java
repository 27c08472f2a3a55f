/*
 * Groups the model, view and presenter interfaces of the account-switching screen. The presenter
 * loads and removes accounts and logs in; the view shows the results. The model stores accounts
 * and sends login requests, with the response delivered to the caller's Observer as a raw
 * ResponseBody.
 */
package com.lorlenix.wygamesdk.login.second.select;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

import okhttp3.ResponseBody;

public interface SwitchContract {
    interface AccountModel {
        List<AccountInfo> getAccounts();

        void saveAccount(AccountInfo accountInfo);

        void requestLogin(String account, String password, String loginType, Observer<ResponseBody> observer);

        void removeAccount(String uid);
    }

    interface SwitchAccountView extends PresenterView<SwitchAccountPresenter> {
        void showAccountList(List<AccountInfo> accounts);

        void showToast(String tip);

        void openBindPhone(AccountInfo accountInfo, String realNameAction);

        /**
         * isMust is the forced-verification flag; when it is true, the real-name screen hides its
         * close button.
         */
        void openRealName(AccountInfo accountInfo, boolean isMust);

        void hideLoading();

        /**
         * The fragment forwards this directly to GameSdkHandler.onLoginResult.
         */
        void closeLogin(boolean success, AccountInfo accountInfo, String msg);
    }

    interface SwitchAccountPresenter extends Startable {
        void loadAccounts();

        void removeAccount(String uid);

        void login(AccountInfo accountInfo);
    }
}
