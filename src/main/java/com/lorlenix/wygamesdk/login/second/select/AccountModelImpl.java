/*
 * Backs the account-switch screen with locally stored accounts and one network call. It reads,
 * deletes and saves rows through AccountStore, and sends an account-and-password login through
 * RetrofitUtils that hands the response to the caller's observer.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.database.Cursor;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountCursor;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class AccountModelImpl implements SwitchContract.AccountModel {

	@Override
	public List<AccountInfo> getAccounts() {
		List<AccountInfo> accounts = new ArrayList<>();
		// The cursor is wrapped so each row can be read as an AccountInfo; the finally block
		// closes it even if reading a row throws.
		Cursor cursor = AccountStore.queryAccounts();
		AccountCursor accountCursor = new AccountCursor(cursor);
		try {
			accountCursor.moveToFirst();
			while (!accountCursor.isAfterLast()) {
				AccountInfo account = accountCursor.getAccountInfo();
				accounts.add(account);
				accountCursor.moveToNext();
			}
		} finally {
			accountCursor.close();
		}
		return accounts;
	}

	@Override
	public void removeAccount(String uid) {
		// The uid is bound as a selection argument rather than joined into the where clause, so
		// its characters are matched literally.
		AccountStore.deleteAccounts("uid = ?", new String[]{uid});
	}

	@Override
	public void saveAccount(AccountInfo accountInfo) {
		AccountStore.saveAccount(accountInfo.getUid(), accountInfo.getAccount(),
				accountInfo.getPwd(), accountInfo.getToken(), accountInfo.getLoginType(),
				accountInfo.getPhone());
	}

	@Override
	public void requestLogin(String account, String pwd, String loginType, Observer<ResponseBody> observer) {
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.getInstance();
		// Only account, password and login type are filled; the remaining positions get empty
		// strings or null.
		String params = paramsBuilder.buildLoginParams("", "", account, pwd, loginType, "", "", "", "", null);
		RetrofitUtils.getInstance().login(params, loginType, observer);
	}

}
