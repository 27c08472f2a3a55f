/*
 * Declares the three roles of the visitor-login screen: a view that shows credentials and routes
 * the post-login steps, a presenter that starts one of three kinds of login, and a data source
 * that sends login requests and stores accounts. VisitorRegisterFragment implements the view and
 * LoginDataSourceImpl the data source.
 */
package com.lorlenix.wygamesdk.login.visitor;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.PresenterView;
import com.lorlenix.wygamesdk.base.Startable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;

import okhttp3.ResponseBody;

public interface VisitorContract {

	interface VisitorView extends PresenterView<VisitorPresenter> {

		void showAccount(String account);

		void showPassword(String pwd);

		void onLoginSuccess(AccountInfo accountInfo, ResultLoginBody loginBody);

		void showToast(String tips);

		/**
		 * Takes the server's action list after login and picks the next page, as
		 * VisitorRegisterFragment does when its countdown ends.
		 */
		void handleLoginActions(AccountInfo accountInfo, ResultLoginBody loginBody);

		void retryVisitorLogin();

		void onLoginFinished(boolean success, AccountInfo accountInfo, String msg);

		void showSwitchAccount(AccountInfo accountInfo);
	}

	interface VisitorPresenter extends Startable {

		void loginAsVisitor();

		void loginWithWechat(String code);

		void loginWithSavedAccount(AccountInfo accountInfo);
	}

	interface LoginDataSource{

		void visitorLogin(Observer<ResponseBody> observer);

		void wxLogin(String code,Observer<ResponseBody> observer);

		void checkTokenLogin(String uid,String account,String pwd,Observer<ResponseBody> observer);

		void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String pwd,
						 @NonNull String token, @NonNull String loginType, @NonNull String phone);

		void updateAccount(@NonNull String uid, @NonNull String token);

	}

}
