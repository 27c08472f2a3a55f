/*
 * Runs init as a chain of steps. onCreate checks the app id and secret, loads the channel values,
 * and waits for the phone permission answer on Android 6 to 9. sendInit then posts the request,
 * and InitObserver handles the answer. On "ok", applyResult and applyConfig fill SdkConfig and
 * SpHelper before the game's success callback, and afterInit runs after it. The singleton keeps
 * the last activity and the isLaunch and waitingForPermission flags between these calls, so the
 * host must forward permission answers and call initOnResume and initOnStop from every game page.
 */
package com.lorlenix.wygamesdk.init;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import io.reactivex.annotations.NonNull;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitActions;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitApiList;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfig;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitDocker;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitServer;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkin;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLogin;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkinLoginRegister;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.utils.ChannelConfig;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.RequestParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * SDK 初始化流程：读取渠道信息，发送初始化请求，把应答中的接口地址与配置写入 SdkConfig 和 SpHelper，
 * 再通过 GameSdkHandler.initCallBack 通知游戏。也负责每个页面的悬浮球挂载（initOnResume / initOnStop）。
 * <p>
 * Init answer: status "ok" → configured, init succeeds; status "redirect" → init is sent again to
 * its url (RetrofitUtils.redirectInit); any other status → init fails with errmsg.
 * actions of the answer: "app_list" (report the installed apps to its url), "open_close" and
 * "boost" (the report URLs of the open/close times and of the boost text).
 */
public class InitUtil {

    /**
     * Whether the float ball should be visible: false while an SDK dialog covers the game, true
     * once it is closed. initOnResume shows the ball again only when it is true.
     */
    public static boolean isShowFloatBall = false;

    /**
     * onRequestPermissionsResult reacts to this code only while waitingForPermission is set. An
     * answer that arrives with this code at any other time is ignored.
     */
    public static final int PERMISSION_REQUEST_CODE = 10086;
    /**
     * These constants are compared with equals against each action's type. Any other type is
     * ignored.
     */
    public static final String ACTION_APP_LIST = "app_list";
    public static final String ACTION_OPEN_CLOSE = "open_close";
    public static final String ACTION_BOOST = "boost";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile InitUtil sInstance;

    /**
     * The last activity passed to onCreate or initOnResume. sendInit reads the orientation from
     * it.
     */
    private Activity activity;
    /**
     * Cleared after the first successful init that follows an onCreate(activity, true), so the app
     * open is recorded once per launch.
     */
    private boolean isLaunch = true;
    /**
     * Set while the permission request is pending, so only one answer continues init.
     */
    private boolean waitingForPermission = false;

    private InitUtil() {
    }

    /**
     * Checks for null twice, outside and inside the lock, so the lock is taken only until the
     * instance exists.
     */
    public static InitUtil getInstance() {
        if (sInstance == null) {
            synchronized (InitUtil.class) {
                if (sInstance == null) {
                    sInstance = new InitUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts init for the game's activity. isLaunch: this init runs as the game starts, so the
     * start is reported as an app open once init succeeds. The orientation is read from the
     * activity.
     */
    public void onCreate(Activity activity, boolean isLaunch) {
        this.activity = activity;
        this.isLaunch = isLaunch;
        // login() may start init again after a failure; the app id and key of the last
        // WyGame.init are then taken from the preferences.
        GameSdkHandler.initState = 1;
        if (TextUtils.isEmpty(SdkConfig.appId)) {
            SdkConfig.appId = SpHelper.getInstance().getString("WY_APP_ID");
        }
        if (TextUtils.isEmpty(SdkConfig.appSecret)) {
            SdkConfig.appSecret = SpHelper.getInstance().getString("WY_APP_SECRET");
        }
        // The check runs after the preference fallback, so it fails only when both sources are
        // empty. It reports the error through initCallBack and sends no request.
        if (TextUtils.isEmpty(SdkConfig.appId) || TextUtils.isEmpty(SdkConfig.appSecret)) {
            GameSdkHandler.initCallBack.onFail(getString("wy_init_parameter_error"));
            return;
        }
        // Runs before the permission check, so the channel values are in SdkConfig even while init
        // waits for the answer.
        loadChannelConfig();
        // The device ids (IMEI) of the init request need the phone permission; apps may read them
        // only before Android 10. Init goes on when the answer to the request arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && activity != null
                && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Init pauses here. sendInit runs only from onRequestPermissionsResult, so if the host
            // never forwards that answer, no init request is sent.
            waitingForPermission = true;
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
            return;
        }
        sendInit();
    }

    /**
     * Gets the permission answers before the channel does; the answer to init's own request
     * continues init, whether the permission was granted or not.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Clearing the flag first makes a repeated answer start init only once. Granted and denied
        // answers both continue init.
        if (requestCode == PERMISSION_REQUEST_CODE && waitingForPermission) {
            waitingForPermission = false;
            sendInit();
        }
    }

    /**
     * Every resume of a game page: it becomes the current activity and hosts the SDK's floating
     * views (float ball, marquee, pop-up, test frame); the ball shows again unless an SDK dialog
     * is open.
     */
    public void initOnResume(Activity activity) {
        // A null page is ignored, so the stored activity and the attached views stay on the
        // previous page.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        GameSdkHandler.currentActivity = activity;
        // The four views are attached on every resume, so they follow whichever game page is in
        // front.
        FloatingView.get().attach(activity);
        MarqueeFrameView.get().attach(activity);
        PopupFrameView.get().attach(activity);
        TestFrameView.get().attach(activity);
        // The flag starts false, so the ball is not shown here until other code sets it to true.
        if (isShowFloatBall) {
            GameSdkHandler.showFloatBallView();
        }
    }

    /**
     * Every stop of a game page: when the whole app went to the background the float ball is
     * hidden; initOnResume brings it back.
     */
    public void initOnStop() {
        // A page that stops while the app is still in the foreground, for example when switching
        // between game pages, keeps the ball.
        if (!WyGame.isForeground) {
            GameSdkHandler.hideFloatBall();
        }
    }

    /**
     * Runs on every onCreate and overwrites the previous values. Each null getter result is stored
     * as "".
     */
    private void loadChannelConfig() {
        ChannelConfig channel = ChannelConfig.getInstance();
        SdkConfig.packageId = nonNull(channel.getPackageId());
        SdkConfig.campaignId = nonNull(channel.getCampaignId());
        SdkConfig.versionId = nonNull(channel.getVersionId());
        SdkConfig.sdkVersion = nonNull(channel.getSdkVersion());
        SdkConfig.gdtUid = nonNull(channel.getGdtUid());
        SdkConfig.gdtAppKey = nonNull(channel.getGdtAppKey());
        SdkConfig.ttAppId = nonNull(channel.getTtAppId());
        SdkConfig.ttChannelId = nonNull(channel.getTtChannelId());
        SdkConfig.bdAppId = nonNull(channel.getBdAppId());
        SdkConfig.bdAppKey = nonNull(channel.getBdAppKey());
        SdkConfig.ucAppId = nonNull(channel.getUcAppId());
        SdkConfig.ucAppName = nonNull(channel.getUcAppName());
        SdkConfig.ucChannelId = nonNull(channel.getUcChannelId());
        SdkConfig.parameterOne = nonNull(channel.getAdParameterOne());
        SdkConfig.parameterTwo = nonNull(channel.getAdParameterTwo());
        SdkConfig.parameterThree = nonNull(channel.getAdParameterThree());
        SdkConfig.parameterFour = nonNull(channel.getAdParameterFour());
        SdkConfig.parameterFive = nonNull(channel.getAdParameterFive());
    }

    private void sendInit() {
        // A null activity, or any orientation other than landscape, gives landscape false.
        boolean landscape = activity != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // The body is built once and reused for a redirect, so the redirected request carries the
        // same parameters.
        String body = RequestParamsBuilder.getInstance().buildInitParams(landscape);
        RetrofitUtils.getInstance().init(body, new InitObserver(body, false));
    }

    /**
     * redirected allows only one redirect hop. A second "redirect" answer falls into the failure
     * branch and reports its errmsg or the network error text.
     */
    private class InitObserver extends WyObserver<ResponseBody> {
        private final String body;
        private final boolean redirected;

        InitObserver(String body, boolean redirected) {
            this.body = body;
            this.redirected = redirected;
        }

        @Override
        public void onNext(@NonNull ResponseBody responseBody) {
            super.onNext(responseBody);
            ResultInitBody result;
            // An answer that cannot be parsed is treated like a missing answer and reported as a
            // network error.
            try {
                result = getBody(ResultInitBody.class);
            } catch (Exception e) {
                Logger.logLongError("init answer: " + e);
                result = null;
            }
            if (result == null) {
                GameSdkHandler.initCallBack.onFail(getString("wy_net_work_error"));
            } else if ("ok".equals(result.getStatus())) {
                // SdkConfig is filled before onSuccess, so the game's success callback already
                // sees the endpoints and skin. afterInit runs after the game has been told.
                applyResult(result);
                GameSdkHandler.initCallBack.onSuccess(getString("wy_init_success"));
                afterInit(result.getActions());
            } else if ("redirect".equals(result.getStatus()) && !redirected && !TextUtils.isEmpty(result.getUrl())) {
                SdkConfig.redirectInitUrl = result.getUrl();
                SpHelper.getInstance().put("wyRedirectUrl", result.getUrl());
                RetrofitUtils.getInstance().redirectInit(body, new InitObserver(body, true));
            } else {
                // An empty errmsg is replaced by the generic network error text.
                GameSdkHandler.initCallBack.onFail(TextUtils.isEmpty(result.getErrmsg())
                        ? getString("wy_net_work_error") : result.getErrmsg());
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            super.onError(e);
            Logger.logLongError("init: " + e);
            // The base URL is chosen once per process; the next start tries the next host.
            int index = CommonUtils.parseIntOrDefault(SpHelper.getInstance().getString(RetrofitUtils.BASE_URL_INDEX, "0"), 0);
            SpHelper.getInstance().put(RetrofitUtils.BASE_URL_INDEX, String.valueOf((index + 1) % RetrofitUtils.BaseUrlLists.size()));
            GameSdkHandler.initCallBack.onFail(getString("wy_net_work_error"));
        }
    }

    /**
     * Copies the init answer into SdkConfig, and the values that have a preference fallback also
     * into SpHelper.
     */
    private void applyResult(ResultInitBody result) {
        // Without an api_list, every endpoint and its preference keeps its previous value. With
        // one, each missing entry becomes "" through save.
        ResultInitApiList api = result.getApi_list();
        if (api != null) {
            SdkConfig.registerUrl = save("BaseUrlRegister", api.getRegister());
            SdkConfig.loginUrl = save("BaseUrlLogin", api.getLogin());
            SdkConfig.guestLoginUrl = save("BaseUrlGuestLogin", api.getLogin_guest());
            SdkConfig.tokenLoginUrl = save("BaseUrlTokenLogin", api.getLogin_token());
            SdkConfig.mobileLoginUrl = save("BaseUrlMobileLogin", api.getLogin_mobile());
            SdkConfig.wxLoginUrl = save("BaseUrlWxLogin", api.getLogin_weixin());
            SdkConfig.oneClickLoginUrl = save("BaseUrlOneClickLogin", api.getLogin_one_click());
            SdkConfig.smsCodeUrl = save("BaseUrlSmscode", api.getSms_code());
            SdkConfig.bindPhoneUrl = save("BaseUrlBindPhone", api.getMobile());
            SdkConfig.createOrderUrl = save("BaseUrlCreateOrder", api.getOrder());
            SdkConfig.checkOrderUrl = save("BaseUrlCheckOrder", api.getOrder_check());
            SdkConfig.orderExtraUrl = save("BaseUrlOrderExtra", api.getOrder_extra());
            SdkConfig.coinOrderUrl = save("BaseUrlCoinOrder", api.getCoin_order());
            SdkConfig.coinOrderCheckUrl = save("BaseUrlCoinOrderCheck", api.getCoin_order_check());
            SdkConfig.coinOrderExtraUrl = save("BaseUrlCoinOrderExtra", api.getCoin_order_extra());
            SdkConfig.sendRoleInfoUrl = save("BaseUrlSendRoleInfo", api.getRole());
            SdkConfig.realNameUrl = save("BaseUrlRealName", api.getReal_name());
            SdkConfig.resetPasswordUrl = save("BaseUrlResetPassword", api.getPassword_reset());
            SdkConfig.changePasswordUrl = save("BaseUrlChangePassword", api.getPassword_change());
            SdkConfig.wxBindUrl = save("BaseUrlWxBind", api.getWeixin_auth());
            SdkConfig.subscribeUrl = save("BaseUrlSubscribe", api.getSubscribe());
            SdkConfig.baseUrlSubscribe = SdkConfig.subscribeUrl;
            SdkConfig.adViewUrl = save("BaseUrlAdView", api.getAdview());
        }
        // Only open_close and boost are stored here. app_list is handled in afterInit, after the
        // success callback.
        if (result.getActions() != null) {
            for (ResultInitActions action : result.getActions()) {
                if (ACTION_OPEN_CLOSE.equals(action.getType())) {
                    SdkConfig.openCloseAppUrl = save("BaseUrlOpenCloseApp", action.getUrl());
                } else if (ACTION_BOOST.equals(action.getType())) {
                    SdkConfig.boostUrl = save("BaseUrlBoost", action.getUrl());
                }
            }
        }
        // On an "ok" answer, url is the game page. An empty url leaves both game URL fields as
        // they were.
        if (!TextUtils.isEmpty(result.getUrl())) {
            SdkConfig.h5GameUrl = result.getUrl();
            SdkConfig.webGameUrl = result.getUrl();
        }
        // The device id is stored only when non-empty, so an earlier id survives an answer without
        // one.
        if (result.getDevice() != null && !TextUtils.isEmpty(result.getDevice().getId())) {
            SpHelper.getInstance().put(RequestParamsBuilder.KEY_DEVICE_ID, result.getDevice().getId());
        }
        ResultInitServer server = result.getServer();
        if (server != null) {
            SdkConfig.serverVersion = nonNull(server.getVersion());
            SdkConfig.serverTimestamp = nonNull(server.getTimestamp());
            SdkConfig.productId = nonNull(server.getProduct_id());
            SdkConfig.runEnv = nonNull(server.getRun_env());
            SdkConfig.sdkEnv = SdkConfig.runEnv;
            // testEnv is switched on only when run_env is exactly "test", and recomputed whenever
            // the server part is present.
            GameSdkHandler.testEnv = "test".equals(SdkConfig.runEnv);
        }
        if (result.getExtend() != null && result.getExtend().getAliyun() != null) {
            // The one secret is copied into three fields that different callers read.
            String secret = nonNull(result.getExtend().getAliyun().getOne_click_secret());
            SdkConfig.fastLoginSecretKey = secret;
            SdkConfig.fastLoginKey = secret;
            SdkConfig.oneClickKey = secret;
        }
        // Runs last. Its early returns for a missing config, skin or login part skip only the
        // settings that follow them.
        applyConfig(result.getConfig());
    }

    private void applyConfig(ResultInitConfig config) {
        if (config == null) {
            return;
        }
        SdkConfig.pendingAutoVisitorLogin = "1".equals(config.getAuto_login());
        ResultInitDocker docker = config.getDocker();
        if (docker != null) {
            // Any status other than "1", a missing one included, disables the float ball.
            SdkConfig.floatBallDisabled = !"1".equals(docker.getStatus());
            SdkConfig.floatImageUrl = save("sFloatImageUrl", docker.getImage());
            SdkConfig.floatHideLeftImageUrl = save("sFloatHideLeftImageUrl", docker.getLeft_image());
            SdkConfig.floatHideRightImageUrl = save("sFloatHideRightImageUrl", docker.getRight_image());
            // The offsets change only when the red dot has an offset part. Otherwise they keep
            // their previous values.
            if (docker.getRed_dot() != null) {
                SdkConfig.floatRedDotImageUrl = nonNull(docker.getRed_dot().getImage());
                if (docker.getRed_dot().getOffset() != null) {
                    SdkConfig.redDotOffsetX = CommonUtils.parseIntOrDefault(docker.getRed_dot().getOffset().getX(), 0);
                    SdkConfig.redDotOffsetY = CommonUtils.parseIntOrDefault(docker.getRed_dot().getOffset().getY(), 0);
                }
            }
        }
        if (config.getService() != null) {
            SdkConfig.customerServicePhone = nonNull(config.getService().getPhone());
            // The service phone number is kept under two names with the same value.
            SdkConfig.customerPhone = SdkConfig.customerServicePhone;
            SdkConfig.customerQq = nonNull(config.getService().getQq());
            SdkConfig.customerServiceUrl = nonNull(config.getService().getUrl());
        }
        if (config.getUser_center() != null) {
            SdkConfig.floatH5Url = save("sFloatH5Url", config.getUser_center().getUrl());
            SdkConfig.floatWidth = save("sFloatH5Width", config.getUser_center().getWidth());
        }
        // A missing adaption or skin ends here. The docker, service and user centre values set
        // above stay, and the skin fields keep their earlier values.
        ResultInitSkin skin = config.getAdaption() == null ? null : config.getAdaption().getSkin();
        if (skin == null) {
            return;
        }
        SdkConfig.defaultLogoUrl = save("wyLogoImUrl", skin.getLogo());
        SdkConfig.logoImageUrl = SdkConfig.defaultLogoUrl;
        if (skin.getTheme() != null) {
            SdkConfig.themeColor = nonNull(skin.getTheme().getColor());
            SdkConfig.textColor = skin.getTheme().getFont() == null ? "" : nonNull(skin.getTheme().getFont().getColor());
            SdkConfig.roundedBgColor = skin.getTheme().getBackground() == null ? "" : nonNull(skin.getTheme().getBackground().getColor());
        }
        ResultInitSkinLogin login = skin.getLogin();
        if (login == null) {
            return;
        }
        // One variable serves all five entries in turn. The helpers and the null checks turn an
        // absent entry into false and "", and save then writes that "" to the icon preference.
        ResultInitSkinLoginRegister entry = login.getGuest();
        SdkConfig.visitorLoginEnabled = isOn(entry);
        SdkConfig.visitorLoginIconUrl = save("wyGuestLoginImUrl", entry == null ? "" : entry.getImage());
        SdkConfig.visitorLoginText = labelText(entry);
        SdkConfig.visitorLoginTextColor = labelColor(entry);
        entry = login.getRegister();
        SdkConfig.accountRegisterEnabled = isOn(entry);
        SdkConfig.accountRegisterIconUrl = save("wyRegisterLoginImUrl", entry == null ? "" : entry.getImage());
        SdkConfig.accountRegisterText = labelText(entry);
        SdkConfig.accountRegisterTextColor = labelColor(entry);
        entry = login.getMobile();
        SdkConfig.mobileLoginEnabled = isOn(entry);
        SdkConfig.mobileLoginIconUrl = save("wyMobileLoginImUrl", entry == null ? "" : entry.getImage());
        SdkConfig.mobileLoginText = labelText(entry);
        SdkConfig.mobileLoginTextColor = labelColor(entry);
        entry = login.getWeixin();
        SdkConfig.wxLoginEnabled = isOn(entry);
        SdkConfig.wxLoginIconUrl = save("wyWxLoginImUrl", entry == null ? "" : entry.getImage());
        SdkConfig.wxLoginText = labelText(entry);
        SdkConfig.wxLoginTextColor = labelColor(entry);
        // app_id is read from getWeixin again because the entry variable is typed as the register
        // entry, which has no app_id.
        SdkConfig.wxAppId = save("wxAppId", login.getWeixin() == null ? "" : login.getWeixin().getApp_id());
        entry = login.getOne_click();
        SdkConfig.fastLoginEnabled = isOn(entry);
        SdkConfig.oneClick = SdkConfig.fastLoginEnabled;
        SdkConfig.fastLoginIconUrl = save("wyFastLoginImUrl", entry == null ? "" : entry.getImage());
        SdkConfig.fastLoginText = labelText(entry);
        SdkConfig.fastLoginTextColor = labelColor(entry);
    }

    /**
     * After a successful init: the boost kept while init ran, the start of the game as an app
     * open, and the app list when the answer asks for it.
     */
    private void afterInit(List<ResultInitActions> actions) {
        // A boost text kept in the preference "boost" is cleared before it is saved, so a later
        // init does not handle it again.
        String boost = SpHelper.getInstance().getString("boost");
        if (!TextUtils.isEmpty(boost)) {
            SpHelper.getInstance().put("boost", "");
            DeviceUtil.saveBoost(boost);
        }
        if (isLaunch) {
            isLaunch = false;
            // The open time is passed as milliseconds in text, with an empty second value.
            DeviceUtil.saveTimestamps(String.valueOf(System.currentTimeMillis()), "");
        }
        if (actions != null) {
            for (ResultInitActions action : actions) {
                // Each app_list action with a non-empty url sends the app list, so two such
                // actions send it twice.
                if (ACTION_APP_LIST.equals(action.getType()) && !TextUtils.isEmpty(action.getUrl())) {
                    DeviceUtil.sendAppList(action.getUrl());
                }
            }
        }
    }

    /**
     * Only the exact text "1" enables an entry. "0", null or a missing entry give false.
     */
    private static boolean isOn(ResultInitSkinLoginRegister entry) {
        return entry != null && "1".equals(entry.getStatus());
    }

    private static String labelText(ResultInitSkinLoginRegister entry) {
        // Returns "" when the entry, its label or the label text is missing. labelColor follows
        // the same rule for the colour.
        return entry == null || entry.getLabel() == null ? "" : nonNull(entry.getLabel().getText());
    }

    private static String labelColor(ResultInitSkinLoginRegister entry) {
        return entry == null || entry.getLabel() == null ? "" : nonNull(entry.getLabel().getColor());
    }

    /**
     * Keeps the value under its preference key too (what RetrofitUtils and the screens fall back
     * to) and returns it, "" for null.
     */
    private static String save(String key, String value) {
        // A null value is stored as "", so a missing value also clears the preference it falls
        // back to.
        String v = nonNull(value);
        SpHelper.getInstance().put(key, v);
        return v;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String getString(String name) {
        // Looks up the string resource by its name at runtime, with the resource type "string".
        return CommonUtils.getString(CommonUtils.getResourceId(name, "string"));
    }
}
