/*
 * Collects a user's real name and ID card number and submits them for real-name verification, then
 * hands control back to the login flow. onCreateView reads the account and the forced-verification
 * flag from the arguments before initViews, because initViews uses that flag to decide whether the
 * close button is shown. The finish button runs a local format check and then realNameAuth's
 * network call. Its response is reported to WyGame.sIResultRealName when that callback is set.
 * Both a successful check and the close button end in finishWithResult, which shows the user
 * agreement screen first if the privacy flag in SpHelper is not yet set.
 */
package com.lorlenix.wygamesdk.login.realname;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.result.ResultRealName.ResultRealNameBody;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.TextHelper;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

import okhttp3.ResponseBody;

/**
 * 实名认证界面
 */
public class RealNameFragment extends BaseFragment
        implements View.OnClickListener {
    private LinearLayout layoutRealName;
    private EditText etRealName;
    private EditText etIdCard;
    private Button finishButton;
    private ImageView closeButton;

    /**
     * Account being verified, taken from the arguments; it is passed on unchanged to
     * finishWithResult and is never sent through realNameAuth's response.
     */
    private AccountInfo accountInfo;
    /**
     * true：表示强制实名认证，false：表示可不实名认证
     */
    private boolean isCoerce = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_real_name", "layout"), container, false);
        view.setOnTouchListener(this);

        // The argument keys are the values of string resources, so callers must build the bundle
        // with the same resource strings, as openRealName in the account switcher does.
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountInfo = bundle.getParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")));
            isCoerce = bundle.getBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_is_coerce", "string")));
        }

        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must take focus so that the key listener below receives the back key at
        // all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of the back key is consumed; its ACTION_DOWN and all other
                // keys return false and pass through.
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        // 返回true,代表消费点击事件,点击返回无效
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initViews(View view) {
        layoutRealName = (LinearLayout) view.findViewById(CommonUtils.getResourceId("wy_real_name_ll", "id"));
        etRealName = (EditText) view.findViewById(CommonUtils.getResourceId("wy_real_name_et", "id"));
        etIdCard = (EditText) view.findViewById(CommonUtils.getResourceId("wy_real_id_card_et", "id"));
        finishButton = (Button) view.findViewById(CommonUtils.getResourceId("wy_finish_btn", "id"));
        closeButton = (ImageView) view.findViewById(CommonUtils.getResourceId("wy_close_real_name_btn", "id"));

        // In forced mode the close button is removed, so the only way out of this screen is a
        // successful verification.
        if (isCoerce) {
            closeButton.setVisibility(View.GONE);
        }

        TextHelper.hideKeyboardOnFocusLoss(etIdCard);

        finishButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        ViewColorUtils.applyRoundedBackground(layoutRealName);
        ViewColorUtils.applyThemeColor(finishButton);
    }

    public String getRealName() {
        return etRealName.getText().toString().trim();
    }

    public String getIdCard() {
        return etIdCard.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == CommonUtils.getResourceId("wy_close_real_name_btn", "id")) {
            // Closing without verifying still reports success as true, so in the optional mode the
            // login goes ahead unverified.
            finishWithResult(true, accountInfo, "");
        } else if (v.getId() == CommonUtils.getResourceId("wy_finish_btn", "id")) {
            checkAndSubmit(accountInfo);
        }
    }

    /**
     * 验证并提交实名认证
     */
    private void checkAndSubmit(final AccountInfo accountInfo) {
        String idCard = getIdCard();
        final String realName = getRealName();
        // An empty field and a badly formatted ID number show the same toast, so the user is not
        // told which field is wrong.
        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(realName)) {
            showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_the_correct_id_card_number", "string")));
            return;
        }
        if (!CommonUtils.isIdCard(idCard)) {
            showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_please_enter_the_correct_id_card_number", "string")));
            return;
        }
        realNameAuth(idCard, realName, accountInfo);
    }

    /**
     * The response is handled in handleResponse, which onNext calls with the body cast to
     * ResponseBody. onSubscribe is overridden with an empty body, so the Disposable is not kept
     * and the request cannot be cancelled from here.
     */
    public void realNameAuth(final String idCard, final String realName, final AccountInfo accountInfo) {
        RetrofitUtils.getInstance().realName(RequestParamsBuilder.getInstance().buildRealNameParams(idCard, realName, accountInfo), new WyObserver("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            public void handleResponse(@NonNull ResponseBody t) {
                super.onNext(t);
                try {
                    // A null parsed body is treated as a network error, just like a thrown
                    // exception.
                    ResultRealNameBody body = (ResultRealNameBody) getBody(ResultRealNameBody.class);
                    if (null != body) {
                        // If the server sends no status, this throws NullPointerException, which
                        // the catch below reports as a network error with no toast.
                        if (body.getStatus().equals("ok")) {
                            RealNameInfo realNameBean = new RealNameInfo(realName, idCard);
                            if (null != WyGame.sIResultRealName) {
                                WyGame.sIResultRealName.onSuccess(realNameBean);
                            }
                            showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_real_name_success", "string")));
                            // This passes the field rather than the accountInfo parameter; when
                            // called from checkAndSubmit the two hold the same object.
                            finishWithResult(true, RealNameFragment.this.accountInfo, "");
                            // A transition of 0, 0 turns off any activity animation that might
                            // follow the result.
                            getActivity().overridePendingTransition(0, 0);
                        } else {
                            if (null != WyGame.sIResultRealName) {
                                WyGame.sIResultRealName.onFail(body.getErrmsg());
                            }
                            Logger.logLongError(body.getErrmsg());
                            showToast(body.getErrmsg());
                        }
                    } else {
                        if (null != WyGame.sIResultRealName) {
                            WyGame.sIResultRealName.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_net_work_error", "string")));
                        }
                        showToast(CommonUtils.getString(CommonUtils.getResourceId("wy_net_work_error", "string")));
                    }
                } catch (Exception e) {
                    if (null != WyGame.sIResultRealName) {
                        WyGame.sIResultRealName.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_net_work_error", "string")));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(@NonNull Object t) {
                handleResponse((ResponseBody) t);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                if (null != WyGame.sIResultRealName) {
                    WyGame.sIResultRealName.onFail(CommonUtils.getString(CommonUtils.getResourceId("wy_net_work_error", "string")));
                }
                Log.e("DDDD", "实名认证错误，请检查");
                ToastUtils.show("实名认证错误，请检查");
            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
        });
    }

    /**
     * 用户协议和隐私政策界面
     */
    public void showPrivacy(AccountInfo accountInfo) {
        // The agreement screen opens only while this stored flag is false; the account is passed
        // along under the same key this fragment reads, with isUserPrivacy set to true.
        boolean isProtocol = SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false);
        if (!isProtocol) {
            UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
            Bundle argument = new Bundle();
            argument.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
            argument.putBoolean("isUserPrivacy", true);
            userAgreementFragment.setArguments(argument);
            FragmentUtils.replaceFragment(getFragmentManager(), userAgreementFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
        }
    }

    /**
     * While the privacy flag is false, success and msg are dropped and the agreement screen opens
     * instead. Only when the flag is true is the login result delivered through GameSdkHandler.
     */
    public void finishWithResult(boolean success, AccountInfo accountInfo, String msg) {
        boolean isProtocol = SpHelper.getInstance().getBoolean("wy_user_privacy_is_show", false);
        if (!isProtocol) {
            showPrivacy(accountInfo);
        } else {
            GameSdkHandler.onLoginResult(success, accountInfo, msg);
        }
    }

    private void showToast(String tip) {
        ToastUtils.show(tip);
    }
}
