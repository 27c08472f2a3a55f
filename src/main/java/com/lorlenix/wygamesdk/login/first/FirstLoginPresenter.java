/*
 * Routes each login choice from the first-login view straight back to the matching view method,
 * adding no logic of its own except loading saved accounts. The constructor registers this
 * presenter on the view through setPresenter, so creating the object is what wires up the view's
 * clicks and resume handling.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择登录Presenter
 */
public class FirstLoginPresenter implements FirstLoginContract.LoginPresenter {

    private FirstLoginContract.LoginView view;
    private FirstLoginContract.LoginModel model;

    public FirstLoginPresenter(FirstLoginContract.LoginView view, FirstLoginContract.LoginModel model) {
        this.view = view;
        view.setPresenter(this);
        this.model = model;
    }

    @Override
    public void start() {

    }

    @Override
    public void visitorLogin() {
        view.showSavedVisitorAccount();
    }

    @Override
    public void visitorRegister(String uid, String token) {
        view.showVisitorRegister(uid, token);
    }

    @Override
    public void wxLogin(String code) {
        view.showWxRegister(code);
    }

    @Override
    public void phoneLogin() {
        view.showPhoneLogin();
    }

    @Override
    public void accountLogin() {
        view.showAccountRegisterOrLogin(true);
    }

    /**
     * Walks the cursor from the first row until it is past the last one, converting each row to an
     * AccountInfo in storage order, so an empty store gives an empty list. The finally block
     * closes the cursor even if converting a row throws.
     */
    @Override
    public List<AccountInfo> loadAccounts() {
        List<AccountInfo> accountInfos = new ArrayList<>();
        AccountCursor accountCursor = new AccountCursor(AccountStore.queryAccounts());
        try {
            accountCursor.moveToFirst();
            while (!accountCursor.isAfterLast()) {
                AccountInfo account = accountCursor.getAccountInfo();
                accountInfos.add(account);
                accountCursor.moveToNext();
            }
        } finally {
            accountCursor.close();
        }

        return accountInfos;
    }
}
