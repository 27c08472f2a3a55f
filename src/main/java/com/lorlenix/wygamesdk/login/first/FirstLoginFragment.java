/*
 * Shows the first login-choice screen, where each enabled method (visitor, account, phone, WeChat,
 * one-click) gets an icon, label and text colour from SdkConfig or stored values, and taps go to
 * the presenter. The presenter calls back into the show methods, which build the next fragment
 * with its own presenter and put it into the wy_content_fl container. WeChat login sends an auth
 * request from here, and a code later stored under wxLoginKey is consumed in onResume. A broadcast
 * receiver registered while binding views hands a uid and token to the presenter and is
 * unregistered in onDestroyView. The presenter must be attached before the view is created,
 * because binding may already call it.
 */
package com.lorlenix.wygamesdk.login.first;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.fast.FastLoginHelper;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginModel;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginPresenter;
import com.lorlenix.wygamesdk.login.visitor.LoginDataSourceImpl;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterFragment;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.AccountLoginModel;
import com.lorlenix.wygamesdk.login.wyaccount.AccountLoginPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImageUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

/**
 * 选择登录界面
 */

public class FirstLoginFragment extends BaseFragment implements FirstLoginContract.LoginView, View.OnClickListener {

    // 访客登录相关
    private LinearLayout visitorLoginLayout;
    private ImageView visitorLoginIcon;
    private TextView visitorLoginText;
    // 账号注册相关
    private LinearLayout accountRegisterLayout;
    private ImageView accountRegisterIcon;
    private TextView accountRegisterText;
    // 手机登录相关
    private LinearLayout mobileLoginLayout;
    private ImageView mobileLoginIcon;
    private TextView mobileLoginText;
    // 微信登录相关
    private LinearLayout wxLoginLayout;
    private ImageView wxLoginIcon;
    private TextView wxLoginText;
    // 一键登录相关
    private LinearLayout fastLoginLayout;
    private ImageView fastLoginIcon;
    private TextView fastLoginText;

    // 已有账号立即登录
    private TextView haveAccountLoginText;
    private ProgressBar progressBar;
    private FirstLoginContract.LoginPresenter presenter;
    // 联系客服
    private LinearLayout contactCustomerLayout;
    // 忘记密码
    private TextView forgetPwdText;
    /**
     * Read from the arguments in onActivityCreated and reset there right after use, so it only
     * decides whether the back button is shown once.
     */
    private boolean isSwitchAccount = false;
    private RelativeLayout rootLayout;
    private ImageView gameIcon;
    private TextView titleText;

    // 微信
    public static IWXAPI wxApi; // 通过WXAPIFactory工厂，获取IWXAPI的实例
    /**
     * SpHelper key checked on every resume for a WeChat auth code; the value is overwritten with
     * an empty string once it has been used.
     */
    public static String wxLoginKey = "wx_user_info_code";
    /**
     * Set to true just before an auth request is sent. Being public and static, it is shared by
     * every instance of this fragment and readable by other classes.
     */
    public static boolean isWxLogin = false;

    // 签到
    private SignReceiver signReceiver;
    private String signSchemeUrl = "xx://cn.xxbox.android/sign?type=1&user_package_name=cn.xxbox.android"; // 启动 scheme url
    /**
     * Puts the Bitmap carried in msg.obj on one of three icons chosen by msg.what: 0 is the game
     * icon, 1 the account register icon, 2 the visitor icon, and any other value is ignored. The
     * no-argument Handler constructor binds it to the looper of the thread that creates the
     * fragment. A message whose obj is not a Bitmap would throw ClassCastException in the cast.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 游戏图标
                    Bitmap gameIconBitmap = (Bitmap) msg.obj;
                    gameIcon.setImageBitmap(gameIconBitmap);
                    break;
                case 1: // 账号注册图标
                    Bitmap accountRegisterIconBitmap = (Bitmap) msg.obj;
                    accountRegisterIcon.setImageBitmap(accountRegisterIconBitmap);
                    break;
                case 2: // 访客登录图标
                    Bitmap visitorLoginIconBitmap = (Bitmap) msg.obj;
                    visitorLoginIcon.setImageBitmap(visitorLoginIconBitmap);
                    break;
                default:
                    break;
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Layouts and ids are resolved by name through CommonUtils.getResourceId, so every name
        // used in this class must exist in the host's resources.
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_first_login", "layout"), container, false);
        view.setOnTouchListener(this);
        // bindViews also registers the sign receiver and may start the automatic visitor login, so
        // the presenter has to be attached before onCreateView runs.
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSwitchAccount = bundle.getBoolean("isSwitchAccount");
            // backButton is inherited and may be null, in which case the flag is left set and
            // nothing is shown.
            if (isSwitchAccount && backButton != null) {
                backButton.setVisibility(View.VISIBLE);
                isSwitchAccount = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus in touch mode lets the root view receive key events for the listener installed
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Returns true only for the key-up of BACK, consuming it; the BACK key-down and
                // every other key return false and pass through.
                if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {

                        return true;
                    }
                }
                return false;
            }
        });

        // 微信登录：回调后获取code
        String code = SpHelper.getInstance().getString(wxLoginKey, "");

        // The code is handed to the presenter once and then cleared, so a later resume does not
        // submit the same code a second time.
        if (!TextUtils.isEmpty(code)) {
            presenter.wxLogin(code);
            SpHelper.getInstance().putString(wxLoginKey, ""); // 登录完成后清除
        }
    }

    /**
     * No arguments are set here; a caller that wants the back button must put isSwitchAccount into
     * the arguments itself.
     */
    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    /**
     * Looks up every view by resource name, wires the click listeners, sets the logo or title,
     * then configures each login entry from SdkConfig in the same order: show the layout, take the
     * icon URL from config or storage, else use a built-in drawable tinted with the theme colour,
     * set the label or an empty text, and set the parsed text colour or the theme colour. A
     * disabled entry only has its layout set to GONE.
     */
    private void bindViews(View view) {
        visitorLoginLayout = (LinearLayout) view.findViewById(CommonUtils.getResourceId("wy_visitor_login_ll", "id"));
        visitorLoginIcon = (ImageView) view.findViewById(CommonUtils.getResourceId("wy_visitor_login_iv", "id"));
        visitorLoginText = (TextView) view.findViewById(CommonUtils.getResourceId("wk_guest_login_Tv", "id"));
        accountRegisterLayout = (LinearLayout) view.findViewById(CommonUtils.getResourceId("wk_account_rigiest_ll", "id"));
        accountRegisterIcon = (ImageView) view.findViewById(CommonUtils.getResourceId("wk_account_login_iv", "id"));
        accountRegisterText = (TextView) view.findViewById(CommonUtils.getResourceId("wk_account_register_Tv", "id"));
        mobileLoginLayout = (LinearLayout) view.findViewById(CommonUtils.getResourceId("wy_mobile_login_ll", "id"));
        mobileLoginIcon = (ImageView) view.findViewById(CommonUtils.getResourceId("wy_mobile_login_iv", "id"));
        mobileLoginText = (TextView) view.findViewById(CommonUtils.getResourceId("wy_mobile_login_Tv", "id"));
        wxLoginLayout = (LinearLayout) view.findViewById(CommonUtils.getResourceId("wy_wx_login_ll", "id"));
        wxLoginIcon = (ImageView) view.findViewById(CommonUtils.getResourceId("wy_wx_login_iv", "id"));
        wxLoginText = (TextView) view.findViewById(CommonUtils.getResourceId("wy_wx_login_Tv", "id"));
        fastLoginLayout = (LinearLayout) view.findViewById(CommonUtils.getResourceId("wy_fast_login_ll", "id"));
        fastLoginIcon = (ImageView) view.findViewById(CommonUtils.getResourceId("wy_fast_login_iv", "id"));
        fastLoginText = (TextView) view.findViewById(CommonUtils.getResourceId("wy_fast_login_tv", "id"));
        haveAccountLoginText = (TextView) view.findViewById(CommonUtils.getResourceId("wy_have_account_login_tv", "id"));
        progressBar = (ProgressBar) view.findViewById(CommonUtils.getResourceId("wy_pb", "id"));
        contactCustomerLayout = (LinearLayout) view.findViewById(CommonUtils.getResourceId("wy_contact_customer_ll", "id"));
        rootLayout = (RelativeLayout) view.findViewById(CommonUtils.getResourceId("wy_fragment_fist_login_ly", "id"));
        gameIcon = (ImageView) view.findViewById(CommonUtils.getResourceId("wk_game_iv", "id"));
        titleText = (TextView) view.findViewById(CommonUtils.getResourceId("wy_title_tv", "id"));
        forgetPwdText = (TextView) view.findViewById(CommonUtils.getResourceId("wy_forget_pwd_contact_customer", "id"));

        // Only the icons and the two text links get click listeners here; the surrounding layouts
        // and labels have none.
        visitorLoginIcon.setOnClickListener(this);
        accountRegisterIcon.setOnClickListener(this);
        mobileLoginIcon.setOnClickListener(this);
        wxLoginIcon.setOnClickListener(this);
        fastLoginIcon.setOnClickListener(this);
        haveAccountLoginText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        titleText.setText(DeviceUtil.getAppName());
        // Example: with SdkConfig.logoImageUrl empty and a stored wyLogoImUrl that is not empty,
        // the logo image replaces the title; with both empty, the app name is shown as a title in
        // the theme colour.
        String logoImUrl = getValueOrDefault("wyLogoImUrl", SdkConfig.logoImageUrl);
        if (!TextUtils.isEmpty(logoImUrl)) {
            gameIcon.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            ImageUtils.loadImage(logoImUrl, gameIcon);
        } else {
            gameIcon.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            ViewColorUtils.applyThemeColor(titleText);
        }

        //账号注册显隐
        if (SdkConfig.accountRegisterEnabled) {
            if (accountRegisterLayout.getVisibility() != View.VISIBLE) {
                accountRegisterLayout.setVisibility(View.VISIBLE);
            }

            //图标
            String accountRegImUrl = getValueOrDefault("wyRegisterLoginImUrl", SdkConfig.accountRegisterIconUrl);
            if (!TextUtils.isEmpty(accountRegImUrl)) {
                ImageUtils.loadImage(accountRegImUrl, accountRegisterIcon);
            } else {
                accountRegisterIcon.setImageResource(CommonUtils.getResourceId("wy_iv_wk_account_regiest_large", "drawable"));
                ViewColorUtils.applyThemeColor(accountRegisterIcon);
            }

            //文案
            if (!TextUtils.isEmpty(SdkConfig.accountRegisterText)) {
                accountRegisterText.setText(SdkConfig.accountRegisterText);
            } else {
                // An empty text is set explicitly so no label from the layout remains.
                accountRegisterText.setText("");
            }

            //文案颜色
            if (!TextUtils.isEmpty(SdkConfig.accountRegisterTextColor)) {
                // Color.parseColor accepts forms such as "#FF8800" or "#80FF8800" and throws
                // IllegalArgumentException for a string it cannot parse, such as "FF88".
                accountRegisterText.setTextColor(Color.parseColor(SdkConfig.accountRegisterTextColor));
            } else {
                ViewColorUtils.applyThemeColor(accountRegisterText);
            }

        } else {
            accountRegisterLayout.setVisibility(View.GONE);
        }


        //访客登录显隐
        if (SdkConfig.visitorLoginEnabled) {
            if (visitorLoginLayout.getVisibility() != View.VISIBLE) {
                visitorLoginLayout.setVisibility(View.VISIBLE);
            }
            //图标
            String visitorLoginImUrl = getValueOrDefault("wyGuestLoginImUrl", SdkConfig.visitorLoginIconUrl);
            if (!TextUtils.isEmpty(visitorLoginImUrl)) {
                ImageUtils.loadImage(visitorLoginImUrl, visitorLoginIcon);
            } else {
                visitorLoginIcon.setImageResource(CommonUtils.getResourceId("wy_iv_visitor_login_large", "drawable"));
                ViewColorUtils.applyThemeColor(visitorLoginIcon);
            }

            //文案
            if (!TextUtils.isEmpty(SdkConfig.visitorLoginText)) {
                visitorLoginText.setText(SdkConfig.visitorLoginText);
            } else {
                visitorLoginText.setText("");
            }

            //文案颜色
            if (!TextUtils.isEmpty(SdkConfig.visitorLoginTextColor)) {
                visitorLoginText.setTextColor(Color.parseColor(SdkConfig.visitorLoginTextColor));
            } else {
                ViewColorUtils.applyThemeColor(visitorLoginText);
            }

        } else {
            visitorLoginLayout.setVisibility(View.GONE);
        }


        //手机登录显隐
        if (SdkConfig.mobileLoginEnabled) {
            if (mobileLoginLayout.getVisibility() != View.VISIBLE) {
                mobileLoginLayout.setVisibility(View.VISIBLE);
            }
            //图标
            String mobileLoginImUrl = getValueOrDefault("wyMobileLoginImUrl", SdkConfig.mobileLoginIconUrl);
            if (!TextUtils.isEmpty(mobileLoginImUrl)) {
                ImageUtils.loadImage(mobileLoginImUrl, mobileLoginIcon);
            } else {
                mobileLoginIcon.setImageResource(CommonUtils.getResourceId("wy_iv_phone_login_recommend_large", "drawable"));
                ViewColorUtils.applyThemeColor(mobileLoginIcon);
            }

            //文案
            if (!TextUtils.isEmpty(SdkConfig.mobileLoginText)) {
                mobileLoginText.setText(SdkConfig.mobileLoginText);
            } else {
                mobileLoginText.setText("");
            }

            //文案颜色
            if (!TextUtils.isEmpty(SdkConfig.mobileLoginTextColor)) {
                mobileLoginText.setTextColor(Color.parseColor(SdkConfig.mobileLoginTextColor));
            } else {
                ViewColorUtils.applyThemeColor(mobileLoginText);
            }

        } else {
            mobileLoginLayout.setVisibility(View.GONE);
        }


        // 微信登录显隐
        if (SdkConfig.wxLoginEnabled) {
            if (wxLoginLayout.getVisibility() != View.VISIBLE) {
                wxLoginLayout.setVisibility(View.VISIBLE);
            }
            //图标
            String wxLoginIconUrl = getValueOrDefault("wyWxLoginImUrl", SdkConfig.wxLoginIconUrl);
            if (!TextUtils.isEmpty(wxLoginIconUrl)) {
                ImageUtils.loadImage(wxLoginIconUrl, wxLoginIcon);
            } else {
                wxLoginIcon.setImageResource(CommonUtils.getResourceId("wy_iv_wx_login_large", "drawable"));
                ViewColorUtils.applyThemeColor(wxLoginIcon);
            }

            //文案
            if (!TextUtils.isEmpty(SdkConfig.wxLoginText)) {
                wxLoginText.setText(SdkConfig.wxLoginText);
            } else {
                wxLoginText.setText("");
            }

            //文案颜色
            if (!TextUtils.isEmpty(SdkConfig.wxLoginTextColor)) {
                wxLoginText.setTextColor(Color.parseColor(SdkConfig.wxLoginTextColor));
            } else {
                ViewColorUtils.applyThemeColor(wxLoginText);
            }
        } else {
            wxLoginLayout.setVisibility(View.GONE);
        }

        // 一键登录显隐
        if (SdkConfig.fastLoginEnabled && FastLoginHelper.getInstance().loginSucceeded) {
            fastLoginLayout.setVisibility(View.VISIBLE);
            //图标
            String fastLoginImUrl = getValueOrDefault("wyFastLoginImUrl", SdkConfig.fastLoginIconUrl);
            if (!TextUtils.isEmpty(fastLoginImUrl)) {
                ImageUtils.loadImage(fastLoginImUrl, fastLoginIcon);
            } else {
                fastLoginIcon.setImageResource(CommonUtils.getResourceId("wy_iv_one_click_login", "drawable"));
                ViewColorUtils.applyThemeColor(fastLoginIcon);
            }

            //文案
            if (!TextUtils.isEmpty(SdkConfig.fastLoginText)) {
                fastLoginText.setText(SdkConfig.fastLoginText);
            } else {
                fastLoginText.setText("");
            }

            //文案颜色
            if (!TextUtils.isEmpty(SdkConfig.fastLoginTextColor)) {
                fastLoginText.setTextColor(Color.parseColor(SdkConfig.fastLoginTextColor));
            } else {
                ViewColorUtils.applyThemeColor(fastLoginText);
            }
        } else {
            fastLoginLayout.setVisibility(View.GONE);
        }

        // Root background and the two text links are themed after all entries, so they do not
        // depend on which entries are enabled.
        ViewColorUtils.applyRoundedBackground(rootLayout);
        ViewColorUtils.applyThemeColor(haveAccountLoginText);
        ViewColorUtils.applyThemeColor(forgetPwdText);


        // 注册签到广播: only from an app holding the sign permission (signature level, see the manifest)
        signReceiver = new SignReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("xx.cn.xxbox.android.sign");
        getActivity().registerReceiver(signReceiver, filter, getActivity().getPackageName() + ".permission.SIGN", null);

        // 自动登录访客账号
        if (SdkConfig.visitorLoginEnabled && SdkConfig.pendingAutoVisitorLogin) {
            rootLayout.setVisibility(View.GONE);
            presenter.visitorLogin();
            SdkConfig.pendingAutoVisitorLogin = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same Activity the receiver was registered on; each view creation registers a
        // receiver, so each destruction must unregister it or the Activity keeps it registered.
        getActivity().unregisterReceiver(signReceiver);
    }

    public void attachPresenter(FirstLoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds a new visitor AccountInfo from the broadcast's uid and token, with empty other
     * fields, the localized visitor login-type string and the current time in milliseconds. It
     * stores the token in SdkConfig and passes the account as a Parcelable argument. Unlike the
     * other show methods, it replaces the container content instead of adding on top.
     */
    @Override
    public void showVisitorRegister(String uid, String token) {
        VisitorRegisterFragment visitorRegisterFragment = VisitorRegisterFragment.newInstance();
        AccountInfo accountInfo = null;
        String visitor = CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string"));
        long time = System.currentTimeMillis();
        accountInfo = new AccountInfo(uid, "", "", token, visitor, "", time);
        if (accountInfo != null) {
            SdkConfig.token = accountInfo.getToken();
            Bundle bundle = new Bundle();
            bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
            visitorRegisterFragment.setArguments(bundle);
        }
        LoginDataSourceImpl model = new LoginDataSourceImpl();
        VisitorRegisterPresenter visitorRegisterPresenter = new VisitorRegisterPresenter(visitorRegisterFragment, model);
        FragmentUtils.replaceFragment(getFragmentManager(), visitorRegisterFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * Keeps the last stored account whose login type equals the visitor string: with accounts
     * [visitor A, phone B, visitor C] it picks C. If none matches, the fragment gets no arguments
     * and SdkConfig.token stays as it was. The new fragment is added on top of this one.
     */
    @Override
    public void showSavedVisitorAccount() {
        VisitorRegisterFragment visitorRegisterFragment = VisitorRegisterFragment.newInstance();
        AccountInfo accountInfo = null;
        for (AccountInfo a : presenter.loadAccounts()) {
            if (a.getLoginType().equals(CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string")))) {
                accountInfo = a;
            }
        }
        if (accountInfo != null && accountInfo.getLoginType().equals(CommonUtils.getString(CommonUtils.getResourceId("wy_login_type_visitor", "string")))) {
            SdkConfig.token = accountInfo.getToken();
            Bundle bundle = new Bundle();
            bundle.putParcelable(CommonUtils.getString(CommonUtils.getResourceId("wy_key_account_info", "string")), accountInfo);
            visitorRegisterFragment.setArguments(bundle);
        }
        LoginDataSourceImpl model = new LoginDataSourceImpl();
        VisitorRegisterPresenter visitorRegisterPresenter = new VisitorRegisterPresenter(visitorRegisterFragment, model);
        FragmentUtils.addFragment(getFragmentManager(), visitorRegisterFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * Reuses the visitor register fragment with only the WeChat code under wx_login_code; no
     * account or token is set here.
     */
    @Override
    public void showWxRegister(String code) {
        VisitorRegisterFragment visitorRegisterFragment = VisitorRegisterFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putString("wx_login_code", code);
        visitorRegisterFragment.setArguments(bundle);

        LoginDataSourceImpl model = new LoginDataSourceImpl();
        VisitorRegisterPresenter visitorRegisterPresenter = new VisitorRegisterPresenter(visitorRegisterFragment, model);
        FragmentUtils.addFragment(getFragmentManager(), visitorRegisterFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    @Override
    public void showPhoneLogin() {
        // Phone login screen, built with its own model and presenter and added on top of this one.
        PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance();
        PhoneLoginModel phoneLoginModel = new PhoneLoginModel();
        PhoneLoginPresenter phoneLoginPresenter = new PhoneLoginPresenter(phoneLoginFragment, phoneLoginModel);
        FragmentUtils.addFragment(getFragmentManager(), phoneLoginFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * The login-or-register flag is stored under a key read from string resources;
     * FirstLoginPresenter.accountLogin always passes true.
     */
    @Override
    public void showAccountRegisterOrLogin(boolean isLogin) {
        WyAccountRegisterOrLoginFragment mainFragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean(CommonUtils.getString(CommonUtils.getResourceId("wy_key_is_login_view", "string")), isLogin);
        mainFragment.setArguments(bundle);
        AccountLoginModel accountLoginModel = new AccountLoginModel();
        AccountLoginPresenter accountLoginPresenter = new AccountLoginPresenter(mainFragment, accountLoginModel);
        FragmentUtils.addFragment(getFragmentManager(), mainFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * FirstLoginPresenter's constructor calls this, which is how presenter gets set before any
     * click or resume uses it.
     */
    @Override
    public void setPresenter(FirstLoginContract.LoginPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void onClick(View view) {
        // Visitor, account and phone taps go through the presenter, while WeChat and one-click are
        // started here. One-click ignores taps that CommonUtils.isRapidRepeat reports as a quick
        // repeat.
        if (view.getId() == CommonUtils.getResourceId("wy_visitor_login_iv", "id")) { // 访客
            presenter.visitorLogin();
        } else if (view.getId() == CommonUtils.getResourceId("wk_account_login_iv", "id")) { // 账号（注册）
            presenter.accountLogin();
        } else if (view.getId() == CommonUtils.getResourceId("wy_mobile_login_iv", "id")) { // 手机（号码登录）
            presenter.phoneLogin();
        } else if (view.getId() == CommonUtils.getResourceId("wy_wx_login_iv", "id")) { // 微信
            startWxLogin();
        } else if (view.getId() == CommonUtils.getResourceId("wy_fast_login_iv", "id")) { // 一键登录
            if (!CommonUtils.isRapidRepeat()) {
                FastLoginHelper.getInstance().startFastLogin(getActivity(), this);
            }
        } else if (view.getId() == CommonUtils.getResourceId("wy_have_account_login_tv", "id")) { // 立即登录

        } else if (view.getId() == CommonUtils.getResourceId("wy_forget_pwd_contact_customer", "id")) { // 忘记密码
            showForgetPwd();
        }
    }


    private void showForgetPwd() {
        ForgetPwdFragment forgetPwdFragment = ForgetPwdFragment.newInstance();
        // Targets this fragment with request code 1, the standard Fragment way for the next screen
        // to return a result.
        forgetPwdFragment.setTargetFragment(this, 1);
        FragmentUtils.addFragment(getFragmentManager(), forgetPwdFragment, CommonUtils.getResourceId("wy_content_fl", "id"));
    }


    // 开启微信登录
    private void startWxLogin() {
        // The app id comes from SdkConfig.wxAppId, else the stored wxAppId value; if both are
        // empty, only an error toast is shown and no request is sent.
        String wxAppId = getValueOrDefault("wxAppId", SdkConfig.wxAppId);

        if (!TextUtils.isEmpty(wxAppId)) {
            // The API object is created and registered on every tap, then stored in SdkConfig and
            // WyGame so the callback handler uses the same app id and instance.
            wxApi = WXAPIFactory.createWXAPI(CommonUtils.getContext(), wxAppId, false);
            wxApi.registerApp(wxAppId);
            SdkConfig.wxAppId = wxAppId; // WXEntryActivity 用同一个 appId 处理回调
            WyGame.iwxapi = wxApi;

            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_no_install_wx", "string")));
            } else {
                // The auth result is handled outside this fragment; a code saved under wxLoginKey
                // is picked up in the next onResume.
                isWxLogin = true;

                SendAuth.Req req = new SendAuth.Req();
                // Requests the user-info scope of WeChat authorization.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            }

        } else {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_wx_login_parameter_error", "string")));
        }
    }

    // 签到广播接收
    private class SignReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras arrive as null and are passed on unchanged; the presenter then opens
            // the visitor register screen with a new account built from them.
            String uid = intent.getStringExtra("uid");
            String token = intent.getStringExtra("token");
            String packageName = intent.getStringExtra("app_pkg");

            presenter.visitorRegister(uid, token);
        }
    }


    // 优先使用传入值，为空时读取本地存储的值
    private String getValueOrDefault(String key, String configValue) {
        // Returns configValue when it is not empty, else the stored string under key when that is
        // not empty, else an empty string, so the result is never null. Example: ("wxAppId", "")
        // with a stored "abc" returns "abc"; ("wxAppId", "xyz") returns "xyz" without reading
        // storage.
        String value = "";
        if (!TextUtils.isEmpty(configValue)) {
            value = configValue;
        } else {
            if (!TextUtils.isEmpty(SpHelper.getInstance().getString(key))) {
                value = SpHelper.getInstance().getString(key);
            } else {
                value = "";
            }
        }

        return value;
    }
}
