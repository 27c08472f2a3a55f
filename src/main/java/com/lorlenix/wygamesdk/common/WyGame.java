/*
 * Static entry point for a host game. It receives the game Activity's lifecycle events and passes
 * them to FusionUtil, InitUtil and other helpers. It also exposes init, login, pay, account, role,
 * ad and exit calls, most of which store the caller's callback in a public static field and then
 * delegate to GameSdkHandler. Two flags set by the lifecycle methods impose an order: onCreate
 * must run before init, and onResume before login. Several calls refuse to run off the main thread
 * and show a toast instead. All state is static, so one set of flags and callbacks serves the
 * whole process.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.RegisterAccountListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

public class WyGame {

    /**
     * Each slot holds the listener from the most recent call of its API. A later call replaces it,
     * so only one pending callback of each kind is kept.
     */
    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<LoginInfo> sIResultFusionSdkLogin;
    public static IResult<String> sIResultPay;
    public static IResult<String> sIResultCoinPay;
    public static IResult<String> sIResultFusionPay;
    public static RegisterAccountListener sRegisterAccountListener;
    public static SwitchAccountListener sSwitchAccountListener;
    public static IResult<RealNameInfo> sIResultRealName;
    public static IResult<String> sShowAdsListener;
    public static OnExitListener sOnExitListener;


    /**
     * Counts login calls that passed the lifecycle and main-thread checks; here it is only written
     * to the log.
     */
    private static int sInvokeLoginTimes = 0;

    public static int sLoginSuccessTimes = 0;

    /**
     * Starts true. onStop recomputes it from CommonUtils.isAppInForeground, and onResume treats
     * false as a return from the background.
     */
    public static boolean isForeground = true;

    /**
     * Cached WeChat API object; getWyApi returns it when set and otherwise asks GameSdkHandler for
     * one.
     */
    public static IWXAPI iwxapi;

    /**
     * Both flags are set by their lifecycle method and never reset here. isOnCreate gates both
     * init overloads, and isOnResume gates both login overloads.
     */
    private static boolean isOnCreate = false;
    private static boolean isOnResume = false;

    /**
     * 生命周期
     */

    public static void onCreate(@NonNull Activity activity){
        Logger.logError("onCreate: ");
        isOnCreate = true;
        // The Activity is registered with WyActivityManager before the fusion layer sees onCreate.
        WyActivityManager.getInstance().addActivity(activity);
        FusionUtil.getInstance().fusionOnCreate(activity);
        // Passes on whatever OAID DeviceUtil holds at this moment; init waits for the OAID
        // separately.
        FusionUtil.getInstance().setOaid(DeviceUtil.getOaid());
    }

    public static void onStart(@NonNull Activity activity){
        Logger.logError("onStart: ");
        FusionUtil.getInstance().fusionOnStart(activity);
    }

    public static void onResume(@NonNull Activity activity){
        Logger.logError("onResume: ");
        isOnResume = true;
        FusionUtil.getInstance().fusionOnResume(activity);
        // Runs only after an onStop that found the whole app in the background. It resubscribes,
        // records a resume timestamp in the first slot (onStop fills the second), and sets the
        // flag back to true so the next resume skips this block.
        if(!isForeground){
            WyMqttService.getInstance().subUnTopic();
            DeviceUtil.saveTimestamps(String.valueOf(System.currentTimeMillis()),"");
            isForeground = true;
        }
        InitUtil.getInstance().initOnResume(activity);
        // Lets GameSdkHandler show a pay dialog that was put off, using the stored coin-pay mode.
        GameSdkHandler.showPayDialogDelayed(activity,GameSdkHandler.coinPayMode);
        // @NonNull is not enforced at run time, so the null check is what guards the post below.
        if(activity != null){
            // Posting to the decor view runs the boost check later on the UI thread, after
            // onResume has returned.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    boolean isSend = false;
                    String boostInfo = DeviceUtil.getBoostInfo();
                    // boostInfo must be non-empty, and SdkConfig.maxLength must be a numeric
                    // string that the length does not exceed. For example, with maxLength "100" an
                    // 80-character value passes, while a 150-character value fails and the key is
                    // cleared below.
                    if(!TextUtils.isEmpty(boostInfo) && !TextUtils.isEmpty(SdkConfig.maxLength) && CommonUtils.isNumeric(SdkConfig.maxLength) && boostInfo.length() <= Integer.parseInt(SdkConfig.maxLength) && !TextUtils.isEmpty(boostInfo)){
                        // When initState is 2 the value is saved straight away through DeviceUtil.
                        // Otherwise it is kept under the "boost" preference key for later, and
                        // isSend marks that it was kept.
                        if(GameSdkHandler.initState == 2){
                            DeviceUtil.saveBoost(boostInfo);
                        }else{
                            isSend = true;
                             SpHelper.getInstance().put("boost",boostInfo);
                        }
                    }
                    // Clears the key whenever the value was not kept: either it failed the checks,
                    // or it was already saved because initState was 2. This stops an old value
                    // from staying behind.
                    if(!isSend){
                        SpHelper.getInstance().put("boost","");
                    }
                }
            });
        }
    }

    public static void onPause(@NonNull Activity activity){
        Logger.logError("onPause: ");
        FusionUtil.getInstance().fusionOnPause(activity);
    }

    public static void onStop(@NonNull Activity activity){
        Logger.logError("onStop: ");
        // Only a move of the whole app to the background triggers the teardown below; switching
        // between the app's own Activities does not.
        isForeground = CommonUtils.isAppInForeground();
        if(!isForeground){
            WyMqttService.getInstance().unsub();
            GameSdkHandler.removeMarquee(true);
            // Records the stop time in the second slot, the counterpart of the resume time that
            // onResume saves.
            DeviceUtil.saveTimestamps("",String.valueOf(System.currentTimeMillis()));//保存onStop的时间戳
            FloatingMagnetView.removeFloatBallSidebar();
        }
        // InitUtil and the fusion layer get onStop every time, whether or not the app left the
        // foreground.
        InitUtil.getInstance().initOnStop();
        FusionUtil.getInstance().fusionOnStop(activity);
    }

    public static void onRestart(@NonNull Activity activity){
        Logger.logError("onRestart: ");
        FusionUtil.getInstance().fusionOnRestart(activity);
    }

    public static void onDestroy(@NonNull Activity activity){
        Logger.logError("onDestroy: ");
        // The floating ball is removed before the fusion layer handles onDestroy.
        GameSdkHandler.removeFloatBall();
        FusionUtil.getInstance().fusionOnDestroy(activity);
    }

    public static void onNewIntent(@NonNull Activity activity, @NonNull Intent intent){
        Logger.logError("onNewIntent: ");
        FusionUtil.getInstance().fusionOnNewIntent(activity,intent);
    }


    public static void onActivityResult(@NonNull Activity activity, @NonNull int requestCode, @NonNull int resultCode, @NonNull Intent data){
        Logger.logError("onActivityResult: " + " requestCode: " + requestCode + "resultCode: " + resultCode);
        FusionUtil.getInstance().fusionOnActivityResult(activity,requestCode,resultCode,data);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        Logger.logError("onRequestPermissionsResult:" + "requestCode:" + requestCode);
        // Permission results go to InitUtil first and then to the fusion layer, using the same
        // arguments.
        InitUtil.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        FusionUtil.getInstance().fusionOnRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public static void onConfigurationChanged(@NonNull Activity activity, Configuration newConfig){
        Logger.logError("onConfigurationChanged");
        FusionUtil.getInstance().fusionOnConfigurationChanged(activity,newConfig);
    }

    public static void onWindowFocusChanged(@NonNull Activity activity, boolean hasFocus){
        Logger.logError("onWindowFocusChanged：" + hasFocus);
        FusionUtil.getInstance().fusionOnWindowFocusChanged(activity,hasFocus);
    }


    /**
     * Shared by both init overloads. It is reset only when the limit is passed, so a wait that
     * ends because the OAID arrived leaves its count for the next init call.
     */
    private static int oaidRetryCount = 0;//等待OAID的重试次数
    /**
     * 初始化
     * @param appId
     * @param appKey
     * @param activity
     * @param callback
     */
    public static void init(final String appId, final String appKey, @NonNull final Activity activity, IResult<String> callback){
        // Without a prior onCreate, init only shows a toast and writes a log. The callback is
        // neither stored nor called.
        if(isOnCreate){
            if(activity == null){
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_init_parameter_error","string")));//参数错误
                return;
            }
            Logger.logError("init: " + activity.toString());
            // The callback is stored before the OAID wait, so every delayed retry stores the same
            // callback again.
            sIResultInit = callback;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){//API 29及以上要查询OAID
                if(!WyApplication.isSupportOaid() || TextUtils.isEmpty(WyApplication.getOaid())){//不支持OAID或者OAID获取完成之前
                    // Each pass without an OAID adds one. Starting from 0, passes 1 to 3 each wait
                    // 500 ms, and pass 4 exceeds 3, resets the count and goes on without the OAID,
                    // after about 1.5 s in total.
                    oaidRetryCount++;
                    if(oaidRetryCount > 3){
                        oaidRetryCount = 0;
                        // This overload always passes isLaunch as true.
                        GameSdkHandler.init(appId,appKey,activity,true);
                        return;
                    }
                    // new Handler() binds to the calling thread's Looper, so init must be called
                    // on a thread that has one, normally the main thread.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            WyGame.init(appId, appKey, activity,callback);
                        }
                    }, 500);
                }else{
                    GameSdkHandler.init(appId,appKey,activity,true);
                }
            }else{
                GameSdkHandler.init(appId,appKey,activity,true);
            }
        }else{
            ToastUtils.showLong("接入错误，WyGame.onCreate()方法未调用");
            Logger.logError("接入错误，WyGame.onCreate()方法未调用");
        }
    }

    /**
     * Works the same way as the overload above, but passes the caller's isLaunch through to
     * GameSdkHandler and to every retry.
     */
    public static void init(final String appId, final String appKey, @NonNull final Activity activity,final boolean isLaunch, IResult<String> callback){
        if(isOnCreate) {
            if (activity == null) {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_init_parameter_error", "string")));//参数错误
                return;
            }
            Logger.logError("init: " + activity.toString());
            sIResultInit = callback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//API 29及以上要查询OAID
                if (!WyApplication.isSupportOaid() || TextUtils.isEmpty(WyApplication.getOaid())) {//不支持OAID或者OAID获取完成之前
                    oaidRetryCount++;
                    if (oaidRetryCount > 3) {
                        oaidRetryCount = 0;
                        GameSdkHandler.init(appId, appKey, activity, isLaunch);
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            WyGame.init(appId, appKey, activity,isLaunch, callback);
                        }
                    }, 500);
                } else {
                    GameSdkHandler.init(appId, appKey, activity, isLaunch);
                }
            } else {
                GameSdkHandler.init(appId, appKey, activity, isLaunch);
            }
        } else{
            ToastUtils.showLong("接入错误，WyGame.onCreate()方法未调用");
            Logger.logError("接入错误，WyGame.onCreate()方法未调用");
        }
    }

    /**
     * 登录
     * @param activity
     * @param sIResultLoginInfo
     */
    public static void login(@NonNull final Activity activity, IResult<LoginInfo> sIResultLoginInfo){
        // Login needs a prior onResume. Without it, only a toast and a log entry result.
        if(isOnResume){
            if(activity == null){
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_login_parameter_error","string")));//参数错误
                return;
            }
            // Off the main thread, the call only shows a toast: the callback is neither stored nor
            // called, and the counter does not move.
            if (Looper.myLooper() == Looper.getMainLooper()) {// 当前为主线程
                sInvokeLoginTimes++;
                Logger.logError("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString());
                WyGame.sIResultLoginInfo = sIResultLoginInfo;
                // false selects a normal login rather than a fast login.
                GameSdkHandler.login(activity,false);
            }else{
                ToastUtils.show("未在主线程调用接口");
            }
        }else{
            ToastUtils.showLong("WyGame.onResume()接口未调用");
            Logger.logError("接入错误，WyGame.onResume()接口未调用");
        }
    }

    /**
     * 登录
     * @param activity
     * @param isFastLogin
     * @param sIResultLoginInfo
     */
    public static void login(@NonNull final Activity activity,boolean isFastLogin, IResult<LoginInfo> sIResultLoginInfo){
        // Same checks as the overload above, with isFastLogin passed through to GameSdkHandler.
        if(isOnResume){
            if(activity == null){
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_login_parameter_error","string")));//参数错误
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {// 当前为主线程
                sInvokeLoginTimes++;
                Logger.logError("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString());
                WyGame.sIResultLoginInfo = sIResultLoginInfo;
                GameSdkHandler.login(activity,isFastLogin);
            }else{
                ToastUtils.show("未在主线程调用接口");
            }
        }else{
            ToastUtils.showLong("WyGame.onResume()接口未调用");
            Logger.logError("接入错误，WyGame.onResume()接口未调用");
        }
    }

    /**
     * 其他渠道登录接入(三方登录)
     * @param src 渠道标识
     * @param mainChannel 渠道ID
     * @param openId 渠道用户ID
     * @param token 渠道用户token
     * @param sIResultLoginInfo
     */
    public static void fusionSdkLogin(String src,String mainChannel,String openId,String token,IResult<LoginInfo> sIResultLoginInfo){
        // Has no lifecycle or thread check. It uses its own callback slot, so it does not replace
        // a callback stored by login.
        WyGame.sIResultFusionSdkLogin = sIResultLoginInfo;
        GameSdkHandler.fusionLoginWith(src, mainChannel, openId, token);
    }

    /**
     * 支付接口
     * @param activity
     * @param info
     * @param iResultPay
     */
    public static void pay(@NonNull Activity activity, @NonNull final PaymentInfo info, IResult<String> iResultPay){
        // A null Activity only shows a toast, and the callback is never stored or called.
        if(activity == null){
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_create_order_parameter_error","string")));//参数错误
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {// 当前为主线程
            WyGame.sIResultPay = iResultPay;
            // false marks a normal payment; its result goes to sIResultPay.
            GameSdkHandler.pay(activity,info,false);
        }else{
            ToastUtils.show("未在主线程调用接口");
        }
    }

    /**
     * H5游戏支付
     * @param activity
     * @param info
     * @param iResultPay
     */
    public static void h5CoinPay(@NonNull Activity activity, @NonNull final PaymentInfo info, IResult<String> iResultPay){
        if(activity == null){
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_create_order_parameter_error","string")));//参数错误
            return;
        }
        // Unlike pay, this has no main-thread check. It stores its callback in sIResultCoinPay and
        // passes true to select coin payment.
        WyGame.sIResultCoinPay = iResultPay;
        GameSdkHandler.pay(activity,info,true);
    }

    /**
     * 其他渠道支付接入
     */
    public static void fusionSdkPayInit(final PaymentInfo info, IResult<String> iResultPay){
        // Stores the callback in its own slot and hands the payment to GameSdkHandler.fusionPay
        // without any checks.
        WyGame.sIResultFusionPay = iResultPay;
        GameSdkHandler.fusionPay(info);
    }

    /**
     * 注册账号或切换账号
     * @param sRegisterAccountListener
     */
    public static void setRegisterAccountListener(RegisterAccountListener sRegisterAccountListener){
        Logger.logError("setRegisterAccountListener");
        // Only stores the listener; nothing is triggered here.
        WyGame.sRegisterAccountListener = sRegisterAccountListener;
    }

    /**
     * 切换账号接口
     * @param sSwitchAccountListener
     */
    public static void setSwitchAccountListener(SwitchAccountListener sSwitchAccountListener){
        Logger.logError("setSwitchAccountListener");
        // Only stores the listener; switchAccount below does the actual switch.
        WyGame.sSwitchAccountListener = sSwitchAccountListener;
    }

    /**
     * 平台登出游戏
     */
    public static void switchAccount(){
        Logger.logError("switchAccount");
        // Calls GameSdkHandler.logout, but only on the main thread. logout() further down calls
        // logoutForExit with no thread check.
        if (Looper.myLooper() == Looper.getMainLooper()) {// 当前为主线程
            GameSdkHandler.logout();
        }else{
            ToastUtils.show("未在主线程调用接口");
        }
    }

    /**
     * 上传角色接口
     * @param info
     */
    public static void commitRoleInfo(@NonNull RoleInfo info){
        Logger.logError("commitRoleInfo");
        // Passes the role info through with no lifecycle or thread check.
        GameSdkHandler.sendRoleInfo(info);
    }

    /**
     * 实名上报接口
     * @param IResultRealName
     */
    public static void realName(IResult<RealNameInfo> IResultRealName){
        Logger.logError("realName");
        WyGame.sIResultRealName = IResultRealName;
        // The callback is stored before showRealNameCheck runs.
        GameSdkHandler.showRealNameCheck();
    }

    /**
     * 上报广告接口
     * @param adId
     * @param adType
     * @param adPosition
     * @param adPlatform
     * @param adStatus
     */
    public static void adView(@NonNull String adId,@NonNull String adType, @NonNull String adPosition, @NonNull String adPlatform, @NonNull String adStatus){
        Logger.logError("adView");
        // The five strings are passed through unchanged and are not validated here.
        GameSdkHandler.reportEvent(adId,adType,adPosition,adPlatform,adStatus);
    }

    /**
     * 退出游戏
     * @param activity
     * @param sOnExitListener
     */
    public static void exit(@NonNull  Activity activity, OnExitListener sOnExitListener){
        Logger.logError("exit");
        // The listener is stored before exitGame runs.
        WyGame.sOnExitListener = sOnExitListener;
        GameSdkHandler.exitGame(activity);
    }

    /**
     * 返回H5游戏URL
     * @return
     */
    public static String getH5GameUrl(){
        return SdkConfig.h5GameUrl;
    }

    /**
     * 登出
     */
    public static void logout(){
        Logger.logError("logout");
        // Calls logoutForExit, unlike switchAccount, and has no main-thread check.
        GameSdkHandler.logoutForExit();
    }

    /**
     * 获取WyGamePackageId
     */
    public static String getWyPackageId(){
        Logger.logError("getWyPackageId");
        return SdkConfig.packageId;
    }

    /**
     * 获取WyCampaignId
     */
    public static String getWyCampaignId(){
        Logger.logError("getWyCampaignId");
        return SdkConfig.campaignId;
    }

    /**
     * FloatBallType:”start”\”logs”\”stop” onMessage:”xxxxxxx”
     */
    public static void floatBallNotification(String FloatBallType, String onMessage){
        GameSdkHandler.floatBallNotify(FloatBallType,onMessage);
    }

    /**
     * 获取微信Api
     * @return
     */
    public static IWXAPI getWyApi(){
        // A newly created API object is returned but not stored in iwxapi by this method.
        if(iwxapi != null){
            return iwxapi;
        }
        return GameSdkHandler.createWxApi();
    }

    /**
     * 获取OAID
     * @return
     */
    public static String getWyOaid(){
        String oaid = DeviceUtil.getOaid();
        // Hyphens are removed before the check, so an OAID made only of zeros and hyphens is
        // returned as an empty string.
        if(CommonUtils.containsOnlyChars(oaid.replace("-",""),"0")){
            oaid = "";
        }
        return oaid;
    }

    /**
     * 弹窗广告是否支持
     * @return
     */
    public static boolean isSurportAds(){
        Logger.logError("isSurportAds");
        // Always returns false, and wyShowAds does not check it.
        return false;
    }

    /**
     * 弹窗广告接口
     * @param adId
     * @param adType
     * @param sShowAdsListener
     */
    public static void wyShowAds(Activity activity,String adId,String adType,IResult<String> sShowAdsListener){
        Logger.logError("wyShowAds adType:" + adType);
        // The listener is stored first so that the failure branch below can report to it.
        WyGame.sShowAdsListener = sShowAdsListener;
        // A null Activity or an empty adId is reported through onFail right away. adType is not
        // checked.
        if(activity != null && !TextUtils.isEmpty(adId)){
            GameSdkHandler.showAds(activity,adId,adType);
        }else{
            if(WyGame.sShowAdsListener != null){
                WyGame.sShowAdsListener.onFail("广告接口传入参数异常");
            }
        }
    }

    /**
     * 获取wy sdk版本号
     * @return
     */
    public static String getWySdkVersion(){
        return CommonUtils.libVersion;
    }
}
