/*
 * Runs the visitor login page. On start it logs in with a WeChat code, with a saved visitor
 * account, or as a new visitor, through a presenter that must be attached before the activity is
 * created. After a successful login it shows the account and password the presenter passes in,
 * saves a screenshot of the page when storage permission allows, and counts down. When the
 * countdown ends, the server's action list decides between phone binding, real-name verification
 * and finishing login. Finishing shows the user agreement unless it has already been shown, and
 * otherwise reports the result through GameSdkHandler.
 */
package com.lorlenix.wygamesdk.login.visitor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.AccountModelImpl;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountPresenterImpl;
import com.lorlenix.wygamesdk.login.second.select.SwitchContract;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImageUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

import java.util.List;

import static com.lorlenix.wygamesdk.utils.CommonUtils.getIntegerRes;
import static com.lorlenix.wygamesdk.utils.CommonUtils.getResourceId;
import static com.lorlenix.wygamesdk.utils.CommonUtils.getString;

public class VisitorRegisterFragment extends BaseFragment implements VisitorContract.VisitorView {

	/**
	 * Set through setPresenter or attachPresenter; onActivityCreated calls it without a null
	 * check, so it must be in place before then.
	 */
	private VisitorContract.VisitorPresenter presenter;

	private LinearLayout rootLayout;
	private TextView accountView;
	private TextView passwordView;
	private TextView tipsView;
	private TextView countDownView;
	private ProgressBar countDownBar;
	/**
	 * userId and userToken are copied from the login response in onLoginSuccess.
	 */
	private String userId;
	private String userToken;
	/**
	 * loginBody and accountInfo keep the login result while storage permission is requested, so
	 * onRequestPermissionsResult can start the countdown with them.
	 */
	private ResultLoginBody loginBody;
	private AccountInfo accountInfo;
	private String wxLoginCode;
	private AccountInfo savedAccountInfo;
	/**
	 * The four login-again values are read from the arguments in onActivityCreated.
	 */
	private String loginAgainUid;
	private String loginAgainAccount;
	private String loginAgainPwd;
	private String loginAgainType;
	private CountDownTimer timer;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getResourceId("wy_fragment_visitor_register", "layout"),
				container, false);
		view.setOnTouchListener(this);
		bindViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The inherited back button is hidden on this page, matching the back key being swallowed
		// in onResume.
		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			wxLoginCode = bundle.getString("wx_login_code");
			savedAccountInfo = bundle.getParcelable(getString(getResourceId("wy_key_account_info", "string")));
			loginAgainUid = bundle.getString("visitor_login_again_uid");
			loginAgainAccount = bundle.getString("visitor_login_again_account");
			loginAgainPwd = bundle.getString("visitor_login_again_pwd");
			loginAgainType = bundle.getString("visitor_login_again_type");
			// A WeChat code takes priority; a saved account is used only if its login type equals
			// the visitor type string, and in both cases the card is hidden. Any other arguments,
			// or none, start a new visitor login.
			if (!TextUtils.isEmpty(wxLoginCode)) {
				rootLayout.setVisibility(View.GONE);
				presenter.loginWithWechat(wxLoginCode);
			} else if (savedAccountInfo != null && savedAccountInfo.getLoginType()
					.equals(getString(getResourceId("wy_login_type_visitor", "string")))) {
				rootLayout.setVisibility(View.GONE);
				presenter.loginWithSavedAccount(savedAccountInfo);
			} else {
				presenter.loginAsVisitor();
			}
		} else {
			presenter.loginAsVisitor();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Back-key releases are consumed so the back key does not leave the page; other
				// keys pass on as usual.
				if (keyEvent.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_BACK == keyCode) {
					return true;
				}
				return false;
			}
		});
	}

	private void bindViews(View view) {
		rootLayout = view.findViewById(getResourceId("wy_root_ll", "id"));
		accountView = view.findViewById(getResourceId("xx_account_tv", "id"));
		passwordView = view.findViewById(getResourceId("wy_pwd_tv", "id"));
		tipsView = view.findViewById(getResourceId("wy_tips_tv", "id"));
		countDownView = view.findViewById(getResourceId("wy_count_down_tv", "id"));
		countDownBar = view.findViewById(getResourceId("wy_count_down_pb", "id"));
		ViewColorUtils.applyRoundedBackground(rootLayout);
	}

	public static VisitorRegisterFragment newInstance() {
		return new VisitorRegisterFragment();
	}

	public void attachPresenter(VisitorContract.VisitorPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showAccount(String account) {
		ViewColorUtils.applyTextColor(accountView);
		accountView.setText(account);
	}

	@Override
	public void showPassword(String pwd) {
		ViewColorUtils.applyTextColor(passwordView);
		passwordView.setText(pwd);
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onLoginSuccess(AccountInfo accountInfo, ResultLoginBody loginBody) {
		this.loginBody = loginBody;
		this.accountInfo = accountInfo;
		// getUser() is read without a null check, so callers must pass a body that has a user.
		this.userId = loginBody.getUser().getId();
		this.userToken = loginBody.getUser().getToken();
		// Without storage write permission the screenshot waits: permission is requested with code
		// 1, and onRequestPermissionsResult starts the countdown whether or not it is granted.
		if (ActivityCompat.checkSelfPermission(CommonUtils.getContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			captureScreen();
			startCountdown(this.accountInfo, loginBody);
		}
	}

	@Override
	public void showSwitchAccount(AccountInfo accountInfo) {
		SwitchLoggedinAccountFragment switchLoggedinAccountFragment = SwitchLoggedinAccountFragment.newInstance();
		Bundle switchBundle = new Bundle();
		switchBundle.putParcelable(getString(getResourceId("wy_key_account_info", "string")), accountInfo);
		switchLoggedinAccountFragment.setArguments(switchBundle);
		SwitchContract.AccountModel accountModel = new AccountModelImpl();
		// The presenter's constructor registers itself with the fragment, so the new instance need
		// not be stored.
		new SwitchAccountPresenterImpl(switchLoggedinAccountFragment, accountModel);
		FragmentUtils.replaceFragment(getFragmentManager(), switchLoggedinAccountFragment,
				getResourceId("wy_content_fl", "id"));
	}

	public void showBindPhone(AccountInfo accountInfo, String action) {
		AskBindPhoneFragment fragment = new AskBindPhoneFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(getString(getResourceId("wy_key_account_info", "string")), accountInfo);
		// The action string goes under the wy_real_name_action key, so for combined actions the
		// bind-phone page also receives the real-name part.
		bundle.putString(getString(getResourceId("wy_real_name_action", "string")), action);
		fragment.setArguments(bundle);
		FragmentUtils.replaceFragment(getFragmentManager(), fragment, getResourceId("wy_content_fl", "id"));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				// A denied or cancelled request (empty grantResults) skips the screenshot and
				// shows a notice instead; the countdown starts either way, with the values saved
				// by onLoginSuccess.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					captureScreen();
				} else {
					tipsView.setText(getResourceId("wy_insufficient_permissions",
							"string"));
				}
				startCountdown(accountInfo, loginBody);
				break;
			default:
		}
	}

	private void captureScreen() {
		// The tips line is hidden before the drawing cache is taken so it is not in the
		// screenshot, and it is shown again with the saved message only if ImageUtils reports
		// success; on failure it stays hidden.
		tipsView.setVisibility(View.GONE);
		rootLayout.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(rootLayout.getDrawingCache());
		rootLayout.setDrawingCacheEnabled(false);
		boolean isSuccess = ImageUtils.saveScreenshot(bitmap);
		if (isSuccess) {
			tipsView.setVisibility(View.VISIBLE);
			tipsView.setText(getString(getResourceId("wy_capture_saved", "string")));
		}
	}

	@Override
	public void showToast(String tips) {
		ToastUtils.show(tips);
	}

	/**
	 * 倒计时
	 */
	public void startCountdown(final AccountInfo accountInfo, final ResultLoginBody loginBody) {
		countDownBar.setVisibility(View.VISIBLE);
		// The duration is the wy_visitor_count_down integer resource in seconds, ticking once a
		// second; for 5 it runs 5,000 ms, and a tick with 3,400 ms left shows 3 because of integer
		// division.
		timer = new CountDownTimer(getIntegerRes(getResourceId("wy_visitor_count_down",
				"integer")) * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				countDownView.setText(CommonUtils.getContext().getString(getResourceId("wy_entering_game", "string"),
						millisUntilFinished / 1000 + ""));
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the login actions run with the values captured when it
				// started.
				handleLoginActions(accountInfo, loginBody);
			}
		};
		timer.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The countdown goes on to the login steps from this page; it ends with the page.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void handleLoginActions(AccountInfo accountInfo, ResultLoginBody loginBody) {
		// Follows the same rules as SwitchAccountPresenterImpl.handleLoginResult, but the next
		// pages are fragments placed in wy_content_fl. Example: a single real_name entry with
		// force "1" yields "real_name_must" and opens real-name with isCoerce true; an empty or
		// null list, or one holding only "subscribe", finishes login.
		List<ResulLoginActions> lists = loginBody.getActions();
		boolean isSubscribe = false;
		String mobileAction = "";
		String realNameAction = "";
		String loginAction = "";
		if (lists != null && lists.size() > 0) {
			for (ResulLoginActions bean : lists) {
				if (bean.getType().equals("subscribe")) {
					isSubscribe = true;
					continue;
				}
				// A later entry of the same type overwrites an earlier one, and types other than
				// subscribe, mobile and real_name are ignored.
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
			// When both parts are present they are joined with "&", mobile first; a single part is
			// used as it is.
			if (!mobileAction.equals("") && !realNameAction.equals("")) {
				loginAction = mobileAction + "&" + realNameAction;
			} else {
				if (!mobileAction.equals("") || !realNameAction.equals("")) {
					loginAction = mobileAction + realNameAction;
				}
			}
		}
		SdkConfig.mqttEnabled = isSubscribe;
		// With loginAfterInit set, the game's callback is told of success before any further page
		// opens, so it runs even when phone binding follows.
		if (GameSdkHandler.loginAfterInit) {
			notifyLoginSuccess(accountInfo);
		}
		if (!loginAction.equals("")) {
			switch (loginAction) {
				case "mobile":
					// The optional phone prompt is skipped for 24 hours (1000*60*60*24 =
					// 86,400,000 ms) after the stored no-remind time, but only when the no-remind
					// flag is set; the flag's key comes from a string resource while the time key
					// is a literal.
					boolean noRemindAgain = SpHelper.getInstance().getBoolean(getString(getResourceId("wy_key_no_remind_again", "string")), false);
					if (noRemindAgain) {
						long noRemindTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
						if (System.currentTimeMillis() - noRemindTime >= 1000 * 60 * 60 * 24) {
							showBindPhone(accountInfo, "mobile");
						} else {
							onLoginFinished(true, accountInfo, "");
						}
					} else {
						showBindPhone(accountInfo, "mobile");
					}
					break;
				case "real_name":
					showRealName(accountInfo, false);
					break;
				case "mobile&real_name":
					// Inside the no-remind window the phone step is skipped and the optional
					// real-name page opens directly.
					boolean noRemindAgainRealName = SpHelper.getInstance().getBoolean(getString(getResourceId("wy_key_no_remind_again", "string")), false);
					if (noRemindAgainRealName) {
						long noRemindTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
						if (System.currentTimeMillis() - noRemindTime >= 1000 * 60 * 60 * 24) {
							showBindPhone(accountInfo, "mobile&real_name");
						} else {
							showRealName(accountInfo, false);
						}
					} else {
						showBindPhone(accountInfo, "mobile&real_name");
					}
					break;
				case "mobile_must":
					// Required phone binding opens regardless of the no-remind flag.
					showBindPhone(accountInfo, "mobile_must");
					break;
				case "real_name_must":
					showRealName(accountInfo, true);
					break;
				case "mobile&real_name_must":
					boolean noRemindAgainRealNameMust = SpHelper.getInstance().getBoolean(getString(getResourceId("wy_key_no_remind_again", "string")), false);
					// Only the optional phone step can be skipped; when it is, the required
					// real-name page follows.
					if (noRemindAgainRealNameMust) {
						long noRemindTime = SpHelper.getInstance().getLong("key_no_remind_again_time");
						if (System.currentTimeMillis() - noRemindTime >= 1000 * 60 * 60 * 24) {
							showBindPhone(accountInfo, "mobile&real_name_must");
						} else {
							showRealName(accountInfo, true);
						}
					} else {
						showBindPhone(accountInfo, "mobile&real_name_must");
					}
					break;
				case "mobile_must&real_name":
					// When phone binding is required it always opens first, and the full action
					// string goes with it.
					showBindPhone(accountInfo, "mobile_must&real_name");
					break;
				case "mobile_must&real_name_must":
					showBindPhone(accountInfo, "mobile_must&real_name_must");
					break;
				default:
					onLoginFinished(true, accountInfo, "");
					break;
			}
		} else {
			onLoginFinished(true, accountInfo, "");
		}
	}

	public void showRealName(AccountInfo accountInfo, boolean isCoerce) {
		RealNameFragment realNameFragment = new RealNameFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(getString(getResourceId("wy_key_account_info", "string")), accountInfo);
		bundle.putBoolean(getString(getResourceId("wy_is_coerce", "string")), isCoerce);
		realNameFragment.setArguments(bundle);
		FragmentUtils.replaceFragment(getFragmentManager(), realNameFragment, getResourceId("wy_content_fl", "id"));
	}

	public void showUserAgreement(AccountInfo accountInfo) {
		// Opens the agreement only while the wy_user_privacy_is_show flag is false; otherwise it
		// does nothing.
		boolean isShow = SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false);
		if (!isShow) {
			UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putParcelable(getString(getResourceId("wy_key_account_info", "string")), accountInfo);
			bundle.putBoolean("isUserPrivacy", true);
			userAgreementFragment.setArguments(bundle);
			FragmentUtils.replaceFragment(getFragmentManager(), userAgreementFragment,
					getResourceId("wy_content_fl", "id"));
		}
	}

	/**
	 * Builds the callback's LoginInfo from the account's uid and token; with no callback
	 * registered nothing happens.
	 */
	private void notifyLoginSuccess(AccountInfo accountInfo) {
		if (GameSdkHandler.loginCallBack != null) {
			LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
			GameSdkHandler.loginCallBack.onSuccess(loginInfo);
		}
	}

	@Override
	public void retryVisitorLogin() {
		goBack();
	}

	@Override
	public void onLoginFinished(boolean isSuccess, AccountInfo accountInfo, String error) {
		// Until the privacy flag is set, finishing shows the user agreement instead of reporting;
		// isSuccess and error are not passed on from here, and the agreement page gets only the
		// account.
		boolean isShow = SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false);
		if (!isShow) {
			showUserAgreement(accountInfo);
		} else {
			GameSdkHandler.onLoginResult(isSuccess, accountInfo, error);
		}
	}

	@Override
	public void setPresenter(VisitorContract.VisitorPresenter presenter) {
		this.attachPresenter(presenter);
	}

}
