package com.lorlenix.wygamesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqBindPhone.ReqBindPhoneBody;
import com.lorlenix.wygamesdk.bean.req.ReqBoostSend.ReqBoostSendBody;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrder;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitBody;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitDevice;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitExtend;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqOpenCloseApp.ReqOpenCloseAppBody;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;
import com.lorlenix.wygamesdk.bean.req.ReqRealName.ReqRealNameBody;
import com.lorlenix.wygamesdk.bean.req.ReqRegister.ReqRegisterBody;
import com.lorlenix.wygamesdk.bean.req.ReqResetPwd.ReqResetPwdBody;
import com.lorlenix.wygamesdk.bean.req.ReqSendApl.ReqSendAplBody;
import com.lorlenix.wygamesdk.bean.req.ReqSmsCodeBody.ReqSmsCodeBody;
import com.lorlenix.wygamesdk.bean.req.ReqWxBind.ReqWxBindBody;
import com.lorlenix.wygamesdk.bean.req.ReqWxBind.ReqWxBindWeixin;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.system.ShellUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 请求参数构建：每个方法返回一个请求的 JSON 文本（RetrofitUtils 再做 gzip 与签名）。
 * Every body carries the common parts app, device and sdk and a timestamp (seconds, as text);
 * requests made for a user carry user {user_id, token}. Bodies with a request bean are that bean;
 * the others are plain key maps in the beans' snake_case style.
 */
public class RequestParamsBuilder {
    /** SpHelper key of this installation's device id (created on first use). */
    public static final String KEY_DEVICE_ID = "WY_DEVICE_ID";

    private static volatile RequestParamsBuilder sInstance;
    private final Gson gson = new Gson();

    private RequestParamsBuilder() {
    }

    public static RequestParamsBuilder getInstance() {
        if (sInstance == null) {
            synchronized (RequestParamsBuilder.class) {
                if (sInstance == null) {
                    sInstance = new RequestParamsBuilder();
                }
            }
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- init and device reports

    /**
     * 初始化参数。landscape: the game runs in landscape. The device summary is also kept in
     * SdkConfig.testEnvInfo for the diagnostics page.
     */
    public String buildInitParams(boolean landscape) {
        ReqInitExtend extend = buildInitExtend(landscape);
        SdkConfig.testEnvInfo = extend.toString();
        ReqInitDevice device = new ReqInitDevice();
        device.setId(getDeviceId());
        device.setExtend(extend);
        ReqInitBody body = new ReqInitBody();
        body.setApp(buildApp());
        body.setDevice(device);
        body.setSdk(buildSdk());
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    public String buildAplistParams(List appList, List sysList) {
        ReqSendAplBody body = new ReqSendAplBody();
        body.setApp_list(appList);
        body.setSys_list(sysList);
        body.setApp(buildApp());
        body.setDevice(buildDevice());
        body.setSdk(buildSdk());
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    public String buildOpenCloseParams(List<String> open, List<String> close) {
        ReqOpenCloseAppBody body = new ReqOpenCloseAppBody();
        body.setOpen(open);
        body.setClose(close);
        body.setApp(buildApp());
        body.setDevice(buildDevice());
        body.setSdk(buildSdk());
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    public String buildBoostParams(String boost) {
        ReqBoostSendBody body = new ReqBoostSendBody();
        body.setBoost(boost);
        body.setApp(buildApp());
        body.setDevice(buildDevice());
        body.setSdk(buildSdk());
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    /** 广告事件上报，for the logged-in user. */
    public String buildAdViewParams(String adId, String adType, String adPosition, String adPlatform, String adStatus) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ad_id", adId);
        body.put("ad_type", adType);
        body.put("ad_position", adPosition);
        body.put("ad_platform", adPlatform);
        body.put("ad_status", adStatus);
        body.put("user", buildUser(SdkConfig.uid, sessionToken()));
        return toJsonWithCommon(body);
    }

    // ---------------------------------------------------------------- account

    public String buildRegisterParams(String username, String password) {
        ReqRegisterBody body = new ReqRegisterBody();
        body.setUsername(username);
        body.setPassword(password);
        body.setApp(buildApp());
        body.setDevice(buildDevice());
        body.setSdk(buildSdk());
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    /**
     * 登录参数，for every login type. loginType: "0" guest, "1" account, "3" SMS, "4" token,
     * "5" WeChat, "6" one-click.
     * A token login ("4") sends the stored account's token, which the login paths put in SdkConfig.token.
     *
     * @param uid           user id (token login)
     * @param unused        always "" at every call
     * @param account       account name
     * @param password      password as stored (already encoded by the caller)
     * @param loginType     login type
     * @param wxCode        WeChat auth code
     * @param mobile        mobile number
     * @param smsCode       SMS code
     * @param oneClickToken token of the carrier's one-click login
     * @param oauth         channel (third-party) login data, or null
     */
    public String buildLoginParams(String uid, String unused, String account, String password, String loginType,
                                   String wxCode, String mobile, String smsCode, String oneClickToken, ReqLoginOauth oauth) {
        String token = "";
        if ("4".equals(loginType)) {
            token = SdkConfig.token;
        }
        ReqWxBindWeixin weixin = new ReqWxBindWeixin();
        weixin.setCode(wxCode);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("login_type", loginType);
        body.put("username", account);
        body.put("password", password);
        body.put("user", buildUser(uid, token));
        body.put("weixin", weixin);
        body.put("mobile", mobile);
        body.put("sms_code", smsCode);
        body.put("one_click_token", oneClickToken);
        body.put("oauth", oauth);
        return toJsonWithCommon(body);
    }

    /** 获取短信验证码。purpose: one of the wy_verification_code_* strings. */
    public String buildSmsCodeParams(String mobile, String purpose) {
        ReqSmsCodeBody body = new ReqSmsCodeBody();
        body.setMobile(mobile);
        body.setPurpose(purpose);
        body.setApp(buildApp());
        body.setDevice(buildDevice());
        body.setSdk(buildSdk());
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    /** 重置密码（短信验证码）。 */
    public String buildRecoverPwdParams(String mobile, String smsCode, String newPassword) {
        ReqResetPwdBody body = new ReqResetPwdBody();
        body.setMobile(mobile);
        body.setSms_code(smsCode);
        body.setNew_password(newPassword);
        body.setApp(buildApp());
        body.setDevice(buildDevice());
        body.setSdk(buildSdk());
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    /** 修改密码，for the logged-in user. */
    public String buildChangePwdParams(String oldPassword, String newPassword) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("old_password", oldPassword);
        body.put("new_password", newPassword);
        body.put("user", buildUser(SdkConfig.uid, sessionToken()));
        return toJsonWithCommon(body);
    }

    public String buildBindPhoneParams(String uid, String mobile, String smsCode) {
        ReqBindPhoneBody body = new ReqBindPhoneBody();
        body.setMobile(mobile);
        body.setSms_code(smsCode);
        body.setUser(buildUser(uid, sessionToken()));
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    public String buildRealNameParams(String idCard, String realName, AccountInfo accountInfo) {
        ReqRealNameBody body = new ReqRealNameBody();
        body.setReal_id(idCard);
        body.setReal_name(realName);
        body.setUser(accountInfo != null ? buildUser(accountInfo.getUid(), accountInfo.getToken())
                : buildUser(SdkConfig.uid, sessionToken()));
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    /** 微信绑定，for the logged-in user. code: the WeChat auth code. */
    public String buildWxBindParams(String code) {
        ReqWxBindWeixin weixin = new ReqWxBindWeixin();
        weixin.setCode(code);
        ReqWxBindBody body = new ReqWxBindBody();
        body.setUser(buildUser(SdkConfig.uid, sessionToken()));
        body.setWeixin(weixin);
        body.setTimestamp(timestamp());
        return gson.toJson(body);
    }

    /** 订阅消息服务（MQTT）for the given user. */
    public String buildSubscribeParams(String uid, String token) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user", buildUser(uid, token));
        return toJsonWithCommon(body);
    }

    /** 角色信息上报 */
    public String build(RoleInfo roleInfo) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("server", roleInfo.getGameServerId());
        body.put("role_id", roleInfo.getRoleId());
        body.put("role_name", roleInfo.getRoleName());
        body.put("role_level", roleInfo.getRoleLev());
        body.put("is_create_role", roleInfo.getIsCreateRole());
        body.put("user", buildUser(TextUtils.isEmpty(roleInfo.getUid()) ? SdkConfig.uid : roleInfo.getUid(), sessionToken()));
        return toJsonWithCommon(body);
    }

    // ---------------------------------------------------------------- orders

    /** 下单：order {server, item, item_id, role_*, cp_order_id, cp_extra_info, amount} and the user. */
    public String build(PaymentInfo paymentInfo) {
        ReqCreateOrder order = new ReqCreateOrder();
        order.setServer(paymentInfo.getGameServerId());
        order.setItem(paymentInfo.getProductName());
        order.setItem_id(paymentInfo.getProductId());
        order.setRole_id(paymentInfo.getRoleId());
        order.setRole_level(paymentInfo.getRoleLev());
        order.setRole_name(paymentInfo.getRoleName());
        order.setCp_order_id(paymentInfo.getCpBillNo());
        order.setCp_extra_info(paymentInfo.getExtraInfo());
        order.setAmount(paymentInfo.getOrderAmount());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("order", order);
        body.put("user", buildUser(TextUtils.isEmpty(paymentInfo.getUid()) ? SdkConfig.uid : paymentInfo.getUid(), sessionToken()));
        return toJsonWithCommon(body);
    }

    /** 查询订单状态 */
    public String build(String orderId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("order_id", orderId);
        body.put("user", buildUser(SdkConfig.uid, sessionToken()));
        return toJsonWithCommon(body);
    }

    /** 订单附加信息（支付方式的弹窗）。payType: the chosen pay method's type. */
    public String buildOrderExtra(String orderId, String payType) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("order_id", orderId);
        body.put("pay_type", payType);
        body.put("user", buildUser(SdkConfig.uid, sessionToken()));
        return toJsonWithCommon(body);
    }

    // ---------------------------------------------------------------- common parts

    /** The common parts (app, device, sdk, timestamp), as shown on the diagnostics page. */
    public JsonObject getCommonParams() {
        return gson.toJsonTree(putCommon(new LinkedHashMap<String, Object>())).getAsJsonObject();
    }

    private String toJsonWithCommon(Map<String, Object> body) {
        return gson.toJson(putCommon(body));
    }

    private Map<String, Object> putCommon(Map<String, Object> body) {
        body.put("app", buildApp());
        body.put("device", buildDevice());
        body.put("sdk", buildSdk());
        body.put("timestamp", timestamp());
        return body;
    }

    private ReqBodyApp buildApp() {
        ReqBodyApp app = new ReqBodyApp();
        app.setId(TextUtils.isEmpty(SdkConfig.appId) ? SpHelper.getInstance().getString("WY_APP_ID") : SdkConfig.appId);
        app.setPackage_name(CommonUtils.getContext().getPackageName());
        app.setVersion_name(ChannelConfig.getInstance().getVersionName());
        app.setVersion_code(ChannelConfig.getInstance().getVersionCode());
        return app;
    }

    private ReqBodySdk buildSdk() {
        ChannelConfig channel = ChannelConfig.getInstance();
        ReqBodySdk sdk = new ReqBodySdk();
        sdk.setVersion(CommonUtils.libVersion);
        sdk.setChannel(FusionUtil.getInstance().channelNum);
        sdk.setPackage_id(channel.getPackageId());
        sdk.setCampaign_id(channel.getCampaignId());
        sdk.setVersion_id(channel.getVersionId());
        return sdk;
    }

    private ReqBodyDevice buildDevice() {
        ReqBodyDevice device = new ReqBodyDevice();
        device.setId(getDeviceId());
        device.setOaid(DeviceUtil.getOaid());
        return device;
    }

    private ReqBodyUser buildUser(String uid, String token) {
        ReqBodyUser user = new ReqBodyUser();
        user.setUser_id(uid);
        user.setToken(token);
        return user;
    }

    /** The logged-in user's session token. */
    private String sessionToken() {
        return TextUtils.isEmpty(SdkConfig.token) ? SdkConfig.userToken : SdkConfig.token;
    }

    private String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** This installation's device id: made once and kept in SpHelper. */
    private synchronized String getDeviceId() {
        String id = SpHelper.getInstance().getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SpHelper.getInstance().put(KEY_DEVICE_ID, id);
        }
        return id;
    }

    /** The device facts of the init request. */
    private ReqInitExtend buildInitExtend(boolean landscape) {
        Context context = CommonUtils.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ReqInitExtend extend = new ReqInitExtend();
        extend.setName(Build.DEVICE);
        extend.setImei("");
        extend.setImei2("");
        extend.setMeid("");
        extend.setMeid2("");
        extend.setPhone("");
        // Apps may read the IMEI/MEID and the phone number only before Android 10, with permission.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkCallingOrSelfPermission(
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    extend.setImei(nonNull(tm.getImei(0)));
                    extend.setImei2(nonNull(tm.getImei(1)));
                    extend.setMeid(nonNull(tm.getMeid(0)));
                    extend.setMeid2(nonNull(tm.getMeid(1)));
                } else {
                    extend.setImei(nonNull(tm.getDeviceId()));
                }
                extend.setPhone(nonNull(tm.getLine1Number()));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        extend.setUdid(nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        // No advertising-id service is used; the OAID service has no vaid to give.
        extend.setAdid("");
        extend.setOaid(DeviceUtil.getOaid());
        extend.setVaid("");
        extend.setScreen(metrics.widthPixels + "x" + metrics.heightPixels);
        extend.setVendor(Build.MANUFACTURER);
        extend.setBrand(Build.BRAND);
        extend.setProduct(Build.PRODUCT);
        extend.setModel(Build.MODEL);
        extend.setLang(Locale.getDefault().getLanguage());
        extend.setVersion(Build.DISPLAY);
        extend.setMac(ChannelConfig.getInstance().getMacAddress());
        extend.setOs("android");
        extend.setOsv(Build.VERSION.RELEASE);
        extend.setWifi(NetworkUtils.isWifiConnected() ? "1" : "0");
        extend.setDpi_x(String.valueOf(metrics.xdpi));
        extend.setDpi_y(String.valueOf(metrics.ydpi));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        extend.setNetwork(info != null ? nonNull(info.getTypeName()).toLowerCase(Locale.US) : "none");
        extend.setSimulator("1".equals(ShellUtils.getInstance().getSystemProperty("ro.kernel.qemu")) ? "1" : "0");
        extend.setLandscape(landscape ? "1" : "0");
        extend.setScale(String.valueOf(metrics.density));
        extend.setHardware(Build.HARDWARE);
        extend.setCpu_core(String.valueOf(Runtime.getRuntime().availableProcessors()));
        extend.setCpu_arch(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI);
        // The SDK asks for no location permission.
        extend.setLongitude("");
        extend.setLatitude("");
        return extend;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
