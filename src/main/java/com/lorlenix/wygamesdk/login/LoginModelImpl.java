/*
 * Backs the login model with the local account store and the shared Retrofit client. Each query
 * opens a cursor on AccountStore and closes it before returning. saveAccount passes the account's
 * fields straight to AccountStore. requestLogin builds the request parameters and hands the
 * response to the caller's observer.
 */
package com.lorlenix.wygamesdk.login;

import android.database.Cursor;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class LoginModelImpl implements LoginContract.LoginModel {

    @Override
    public boolean isAccountTableEmpty() {
        Cursor cursor = AccountStore.queryAccounts();
        // Only the row count is needed, so the cursor is closed right away. A count of 0 means the
        // table is empty, and any positive count means it is not.
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public AccountInfo loadLocalAccount() {
        AccountCursor cursor = new AccountCursor(AccountStore.queryAccounts());
        // Reads only the first row the query returns. The result of moveToFirst is not checked, so
        // callers rely on at least one stored account existing.
        cursor.moveToFirst();
        AccountInfo accountInfo = cursor.getAccountInfo();
        cursor.close();
        return accountInfo;
    }


    @Override
    public void saveAccount(AccountInfo accountInfo) {
        // Passes uid, account, password, token, login type and phone in that order.
        AccountStore.saveAccount(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getToken(), accountInfo.getLoginType(), accountInfo.getPhone());

    }

    /**
     * Only account, password and login type are filled in. Every other parameter slot gets an
     * empty string or null.
     */
    @Override
    public void requestLogin(String account, String password, String loginType, Observer<ResponseBody> observer) {
        // loginType goes both into the parameters and into the login call itself.
        RetrofitUtils.getInstance().login(RequestParamsBuilder.getInstance().buildLoginParams("",
                "", account, password, loginType, "", "", "",
                "", null), loginType, observer);
    }
}
