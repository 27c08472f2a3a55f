/*
 * Builds login requests for three login types, visitor, WeChat code and token check, and stores
 * account rows. Each request method reads its login type from a string resource and passes it both
 * into RequestParamsBuilder.buildLoginParams and to RetrofitUtils.login. The response is left to
 * the caller's observer, and the two storage methods delegate to AccountStore.
 */
package com.lorlenix.wygamesdk.login.visitor;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.account.AccountStore;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import okhttp3.ResponseBody;

public class LoginDataSourceImpl implements VisitorContract.LoginDataSource {

	@Override
	public void visitorLogin(Observer<ResponseBody> observer) {
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.getInstance();
		// A visitor login fills no identity fields; only the login type is set.
		String params = paramsBuilder.buildLoginParams("", "", "", "",
				CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string")), "", "", "",
				"", null);
		RetrofitUtils.getInstance().login(params,
				CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string")), observer);
	}

	@Override
	public void wxLogin(String code,Observer<ResponseBody> observer) {
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.getInstance();
		// The WeChat code goes in the sixth position, the one AccountModelImpl leaves empty.
		String params = paramsBuilder.buildLoginParams("", "", "", "",
				CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wx", "string")),
				code, "", "", "", null);
		RetrofitUtils.getInstance()
				.login(params, CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_wx", "string")), observer);
	}

	@Override
	public void checkTokenLogin(String uid, String account, String pwd,Observer<ResponseBody> observer) {
		String loginType = CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_check_token", "string"));
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.getInstance();
		// The token check sends the uid in the first position along with account and password; the
		// type string is read once and used for both calls.
		String params = paramsBuilder.buildLoginParams(uid, "",
				account, pwd, loginType, "", "", "", "",
				null);
		RetrofitUtils.getInstance().login(params, loginType, observer);
	}

	@Override
	public void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String pwd,
							@NonNull String token, @NonNull String loginType, @NonNull String phone) {
		AccountStore.saveAccount(uid, account, pwd, token, loginType, phone);
	}

	@Override
	public void updateAccount(@NonNull String uid, @NonNull String token) {
		AccountStore.updateToken(uid, token);
	}
}
