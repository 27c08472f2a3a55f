/*
 * Drives the account-switch screen: it lists saved accounts from the model, deletes them, and logs
 * in again with a chosen account. A login response is parsed in an anonymous WyObserver. On
 * success the account takes the server's uid and token and is saved, and the response's action
 * list decides whether the view opens phone binding, opens real-name verification or closes login.
 * Login state is shared with the rest of the SDK through static fields of SdkConfig and
 * GameSdkHandler.
 */
package com.lorlenix.wygamesdk.login.second.select;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.SpHelper;

import java.util.List;

import okhttp3.ResponseBody;

import static com.lorlenix.wygamesdk.utils.CommonUtils.getResourceId;
import static com.lorlenix.wygamesdk.utils.CommonUtils.getString;

public class SwitchAccountPresenterImpl implements SwitchContract.SwitchAccountPresenter {

	private SwitchContract.SwitchAccountView view;
	private SwitchContract.AccountModel model;

	public SwitchAccountPresenterImpl(SwitchContract.SwitchAccountView view, SwitchContract.AccountModel model) {
		this.view = view;
		this.model = model;
		// The presenter registers itself with the view here, so code that builds it, such as
		// VisitorRegisterFragment.showSwitchAccount, does not need to keep the instance.
		this.view.setPresenter(this);
	}

	@Override
	public void start() {

	}

	@Override
	public void loadAccounts() {
		view.showAccountList(model.getAccounts());
	}

	@Override
	public void removeAccount(String uid) {
		model.removeAccount(uid);
	}

	@Override
	public void login(AccountInfo accountInfo) {
		// The saved token goes into SdkConfig.token before the request; after a successful login
		// handleLoginResult replaces it with the token the server returned.
		SdkConfig.token = accountInfo.getToken();
		// The login type always comes from the wy_login_type_wk_account string resource, not from
		// the account's stored login type.
		performLogin(accountInfo, getString(getResourceId("wy_login_type_wk_account", "string")));
	}

	private void performLogin(final AccountInfo accountInfo, String loginType) {
		model.requestLogin(accountInfo.getAccount(), accountInfo.getPwd(), loginType, new WyObserver("") {
			// The Disposable is not kept, so the request is not cancelled from here.
			@Override
			public void onSubscribe(@NonNull Disposable d) {
			}

			public void handleResponse(@NonNull ResponseBody responseBody) {
				super.onNext(responseBody);
				try {
					// A null body, a status other than "ok", or "ok" without a user each end with
					// a toast and hidden loading; only an exception thrown while handling, such as
					// from a null status, closes login as failed.
					ResultLoginBody resultLoginBody = (ResultLoginBody) getBody(ResultLoginBody.class);
					if (resultLoginBody != null) {
						if (resultLoginBody.getStatus().equals("ok")) {
							if (resultLoginBody.getUser() != null) {
								accountInfo.setUid(resultLoginBody.getUser().getId());
								accountInfo.setToken(resultLoginBody.getUser().getToken());
								// The phone is cleared before handleLoginResult saves the account.
								accountInfo.setPhone("");
								handleLoginResult(accountInfo, resultLoginBody);
							} else {
								view.showToast(getString(getResourceId("wy_login_fail_please_check_network", "string")));
								view.hideLoading();
							}
						} else {
							view.showToast(resultLoginBody.getErrmsg());
							view.hideLoading();
							Logger.logLongError(resultLoginBody.getErrmsg());
						}
					} else {
						view.showToast(getString(getResourceId("wy_login_fail_please_check_network", "string")));
						view.hideLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
					view.closeLogin(false, null, getString(getResourceId("wy_login_fail", "string")));
				}
			}

			@Override
			public void onError(@NonNull Throwable e) {
				super.onError(e);
				view.showToast(getString(getResourceId("wy_login_fail_please_check_network", "string")));
				view.hideLoading();
			}

			@Override
			public void onComplete() {
				super.onComplete();
			}

			@Override
			public void onNext(@NonNull Object responseBody) {
				// Each emitted item is cast to ResponseBody before handling, so this observer
				// expects only response bodies.
				handleResponse((ResponseBody) responseBody);
			}
		});
	}

	private void handleLoginResult(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
		view.hideLoading();
		SdkConfig.token = accountInfo.getToken();
		SdkConfig.account = accountInfo.getAccount();
		// Saving here stores the account with the token just returned by the server.
		model.saveAccount(accountInfo);
		List<ResulLoginActions> lists = resultLoginBody.getActions();
		boolean isSubscribe = false;
		String mobileAction = "";
		String realNameAction = "";
		String loginAction = "";
		// Action types build two parts: "mobile" and "real_name", each with a "_must" suffix when
		// force is "1"; "subscribe" only turns on mqttEnabled, and other types are ignored. A
		// later entry of the same type replaces an earlier one. Example: mobile with force "1"
		// plus real_name with force "0" gives "mobile_must&real_name".
		if (lists != null && lists.size() > 0) {
			for (ResulLoginActions bean : lists) {
				if (bean.getType().equals("subscribe")) {
					isSubscribe = true;
					continue;
				}
				if (bean.getType().equals("mobile")) {
					mobileAction = "mobile";
					if (bean.getForce().equals("1")) {
						mobileAction = "mobile_must";
					}
				} else {
					if (bean.getType().equals("real_name")) {
						realNameAction = "real_name";
						if (bean.getForce().equals("1")) {
							realNameAction = "real_name_must";
						}
					}
				}
			}
			if (!mobileAction.equals("") && !realNameAction.equals("")) {
				loginAction = mobileAction + "&" + realNameAction;
			} else {
				if (!mobileAction.equals("") || !realNameAction.equals("")) {
					loginAction = mobileAction + realNameAction;
				}
			}
		}
		SdkConfig.mqttEnabled = isSubscribe;
		// With loginAfterInit set, the game's login callback hears of success here, before any
		// bind-phone or real-name page opens.
		if (GameSdkHandler.loginAfterInit) {
			notifyLoginSuccess(accountInfo);
		}
		if (!loginAction.equals("")) {
			switch (loginAction) {
				case "mobile":
					// The optional phone prompt is skipped only when the no-remind flag is set and
					// less than 24 hours (86,400,000 ms) have passed since the stored time;
					// otherwise the bind-phone page opens.
					boolean noRemindAgain = SpHelper.getInstance().getBoolean(getString(getResourceId("wy_key_no_remind_again", "string")), false);
					if (noRemindAgain) {
						long noRemindTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
						if (System.currentTimeMillis() - noRemindTime >= 1000 * 60 * 60 * 24) {
							view.openBindPhone(accountInfo, "mobile");
						} else {
							view.closeLogin(true, accountInfo, "");
						}
					} else {
						view.openBindPhone(accountInfo, "mobile");
					}
					break;
				case "real_name":
					view.openRealName(accountInfo, false);
					break;
				// Inside the same 24-hour no-remind window the phone step is skipped and the
				// real-name page opens directly, optional here and required in the _must case
				// below.
				case "mobile&real_name":
					boolean noRemindAgainRealName = SpHelper.getInstance().getBoolean(getString(getResourceId("wy_key_no_remind_again", "string")), false);
					if (noRemindAgainRealName) {
						long noRemindTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
						if (System.currentTimeMillis() - noRemindTime >= 1000 * 60 * 60 * 24) {
							view.openBindPhone(accountInfo, "mobile&real_name");
						} else {
							view.openRealName(accountInfo, false);
						}
					} else {
						view.openBindPhone(accountInfo, "mobile&real_name");
					}
					break;
				case "mobile_must":
					view.openBindPhone(accountInfo, "mobile_must");
					break;
				case "real_name_must":
					view.openRealName(accountInfo, true);
					break;
				case "mobile&real_name_must":
					boolean noRemindAgainRealNameMust = SpHelper.getInstance().getBoolean(getString(getResourceId("wy_key_no_remind_again", "string")), false);
					if (noRemindAgainRealNameMust) {
						long noRemindTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
						if (System.currentTimeMillis() - noRemindTime >= 1000 * 60 * 60 * 24) {
							view.openBindPhone(accountInfo, "mobile&real_name_must");
						} else {
							view.openRealName(accountInfo, true);
						}
					} else {
						view.openBindPhone(accountInfo, "mobile&real_name_must");
					}
					break;
				// When phone binding is required it opens regardless of the no-remind flag, and
				// the full action string goes to the view with it.
				case "mobile_must&real_name":
					view.openBindPhone(accountInfo, "mobile_must&real_name");
					break;
				case "mobile_must&real_name_must":
					view.openBindPhone(accountInfo, "mobile_must&real_name_must");
					break;
				default:
					view.closeLogin(true, accountInfo, "");
					break;
			}
		} else {
			view.closeLogin(true, accountInfo, "");
		}
	}

	private void notifyLoginSuccess(AccountInfo accountInfo) {
		if (GameSdkHandler.loginCallBack != null) {
			LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
			GameSdkHandler.loginCallBack.onSuccess(loginInfo);
		}
	}

}
