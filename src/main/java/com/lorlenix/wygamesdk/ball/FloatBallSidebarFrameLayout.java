/*
 * Shows the floating-ball sidebar, a dialog fragment holding a WebView with an H5 page, and turns
 * the page's link navigations into native actions. A single shared instance comes from get() and
 * is shown with showFloatBallDialog. onCreateView picks a layout by orientation and initView sizes
 * the web panel, wires the buttons and loads the page through refreshWebView. Static fields hold
 * state across instances and across the SDK: the one-shot mqttOpenUrl, isBackEnable, which is
 * cleared while a WeChat login is pending, and the bind-phone flags that setVisibility reads when
 * the sidebar is shown again. onRemove dismisses the dialog, clears the singleton and destroys the
 * WebView.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.utils.ClickActionHandler;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.PackageInstallUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriParamUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.JsInterface;

public class FloatBallSidebarFrameLayout extends BaseDialogFragment implements View.OnClickListener {

    private RelativeLayout mDrawerLayout;
    private LinearLayout mWxLoginProgressLy;
    /**
     * WeChat API handle, created only when the page asks for a WeChat login.
     */
    private IWXAPI api;
    private LinearLayout mLySharkShow;
    private LinearLayout mLyFloatBall;
    private RelativeLayout mFloatBallCloseLy;
    private ImageView sFloatBallCloseIv;
    private ImageView sFloatBallDisplayIv;
    private ImageView sSharkShowCloseIv;
    private WebView webView;
    private ProgressBar mProgressBar;
    private ImageView sFloatBallErrorIv;
    private RelativeLayout floatWebViewLy;
    /**
     * Set by onReceivedError for a main-frame failure and read and cleared by onPageFinished, so
     * one failed load does not mark later loads as failed.
     */
    private boolean isNetError = false;

    /**
     * Cleared when a WeChat login request is sent; while it is false, onConfigurationChanged
     * removes the sidebar.
     */
    public static boolean isBackEnable = true;
    public Activity mActivity;

    // 是否展示绑定手机号界面
    public static boolean isShowBindPhone = false;
    // 是否展示绑定手机号界面后绑定手机号是否成功
    public static boolean isShowBindPhoneSuccess = false;

    /**
     * Volatile so that the double-checked locking in get() publishes a fully built instance to
     * other threads.
     */
    private static volatile FloatBallSidebarFrameLayout mInstance;

    /**
     * Lazily creates the shared sidebar. The inner null check under the class lock stops two
     * threads that both saw null from creating two instances. onRemove sets it back to null, so
     * the next call builds a new fragment.
     */
    public static FloatBallSidebarFrameLayout get() {
        if (mInstance == null) {
            synchronized (FloatBallSidebarFrameLayout.class) {
                if (mInstance == null) {
                    mInstance = new FloatBallSidebarFrameLayout();
                }
            }
        }
        return mInstance;
    }

    /**
     * One-shot URL that refreshWebView loads instead of the configured page and then clears, so
     * the next refresh goes back to the configured URL.
     */
    public static String mqttOpenUrl = "";

    /**
     * Shows the instance held in mInstance, not necessarily this object. It is the same object
     * when reached through get(). The sidebar is not cancelable, so a back press or an outside
     * touch does not dismiss it, and it closes only through its own controls or page commands. A
     * null activity shows and logs the parameter error string and shows nothing.
     */
    public void showFloatBallDialog(final Activity activity) {
        if (activity != null) {
            this.mActivity = activity;
            mInstance.show(activity.getFragmentManager(), "pay");
            mInstance.setCancelable(false);
        } else {
            ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_center_parameters_error", "string")));
            Logger.logLongError(CommonUtils.getString(CommonUtils.getResourceId("wy_center_parameters_error", "string")));
        }
    }

    /**
     * Inflates the portrait or landscape layout to match the current orientation, then wires it
     * through initView before returning it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(CommonUtils.getResourceId("wy_activity_float_ball_sidebar_portrait", "layout"), container, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(CommonUtils.getResourceId("wy_activity_float_ball_sidebar", "layout"), container, false);
        }
        initView(view);
        return view;
    }

    /**
     * The dialog window exists by this point, so its animation style can be set: one style for
     * portrait and another for landscape.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getDialog().getWindow().getAttributes().windowAnimations = CommonUtils.getResourceId("wy_fragment_dialog_down_up_animation", "style");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getDialog().getWindow().getAttributes().windowAnimations = CommonUtils.getResourceId("wy_fragment_dialog_animation", "style");
        }
    }

    /**
     * setStyle has to run here, before the dialog is created, to take effect. It gives a frameless
     * dialog with the transparent theme.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getResourceId("wy_transparent_theme", "style"));
    }

    /**
     * Hides the WeChat-login progress overlay each time the fragment resumes, for example after
     * the user comes back from the WeChat app, so the overlay does not stay up once the login
     * round trip ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWxLoginProgressLy != null) {
            mWxLoginProgressLy.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view by resource name through CommonUtils.getResourceId, sizes the web panel,
     * sets up and loads the WebView, then registers this fragment as the click listener for the
     * close, hide, shake-close and error views.
     */
    private void initView(View view) {
        mDrawerLayout = view.findViewById(CommonUtils.getResourceId("wy_drawer_layout", "id"));
        mWxLoginProgressLy = view.findViewById(CommonUtils.getResourceId("wy_float_ball_wx_login_progress_ll", "id"));
        mLyFloatBall = view.findViewById(CommonUtils.getResourceId("wy_ly_float_ball", "id"));
        mLySharkShow = view.findViewById(CommonUtils.getResourceId("wy_ly_shark_show", "id"));
        mFloatBallCloseLy = view.findViewById(CommonUtils.getResourceId("wy_ly_float_ball_close", "id"));
        sFloatBallCloseIv = view.findViewById(CommonUtils.getResourceId("wy_float_ball_close_iv", "id"));
        sFloatBallDisplayIv = view.findViewById(CommonUtils.getResourceId("wy_float_ball_display_iv", "id"));
        sSharkShowCloseIv = view.findViewById(CommonUtils.getResourceId("wy_ly_shark_show_close_iv", "id"));
        sFloatBallErrorIv = view.findViewById(CommonUtils.getResourceId("wy_float_ball_error_Iv", "id"));
        mProgressBar = view.findViewById(CommonUtils.getResourceId("wy_float_ball_progress", "id"));
        floatWebViewLy = view.findViewById(CommonUtils.getResourceId("wy_float_web_view_ly", "id"));

        // In landscape the configured size sets the panel width. SdkConfig.floatWidth comes first,
        // then the saved "sFloatH5Width" preference, then 420 when both are empty or parse to 0.
        // The value passes through DeviceUtil.dip2px before it is applied. A non-numeric value
        // throws NumberFormatException from parseInt.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams webLayoutParams = floatWebViewLy.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(widthSpec, heightSpec);
            int width = 0;
            if (!TextUtils.isEmpty(SdkConfig.floatWidth)) {
                width = Integer.parseInt(SdkConfig.floatWidth);
            } else if (!TextUtils.isEmpty(SpHelper.getInstance().getString("sFloatH5Width"))) {
                width = Integer.parseInt(SpHelper.getInstance().getString("sFloatH5Width"));
            }
            if (width == 0) {
                width = 420;
            }
            webLayoutParams.width = DeviceUtil.dip2px(width);
            floatWebViewLy.setLayoutParams(webLayoutParams);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams webLayoutParams = floatWebViewLy.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(widthSpec, heightSpec);
            int height = 0;
            if (!TextUtils.isEmpty(SdkConfig.floatWidth)) {
                height = Integer.parseInt(SdkConfig.floatWidth);
            } else if (!TextUtils.isEmpty(SpHelper.getInstance().getString("sFloatH5Width"))) {
                height = Integer.parseInt(SpHelper.getInstance().getString("sFloatH5Width"));
            }
            if (height == 0) {
                height = 420;
            }
            webLayoutParams.height = DeviceUtil.dip2px(height);
            floatWebViewLy.setLayoutParams(webLayoutParams);
        }

        // The WebView must be set up, with its client and JS bridge in place, before
        // refreshWebView loads the first URL.
        initWebview(view);
        refreshWebView();

        mWxLoginProgressLy.setOnClickListener(this);
        mLySharkShow.setOnClickListener(this);
        mFloatBallCloseLy.setOnClickListener(this);
        sFloatBallCloseIv.setOnClickListener(this);
        sFloatBallDisplayIv.setOnClickListener(this);
        sSharkShowCloseIv.setOnClickListener(this);
        sFloatBallErrorIv.setOnClickListener(this);
    }

    /**
     * Enables JavaScript and DOM storage, turns off caching so every load comes from the network,
     * and adds a WebViewClient. That client drives the progress and error views and routes custom
     * URLs to native handlers.
     */
    private void initWebview(View view) {
        webView = view.findViewById(CommonUtils.getResourceId("wy_float_ball_wv", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Below API 17 the page could reach every public method of the bridge, getClass() included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JsInterface(getActivity()), "WyGameSdk");
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                if (!isNetError) {
                    sFloatBallErrorIv.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    isNetError = false;
                    sFloatBallErrorIv.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    isNetError = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Switch-account URL: asks for confirmation. On confirm it removes the sidebar and
                // calls the host's logout listener, and notifies WebGameActivity when a switch URL
                // is configured and shown. It calls WyGame.switchAccount only in full-screen mode.
                if (url.equals(CommonUtils.getString(CommonUtils.getResourceId("wy_switch_account_url", "string")))) {
                    new CommonDialog(mActivity, true, CommonUtils.getResourceId("wy_my_dialog", "style"), CommonUtils.getString(CommonUtils.getResourceId("wy_switch_account_hint", "string")), new CommonDialog.OnCloseListener() {

                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                FloatingMagnetView.removeFloatBallSidebar();
                                if (WyGame.sSwitchAccountListener != null) {
                                    WyGame.sSwitchAccountListener.onLogout();
                                    if (!TextUtils.isEmpty(SdkConfig.switchAccountUrl) && SdkConfig.showSwitchAccount) {
                                        WebGameActivity.notifySwitchAccount();
                                    }
                                }
                                if (WebGameActivity.fullScreenEnabled) {
                                    WyGame.switchAccount();
                                }
                            }
                            dialog.dismiss();
                        }
                    }).setPositiveButton(CommonUtils.getString(CommonUtils.getResourceId("wy_game_confirm", "string"))).setNegativeButton(CommonUtils.getString(CommonUtils.getResourceId("wy_game_cancel", "string"))).setTitle(CommonUtils.getString(CommonUtils.getResourceId("wy_is_switch_account", "string"))).show();
                    return true;
                } else if (url.equals(CommonUtils.getString(CommonUtils.getResourceId("wy_re_login_url", "string")))) {
                    finishActivity();
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_bind_phone_url", "string")))) {
                    isShowBindPhone = true;
                    FloatingMagnetView.hideFloatBallSidebar();
                    GameSdkHandler.showBindPhone();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_change_password_url", "string")))) {
                    FloatingMagnetView.hideFloatBallSidebar();
                    GameSdkHandler.showChangePassword();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_call_phone_url", "string")))) {
                    // The number is the raw text after the prefix, passed on without URL decoding.
                    CommonUtils.dialNumber(url.substring(CommonUtils.getString(CommonUtils.getResourceId("wy_call_phone_url", "string")).length()));
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_open_other_url", "string")))) {
                    // The whole URL is decoded first and then cut at the prefix length. This gives
                    // the right target only when the prefix has no escaped characters, because
                    // decoding would shorten it.
                    CommonUtils.openUrl(CommonUtils.urlDecode(url).substring(CommonUtils.getString(CommonUtils.getResourceId("wy_open_other_url", "string")).length()));
                    return true;
                } else if (url.equals(CommonUtils.getString(CommonUtils.getResourceId("wy_app_back", "string"))) || url.equals(CommonUtils.getString(CommonUtils.getResourceId("wy_app_close", "string")))) {
                    FloatingMagnetView.removeFloatBallSidebar();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_app_wx_login", "string")))) {
                    SdkConfig.wxAppId = GzipUtils.decodeString(url.substring(CommonUtils.getString(CommonUtils.getResourceId("wy_app_wx_login", "string")).length()));
                    if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
                        api = WXAPIFactory.createWXAPI(CommonUtils.getContext(), SdkConfig.wxAppId, false);
                        api.registerApp(SdkConfig.wxAppId);
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_no_install_wx", "string")));
                        } else {
                            mWxLoginProgressLy.setVisibility(View.VISIBLE);
                            mWxLoginProgressLy.setOnClickListener(null);
                            isBackEnable = false;
                            // 发请求
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                        }
                    } else {
                        ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_wx_login_parameter_error", "string")));
                    }
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CommonUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_copy_text", "string")))) {
                    try {
                        ClipboardManager cm = (ClipboardManager) CommonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("Label", CommonUtils.urlDecode(url.substring(CommonUtils.getString(CommonUtils.getResourceId("wy_copy_text", "string")).length()))));
                        ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_copy_success", "string")));
                    } catch (Exception e) {
                        Logger.logLongError("copy text error");
                    }
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_app_wx_share", "string")))) {
                    ClickActionHandler.handleAction(url);
                    return true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CommonUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_return_game", "string")))) {
                    refreshWebView();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_popup_web_view", "string")))) {
                    GameSdkHandler.handlePopupUri(url);
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_open_center", "string")))) {
                    String centerUrl = UriParamUtils.getParam(Uri.parse(url), "url");
                    if (!TextUtils.isEmpty(centerUrl)) {
                        FloatingMagnetView.initFloatBallSidebar(CommonUtils.urlDecode(centerUrl));
                    } else {
                        FloatingMagnetView.initFloatBallSidebar("");
                    }
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_close_center", "string")))) {
                    FloatingMagnetView.removeFloatBallSidebar();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_open_real_name", "string")))) {
                    // Stores the "force" query parameter in SdkConfig.realNameForce before the
                    // real-name check is shown.
                    SdkConfig.realNameForce = UriParamUtils.getParam(Uri.parse(url), "force");
                    GameSdkHandler.showRealNameCheck();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_open_xxbox", "string")))) {
                    Uri uri = Uri.parse(url);
                    String activityName = UriParamUtils.getParam(uri, "activity");
                    String packageName = UriParamUtils.getParam(uri, "package_name");
                    boolean isHasInstallService = PackageInstallUtils.isInstalled(CommonUtils.getContext(), packageName);
                    if (isHasInstallService) {
                        Intent launchIntent = CommonUtils.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                        Bundle bundle = new Bundle();
                        bundle.putString("activity", activityName);
                        bundle.putBoolean("isSdkOpen", true);
                        launchIntent.setAction(Intent.ACTION_MAIN);
                        launchIntent.addCategory("start");
                        bundle.putString("package_name", CommonUtils.getContext().getPackageName());
                        launchIntent.putExtra("sdkData", bundle);
                        startActivity(launchIntent);
                    }
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == CommonUtils.getResourceId("wy_float_ball_close_iv", "id") || v.getId() == CommonUtils.getResourceId("wy_ly_float_ball_close", "id")) {
            finishActivity();
        } else if (v.getId() == CommonUtils.getResourceId("wy_float_ball_display_iv", "id")) {
            hideFloatBallLy();
        } else if (v.getId() == CommonUtils.getResourceId("wy_ly_shark_show_close_iv", "id")) {
            FloatingMagnetView.hideFloatBallSidebar();
            // Clears InitUtil.isShowFloatBall along with hiding the ball.
            InitUtil.isShowFloatBall = false;
            GameSdkHandler.hideFloatBall();
        } else if (v.getId() == CommonUtils.getResourceId("wy_float_ball_error_Iv", "id")) {
            refreshWebView();
        }
    }

    /**
     * Hides the ball layout, then asks for confirmation. On confirm it also clears
     * InitUtil.isShowFloatBall and tells GameSdkHandler to hide the ball.
     */
    private void hideFloatBallLy() {
        mLyFloatBall.setVisibility(View.GONE);
        new CommonDialog(mActivity, true, CommonUtils.getResourceId("wy_my_dialog", "style"), CommonUtils.getString(CommonUtils.getResourceId("wy_shark_phone_show_float", "string")), new CommonDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    // The sidebar closes and the ball stays hidden; the game's activity stays open.
                    finishActivity();
                    InitUtil.isShowFloatBall = false;
                    GameSdkHandler.hideFloatBall();
                }
                dialog.dismiss();
            }
        }).setPositiveButton(CommonUtils.getString(CommonUtils.getResourceId("wy_game_confirm", "string"))).setNegativeButton(CommonUtils.getString(CommonUtils.getResourceId("wy_game_cancel", "string"))).setTitle(CommonUtils.getString(CommonUtils.getResourceId("wy_warm_prompt", "string"))).show();
    }

    /**
     * Loads the pending mqttOpenUrl if there is one. Otherwise it loads SdkConfig.floatH5Url, or
     * failing that the saved "sFloatH5Url", with the token and a landscape flag appended. When no
     * URL is known, it shows the error icon instead, and tapping that icon calls this method
     * again.
     */
    public void refreshWebView() {
        if (!TextUtils.isEmpty(mqttOpenUrl)) {
            webView.loadUrl(mqttOpenUrl);
            mqttOpenUrl = "";
        } else {
            String url = "";
            if (!TextUtils.isEmpty(SdkConfig.floatH5Url)) {
                url = SdkConfig.floatH5Url;
            } else if (!TextUtils.isEmpty(SpHelper.getInstance().getString("sFloatH5Url"))) {
                url = SpHelper.getInstance().getString("sFloatH5Url");
            } else {
                mProgressBar.setVisibility(View.GONE);
                sFloatBallErrorIv.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                return;
            }
            // The landscape flag is 1 when the screen is wider than tall and 2 otherwise, for
            // example 1920x1080 gives 1 and 1080x1920 gives 2.
            int screen = DeviceUtil.getScreenWidth() > DeviceUtil.getScreenHeight() ? 1 : 2;
            if (url.contains("?")) {
                url += "&token=" + SdkConfig.token + "&landscape=" + screen;
            } else {
                url += "?token=" + SdkConfig.token + "&landscape=" + screen;
            }
            webView.loadUrl(url);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isBackEnable) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
    }

    /**
     * Closes the sidebar by delegating to FloatingMagnetView.removeFloatBallSidebar.
     */
    private void finishActivity() {
        FloatingMagnetView.removeFloatBallSidebar();
    }

    /**
     * Hides or shows the root layout without dismissing the dialog, so the loaded page and its
     * state survive while other screens are on top. On showing again after the bind-phone screen,
     * the page is reloaded only if the binding succeeded, and isShowBindPhone is then cleared.
     */
    public void setVisibility(boolean b) {
        if (b) {
            mDrawerLayout.setVisibility(View.VISIBLE);
            if (isShowBindPhone) {
                if (isShowBindPhoneSuccess) {
                    refreshWebView();
                }
                isShowBindPhone = false;
            }
        } else {
            mDrawerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws after the
     * activity state is saved. Clearing mInstance makes get() build a new fragment next time. The
     * WebView is then emptied and destroyed, so this fragment's page cannot be used after removal.
     */
    public void onRemove() {
        if (mInstance != null) {
            try {
                mInstance.dismissAllowingStateLoss();
                mInstance = null;
            } catch (Exception e) {
                Logger.logLongError("dismiss e");
            }
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
