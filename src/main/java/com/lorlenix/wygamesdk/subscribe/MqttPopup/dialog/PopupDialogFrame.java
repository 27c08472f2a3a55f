/*
 * Shows a server-supplied web page inside a frameless dialog fragment, sized and optionally
 * rotated from the popup parameters, and turns special URLs that the page navigates to into native
 * SDK actions. A caller runs showPopupDialog, which stores every parameter in fields before
 * showing the fragment, because onCreateView later reads those fields to build the layout and the
 * WebView. The WebViewClient matches each intercepted URL by prefix or exact match and routes it
 * to account, phone, download, login, clipboard, float-ball and payment handlers. When a
 * post-payment callback is present, closing or continuing shows a waiting dialog that reports the
 * payment result; a timer then hides that dialog and dismisses the popup. Cancelling sets a flag
 * so that the next result report is a failure.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriParamUtils;
import com.lorlenix.wygamesdk.utils.ClickActionHandler;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.GzipUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.JsInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: mqtt弹窗fragment
 */
public class PopupDialogFrame extends BaseDialogFragment implements
        Popup.View {


    private Context context = CommonUtils.getContext();
    /**
     * Captured from GameSdkHandler when the fragment is constructed. initView reads this field,
     * not the activity passed to showPopupDialog, to detect orientation, and it skips all rotation
     * when this field is null.
     */
    private Activity activity = GameSdkHandler.currentActivity;
    /**
     * mqtt弹窗横屏屏幕对齐
     */
    private boolean isLandscape = false;
    /**
     * The page that refreshWebView loads. It is set only in initView, and only when the url is
     * non-empty, so it stays null until then.
     */
    private String BASE_URL;
    /**
     * Rotation mode. "1" turns the popup 90° clockwise on a portrait screen, "2" turns it 90°
     * counter-clockwise on a landscape screen, and any other value leaves it unrotated.
     */
    private String mLandscape = "0";
    private int mWidth;
    private int mHeight;
    private String mUrl;
    private boolean mIsClickClose;
    private boolean mIsAlpha;
    private boolean mIsShowCloseBtn;
    private ProgressBar mProgressBar;
    //支付后回调传过来
    private IResult<String> mOrderExtraIRsult;
    private String mPayType;
    //取消支付
    private boolean isCancelPay = false;
    /**
     * Created anew each time the page requests a login, replacing any earlier instance.
     */
    private IWXAPI api;

    private FrameLayout mRelaLy;
    private View outsideView;
    private WebView webView;
    private FrameLayout webViewLy;
    private ImageView webViewCloseIv;

    private ProgressDialog mProgressDialog;
    //隐藏正在支付中提示
    private static final int MSG_HIDE_LOADING = 99;
    /**
     * Fires once, after the configured delay, to hide the waiting dialog. It is null when no wait
     * is pending.
     */
    private Timer mHideTimer;

    /**
     * Bound to the Looper of the thread that constructs the fragment. The timer's background
     * thread sends MSG_HIDE_LOADING here, so hideLoadingDialog runs back on that thread rather
     * than on the timer thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_HIDE_LOADING:
                    hideLoadingDialog();
                    break;
            }
        }
    };

    /**
     * Only stores the values; no view exists yet, and onCreateView reads these fields when the
     * fragment manager builds the view.
     */
    private void setParameter(int width, int height, String url, boolean isClickClose, boolean isAlpha,
                              boolean isShowCloseBtn, String landscape, String payType, IResult<String> extraIRsult) {
        mWidth = width;
        mHeight = height;
        mUrl = url;
        mIsClickClose = isClickClose;
        mIsAlpha = isAlpha;
        mIsShowCloseBtn = isShowCloseBtn;
        mLandscape = landscape;
        mPayType = payType;
        mOrderExtraIRsult = extraIRsult;
    }

    /**
     * The parameters are stored before show() because the view is built afterwards from these
     * fields. width and height are compared against DeviceUtil's screen size, and isCover removes
     * the float-ball sidebar before showing.
     */
    public void showPopupDialog(Activity activity, int width, int height, String url, boolean isClickClose, boolean isAlpha,
                                boolean isShowCloseBtn, String landscape, boolean isCover, String payType, IResult<String> extraIRsult) {
        setParameter(width, height, url, isClickClose, isAlpha, isShowCloseBtn, landscape, payType, extraIRsult);
        // Falls back to the SDK's current activity. If neither exists, the parameters stay stored
        // but nothing is shown.
        if (activity == null) {
            if (GameSdkHandler.currentActivity != null) {
                activity = GameSdkHandler.currentActivity;
            } else {
                return;
            }
        }
        if (isCover) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
        if (activity != null) {
            show(activity.getFragmentManager(), "pay");
            // Not cancelable, so the dialog's default back and outside-touch dismissal are off.
            // Back is handled by the key listener set in onCreateView, and outside taps are
            // handled by outsideView.
            setCancelable(false);
        } else {
            Logger.logError("创建popup异常");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getResourceId("wy_fragment_mqtt_popup_web", "layout"), container, false);
        initView(view, mWidth, mHeight, mUrl, mIsClickClose, mIsAlpha, mIsShowCloseBtn);
        // Every back key event, press or release, asks the SDK to remove the popup. Returning
        // false leaves the event unconsumed, so normal dispatch continues.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GameSdkHandler.removePopupFrame(false);
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called in onCreate, before the dialog is created, for the frameless transparent
        // style to take effect.
        setStyle(STYLE_NO_FRAME, CommonUtils.getResourceId("wy_transparent_theme", "style"));
        // setPresenter stores nothing, so the fragment never calls back into this presenter once
        // it has been started.
        PopupModel model = new PopupModel();
        new PopupPresenter(this, model).start();
    }

    private void initView(View view, int width, int height, String url, boolean isClickClose, boolean isAlpha,
                          boolean isShowCloseBtn) {
        // Ids are resolved by resource name at runtime, so the layout must define each of these
        // names.
        mRelaLy = view.findViewById(CommonUtils.getResourceId("wy_mqtt_web_view_ly", "id"));
        outsideView = view.findViewById(CommonUtils.getResourceId("wy_mqtt_web_outside_view", "id"));
        mProgressBar = view.findViewById(CommonUtils.getResourceId("wy_float_ball_progress", "id"));
        webView = view.findViewById(CommonUtils.getResourceId("wy_mqtt_web_wv", "id"));
        webViewLy = view.findViewById(CommonUtils.getResourceId("wy_mqtt_web_ly", "id"));
        webViewCloseIv = view.findViewById(CommonUtils.getResourceId("wy_mqtt_web_close", "id"));
        //蓝灰色
        webViewCloseIv.setColorFilter(Color.parseColor("#546E7A"));
        if (!isShowCloseBtn) {
            webViewCloseIv.setVisibility(View.GONE);
        }
        // Releasing back inside the WebView starts the SDK exit flow; when WyGame.exit calls
        // onExit, the float ball is removed and the whole process is killed. Returning true marks
        // every key event on the WebView as handled, whether or not it is back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction() && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (GameSdkHandler.currentActivity != null) {
                        WyGame.exit(GameSdkHandler.currentActivity, new OnExitListener() {
                            @Override
                            public void onExit() {
                                GameSdkHandler.removeFloatBall();
                                Process.killProcess(Process.myPid());
                            }
                        });
                    }
                }
                return true;
            }
        });
        //设置自适应时的宽高
        if ((width > 0 || height > 0) && (width < DeviceUtil.getScreenWidth() || height < DeviceUtil.getScreenHeight())) {
            // This block runs when at least one size is positive and at least one is below the
            // screen size. Each side is then replaced only if it is itself between 0 and the
            // screen size. For example, width 600 and height 0 on a 1080×1920 screen set only the
            // width to 600 and keep the layout's height.
            ViewGroup.LayoutParams viewLp = webViewLy.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            webViewLy.measure(w, h);
            if (width < DeviceUtil.getScreenWidth() && width > 0) {
                viewLp.width = width;
            }
            if (height < DeviceUtil.getScreenHeight() && height > 0) {
                viewLp.height = height;
            }
            webViewLy.setLayoutParams(viewLp);
        }
        // Rotation happens only when the activity's orientation is opposite to the requested mode.
        // Without an activity, or with any other mode value, the box keeps the size set above.
        if (null != activity) {
            if (activity.getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_LANDSCAPE) {
                isLandscape = true;
                if (mLandscape.equals("2")) {
                    // Both sides are clamped to DeviceUtil's maximums, and then passed swapped to
                    // the LayoutParams: the box is newHeight wide and newWidth high, so after the
                    // 90° turn it shows at the requested proportions.
                    int newWidth = Math.min(width, DeviceUtil.getMaxWidth());
                    int newHeight = Math.min(height, DeviceUtil.getMaxHeight());
                    if (webViewLy != null) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newHeight, newWidth);
                        webViewLy.setLayoutParams(layoutParams);
                        // 将弹窗逆时针转90度，横过来放置
                        ObjectAnimator.ofFloat(webViewLy, "rotation", -90f).setDuration(800).start();
                        // Worked example with width 800, height 1200, getMaxWidth 1920 and
                        // getMaxHeight 1080: newWidth is 800 and newHeight is 1080, so the box is
                        // 1080 wide and 800 high. It is shifted by X = -(1080-1920)/2 = 420 and Y
                        // = (1080-800)/2 = 140, using integer division. The offsets apply at once,
                        // while the rotation animates over 800 ms.
                        webViewLy.setTranslationX(-(newHeight - DeviceUtil.getMaxWidth()) / 2);
                        webViewLy.setTranslationY((DeviceUtil.getMaxHeight() - newWidth) / 2);
                    }
                }
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
                // The mirrored case: a portrait screen with mode "1" turns the box 90° clockwise,
                // with the same clamping, swapped sizes and offsets.
                if (mLandscape.equals("1")) {
                    int newWidth = Math.min(width, DeviceUtil.getMaxWidth());
                    int newHeight = Math.min(height, DeviceUtil.getMaxHeight());
                    if (webViewLy != null) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newHeight, newWidth);
                        webViewLy.setLayoutParams(layoutParams);
                        // 将弹窗顺时针转90度，横过来放置
                        ObjectAnimator.ofFloat(webViewLy, "rotation", 90f).setDuration(800).start();
                        webViewLy.setTranslationX(-(newHeight - DeviceUtil.getMaxWidth()) / 2);
                        webViewLy.setTranslationY((DeviceUtil.getMaxHeight() - newWidth) / 2);
                    }
                }
            }
        }

        // Outside taps close the popup only when isClickClose is set; otherwise outsideView gets
        // no listener. After a payment, a tap enters the waiting flow instead of closing directly.
        if (isClickClose) {
            outsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //支付后点击弹窗外部
                    if (null != mOrderExtraIRsult) {
                        continuePay();
                    } else {
                        GameSdkHandler.removePopupFrame(false);
                    }
                }

            });
        }
        // Configured before the first loadUrl so that the bridge and the URL interception apply
        // from the first page.
        initWebview(webView, isAlpha);

        // An empty url leaves BASE_URL unset and the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            BASE_URL = url;
            refreshWebView();
        }
        // Always wired, even when isShowCloseBtn hid the button. It follows the same
        // payment-or-close rule as outside taps.
        webViewCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付后点击关闭
                if (null != mOrderExtraIRsult) {
                    continuePay();
                } else {
                    GameSdkHandler.removePopupFrame(false);
                }
            }

        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(WebView webView, boolean isTransparent) {
        webView.getSettings().setJavaScriptEnabled(true);
        // 不使用缓存，保证和服务器的同步
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        // 设置滚动条
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Below API 17 the page could reach every public method of the bridge, getClass() included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes JsInterface to page scripts under the name WyGameSdk. On devices below API
            // 17, pages get no bridge at all.
            webView.addJavascriptInterface(new JsInterface(getActivity()), "WyGameSdk");
        }
        // 允许JS自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //关闭localstorage
        webView.getSettings().setDomStorageEnabled(false);
        //透明背景
        if (isTransparent) {
            // Both the view color and its background drawable's alpha are cleared, so the popup's
            // own layout shows behind the page.
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getBackground().setAlpha(0);
        }
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            // Checks run top to bottom and the first match wins, so a prefix must come before any
            // shorter prefix it starts with. Returning true stops the WebView from loading the
            // URL. Only http and https URLs fall through to the default handling; any other
            // unmatched URL is swallowed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                if (url.equals(CommonUtils.getString(CommonUtils.getResourceId("wy_switch_account_url", "string")))) {
                    if (null != GameSdkHandler.currentActivity) {
                        // Needs a current activity to show the confirmation; without one, the URL
                        // is swallowed with nothing shown. On confirm, it removes the sidebar,
                        // notifies the switch-account listener, notifies the web game page when
                        // switchAccountUrl is set and shown, and also switches account in
                        // full-screen mode. The dialog is dismissed whichever button is pressed.
                        new CommonDialog(
                                GameSdkHandler.currentActivity,
                                true,
                                CommonUtils.getResourceId("wy_my_dialog", "style"),
                                CommonUtils.getString(CommonUtils.getResourceId("wy_switch_account_hint", "string")),
                                new CommonDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            FloatingMagnetView.removeFloatBallSidebar();
                                            if (null != WyGame.sSwitchAccountListener) {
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
                                })
                                .setPositiveButton(CommonUtils.getString(CommonUtils.getResourceId("wy_game_confirm", "string")))
                                .setNegativeButton(CommonUtils.getString(CommonUtils.getResourceId("wy_game_cancel", "string")))
                                .setTitle(CommonUtils.getString(CommonUtils.getResourceId("wy_is_switch_account", "string")))
                                .show();
                    }
                    return true;
                } else if (url.equals(CommonUtils.getString(CommonUtils.getResourceId("wy_re_login_url", "string")))) {
                    // Removes the popup first, tells any listener the user logged out, then
                    // switches account without asking, unlike the confirmed switch above.
                    GameSdkHandler.removePopupFrame(false);
                    if (null != WyGame.sSwitchAccountListener) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_bind_phone_url", "string")))) {
                    // This and the change-password route close the popup before opening the native
                    // screen.
                    GameSdkHandler.removePopupFrame(false);
                    GameSdkHandler.showBindPhone();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_change_password_url", "string")))) {
                    GameSdkHandler.removePopupFrame(false);
                    GameSdkHandler.showChangePassword();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_call_phone_url", "string")))) {
                    // Everything after the prefix is passed to dialNumber as the number, without
                    // URL decoding.
                    CommonUtils.dialNumber(url.substring(CommonUtils.getString(CommonUtils.getResourceId("wy_call_phone_url", "string")).length()));
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_open_other_url", "string")))) {
                    // The URL is decoded before the prefix is cut off, so the prefix length is
                    // measured on decoded text. If the decoded URL contains .apk anywhere, the
                    // rest is sent as the download url extra to DownloadService; otherwise it goes
                    // to CommonUtils.openUrl.
                    url = CommonUtils.urlDecode(url);
                    int start = CommonUtils.getString(CommonUtils.getResourceId("wy_open_other_url", "string")).length();
                    String downloadUrl = url.substring(start);
                    if (url.contains(".apk")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        ComponentName componentName = new ComponentName(CommonUtils.getContext().getPackageName(),
                                DownloadService.class.getName());
                        intent.setComponent(componentName);
                        intent.putExtra(CommonUtils.getString(CommonUtils.getResourceId("wy_key_download_url", "string")),
                                downloadUrl);
                        CommonUtils.getContext().startService(intent);
                    } else {
                        CommonUtils.openUrl(downloadUrl);
                    }
                    return true;
                } else if (url.equals(CommonUtils.getString(CommonUtils.getResourceId("wy_app_back", "string")))) {
                    // Action 是 back   关闭弹窗
                    GameSdkHandler.removePopupFrame(true);
                    // The back and close routes are the only places in this class that pass true
                    // to removePopupFrame; every other close passes false.
                    return true;
                } else if (url.equals(CommonUtils.getString(CommonUtils.getResourceId("wy_app_close", "string")))) {
                    // Action 是 close  关闭弹窗
                    GameSdkHandler.removePopupFrame(true);
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_app_wx_login", "string")))) {
                    // Action 是 wechat_login 使用微信登陆
                    SdkConfig.wxAppId = GzipUtils.decodeString(url.substring(
                            CommonUtils.getString(CommonUtils.getResourceId("wy_app_wx_login", "string")).length()));
                    // The app id is the rest of the URL after the prefix, passed through
                    // GzipUtils.decodeString. It is stored globally in SdkConfig.wxAppId before
                    // this check, so it replaces any earlier id even when the result is empty.
                    if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
                        // 注册到微信
                        api = WXAPIFactory.createWXAPI(CommonUtils.getContext(), SdkConfig.wxAppId, false);
                        api.registerApp(SdkConfig.wxAppId);
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_no_install_wx", "string")));
                        } else {
                            // The sidebar's back handling is switched off before the auth request
                            // is sent to the WeChat client.
                            FloatBallSidebarFrameLayout.isBackEnable = false;
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                        }
                    } else {
                        ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_wx_login_parameter_error", "string")));
                    }
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") ||
                        url.startsWith("alipay")) {
                    // 打开微信、支付宝客户端
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from
                        // the application context rather than an activity. If no installed app
                        // handles the scheme, the user sees a toast instead.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CommonUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_copy_text", "string")))) {
                    try {
                        // 获得粘贴板的服务，准备粘贴
                        ClipboardManager cmb = (ClipboardManager) CommonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The text after the prefix is URL-decoded twice, so a page must encode it
                        // twice; for example, "%2541" becomes "%41" and then "A". Any failure is
                        // only logged, and the URL still counts as handled.
                        ClipData clip = ClipData.newPlainText("Label", CommonUtils.urlDecode(CommonUtils.urlDecode(url.substring(CommonUtils.getString(CommonUtils.getResourceId("wy_copy_text", "string")).length()))));
                        cmb.setPrimaryClip(clip);
                        ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_copy_success", "string")));
                    } catch (Exception e) {
                        Logger.logError("copy text error");
                    }
                    return true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    // 打开QQ
                    try {
                        // Same launch and fallback as the payment schemes above.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CommonUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showError(CommonUtils.getString(CommonUtils.getResourceId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (CommonUtils.getString(CommonUtils.getResourceId("wy_return_game", "string")).endsWith(url)) {
                    // Action是go_game   重新加载webView
                    refreshWebView();
                    // Matches when the resource string ends with the whole requested URL, the
                    // reverse of the prefix checks. It reloads BASE_URL, not the clicked URL.
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_popup_web_view", "string")))) {
                    // The full URL is handed to GameSdkHandler to interpret.
                    GameSdkHandler.handlePopupUri(url);
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_open_center", "string")))) {
                    // The url query parameter is URL-decoded before the sidebar opens; without it,
                    // the sidebar opens with an empty string. The popup closes only when action is
                    // exactly "close".
                    Uri uri = Uri.parse(url);

                    String webUrl = UriParamUtils.getParam(uri, "url");
                    String action = UriParamUtils.getParam(uri, "action");

                    if (!TextUtils.isEmpty(webUrl)) {
                        FloatingMagnetView.initFloatBallSidebar(CommonUtils.urlDecode(webUrl));
                    } else {
                        FloatingMagnetView.initFloatBallSidebar("");
                    }
                    // action为close时关闭弹窗
                    if (action.equals("close")) {
                        GameSdkHandler.removePopupFrame(false);
                    }
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_close_center", "string")))) {
                    FloatingMagnetView.removeFloatBallSidebar();
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_app_wx_share", "string")))) {
                    // 微信分享
                    ClickActionHandler.handleAction(url);
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_pay_continue", "string")))) {
                    //点击继续
                    if (null != mOrderExtraIRsult) {
                        // With a pending payment callback, continue and cancel run the payment
                        // flow; without one, both simply close the popup.
                        continuePay();
                    } else {
                        GameSdkHandler.removePopupFrame(false);
                    }
                    return true;
                } else if (url.startsWith(CommonUtils.getString(CommonUtils.getResourceId("wy_click_pay_cancel", "string")))) {
                    if (null != mOrderExtraIRsult) {
                        cancelPay();
                    } else {
                        GameSdkHandler.removePopupFrame(false);
                    }
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // The default handling returns false, so the WebView loads ordinary web links
                    // inside the popup.
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar shows on each page start and hides on finish or error, so a failed load
                // does not leave it spinning.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mProgressBar.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground while waiting calls hideLoadingDialog, which also clears the
        // payment callback and dismisses the popup. With no waiting dialog, nothing happens.
        if (null != mProgressDialog) {
            hideLoadingDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same as onStop, but reached earlier in the lifecycle.
        if (null != mProgressDialog) {
            hideLoadingDialog();
        }
    }

    /***
     * 重新刷新webView
     */
    public void refreshWebView() {
        // Reloads the page the popup opened with, not the current one. It needs BASE_URL from
        // initView and a WebView that onRemove has not yet destroyed.
        webView.loadUrl(BASE_URL);
    }

    /***
     * 点击继续
     */
    private void continuePay() {
        // A coin_h5 payment ends by dismissing the popup straight away. Every other type,
        // including a null or empty one, shows the waiting dialog, whose timer setup reports
        // success.
        if (!TextUtils.isEmpty(mPayType) && mPayType.equals("coin_h5")) {
            //h5支付直接关闭弹窗
            GameSdkHandler.dismissPopup();
        } else {
            showLoadingDialog(getActivity(), "正在等待支付中...");
        }
    }

    private void cancelPay() {
        // The flag must be set before dismissing, so that any result report made afterwards
        // becomes onFail.
        isCancelPay = true;
        GameSdkHandler.dismissPopup();
    }


    /**
     * 显示dialog
     *
     * @param msg msg
     */
    public void showLoadingDialog(Context context, String msg) {
        // Created once with the given context and reused afterwards; later calls change only the
        // message. It is non-cancelable, so back cannot close it, and hideLoadingDialog is what
        // closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        /***每次显示时重新定时进度条*/
        schedulerHideTimer();
    }

    /**
     * 关闭等待对话框
     */
    public void hideLoadingDialog() {
        // The callback is cleared first, so a later callBackPayState, such as the one in onRemove,
        // finds null and reports nothing. The popup is dismissed only if the waiting dialog was
        // still showing, so a second call does nothing.
        if (null != mOrderExtraIRsult) {
            mOrderExtraIRsult = null;
        }
        if (mHideTimer != null) {
            mHideTimer.cancel();
            mHideTimer = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            GameSdkHandler.dismissPopup();
        }
    }

    /**
     * 定时器 隐藏加载框
     */
    public void schedulerHideTimer() {
        // The result is reported as soon as waiting starts, not when the timer fires. The timer
        // only closes the dialog after the wy_delayed_pay_duration integer resource, which
        // Timer.schedule reads as milliseconds. TimerTask runs on the timer's own thread, hence
        // the Handler message.
        callBackPayState();
        mHideTimer = new Timer();
        mHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_HIDE_LOADING;
                handler.sendMessage(msg);
            }
        }, CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_delayed_pay_duration", "integer")));
    }


    /***
     * 支付完成后，不管成功与否，都需要回调
     */
    private void callBackPayState() {
        // Reports nothing when there is no callback. With one, it calls onSuccess unless
        // cancelled; otherwise it calls onFail and resets the flag. The callback itself stays set,
        // so calling this twice reports twice.
        if (null != mOrderExtraIRsult) {
            if (!isCancelPay) {
                mOrderExtraIRsult.onSuccess("");
            } else {
                mOrderExtraIRsult.onFail("");
                isCancelPay = false;
            }
        }
    }

    @Override
    public void setPresenter(Popup.Presenter presenter) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMsg(String s) {
        ToastUtils.show(s);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 移除window
     */
    public void onRemove() {
        // Reports the payment state before teardown, so a cancelled payment reaches onFail. After
        // destroy the WebView cannot be used again, so refreshWebView must not be called
        // afterwards.
        callBackPayState();
        webView.removeAllViews();
        webView.destroy();
        dismiss();
    }

}
