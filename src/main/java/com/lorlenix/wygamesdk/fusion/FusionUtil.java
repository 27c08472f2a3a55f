/*
 * Holds the per-channel hooks that the fusion layer calls for login, payment, role reporting,
 * exit, ads and each activity lifecycle event, most of which have empty bodies and so do nothing
 * when called. The single instance keeps channel settings such as appId and src. OtherUtils checks
 * appId, and loginWithChannelUser forwards both to WyGame.fusionSdkLogin with the channel user's
 * open id and token. Results from WyGame reach the game through GameSdkHandler's loginCallBack and
 * payCallBack, each checked for null first. isChannelSdk and isSupportFunction let callers test by
 * reflection whether a class, or a method of this class, exists.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * @description: 渠道接口工具
 */
public class FusionUtil {
    private static volatile FusionUtil sInstance;
    private Activity mainActivity;
    public String channelNum = "0";
    public static String orderAmount = "";
    /**
     * OtherUtils.checkFusionParameter("3") passes only when this is non-empty;
     * loginWithChannelUser also sends it to the fusion login.
     */
    public String appId = "";
    public String appKey = "";
    /**
     * Channel flag forwarded as the first argument of the fusion login; it starts empty.
     */
    private String src = "";

    public static FusionUtil getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }

    public void setOaid(String oaid) {

    }

    /**
     * 判断当前是否是渠道包
     *
     * @param channelClass 渠道入口类路径
     */
    public boolean isChannelSdk(String channelClass) {
        try {
            // Class.forName also initializes the class it finds, so that class's static
            // initializers run during this check.
            Class.forName(channelClass);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }

    }

    /**
     * 获取渠道ID
     *
     * @param context 上下文
     */
    public String getOtherChannelId(Context context) {
        String channel = "";
        // channel is always empty here, so the method returns "" whatever context is passed.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            return "";
        }
    }

    /**
     * 初始化渠道SDK
     *
     * @param activity 当前游戏页面
     */
    public void fusionInit(Context activity, String paramA1, String paramB1, String paramA2, String paramB2, String paramC) {

    }

    /**
     * 渠道帐号注册
     *
     * @param src            渠道标识
     */
    public void fusionRegister(String src, String uid) {

    }

    /**
     * 渠道登陆接口
     *
     * @param activity 当前游戏页面
     */
    public void fusionLogin(Activity activity) {
        // Only stores the activity; no login request starts from here.
        mainActivity = activity;
    }

    /**
     * 以渠道用户信息登录聚合SDK
     */
    private void loginWithChannelUser(String openID, String token) {
        // src and appId are read when this call is made, so their values at that moment are what
        // the fusion login receives.
        WyGame.fusionSdkLogin(src, appId, openID, token, new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                if (GameSdkHandler.loginCallBack != null) {
                    // Success and failure are both logged and relayed to the game's login callback
                    // when one is registered.
                    GameSdkHandler.loginCallBack.onSuccess(result);
                }
                Logger.logLongError("登录成功");
            }

            @Override
            public void onFail(String errorMsg) {
                if (GameSdkHandler.loginCallBack != null) {
                    GameSdkHandler.loginCallBack.onFail(errorMsg);
                }
                Logger.logLongError(errorMsg);
            }
        });
    }

    /**
     * 渠道登陆接口
     */
    public void fusionLogin() {

    }



    /**
     * 调用支付接口，并创建订单
     *
     * @param activity    当前游戏页面
     * @param paymentInfo 支付类传参
     */
    public void fusionPayAction(Activity activity, PaymentInfo paymentInfo) {
        WyGame.fusionSdkPayInit(paymentInfo, new IResult<String>() {
            @Override
            public void onSuccess(String result) {
                // Converts the amount string to whole hundredths by truncating the cast, e.g.
                // "6.5" gives 650; a non-numeric amount throws NumberFormatException inside this
                // callback.
                int money = (int) (Double.parseDouble(paymentInfo.getOrderAmount()) * 100);
            }

            @Override
            public void onFail(String errorMsg) {
                // An order-creation failure reaches the game only through payCallBack, and only if
                // it is set.
                if (GameSdkHandler.payCallBack != null) {
                    GameSdkHandler.payCallBack.onFail(errorMsg);
                }
            }
        });
    }

    /**
     * 如果渠道支付结果给的是游戏，而不是聚合支付SDK，
     * 则将支付成功后，返回的渠道流水号给聚合SDK处理
     *
     * @param orderID 支付订单号
     */
    public void fusionPayAction(String orderID) {
    }

    /**
     * 传递游戏角色信息给渠道SDK
     *
     * @param role 角色信息
     */
    public void fusionSendRoleInfo(RoleInfo role) {

    }

    /**
     * 调用渠道 退出游戏
     *
     * @param activity 当前Activity
     */
    public void exitGame(Activity activity) {

    }

    /**
     * 渠道生命周期
     * onCreate
     */
    public void fusionOnCreate(Activity activity) {

    }

    /**
     * 渠道生命周期
     * onStart
     */
    public void fusionOnStart(Activity activity) {

    }

    /**
     * 渠道生命周期
     * onResume
     */
    public void fusionOnResume(Activity activity) {

    }

    /**
     * 渠道生命周期
     * onPause
     */
    public void fusionOnPause(Activity activity) {

    }

    /**
     * 渠道生命周期
     * onStop
     */
    public void fusionOnStop(Activity activity) {

    }

    /**
     * 渠道生命周期
     * onRestart
     */
    public void fusionOnRestart(Activity activity) {

    }

    /**
     * 渠道生命周期
     * onDestroy
     */
    public void fusionOnDestroy(Activity activity) {

    }

    /**
     * 渠道生命周期
     * onNewIntent
     */
    public void fusionOnNewIntent(Activity activity, Intent intent) {

    }

    /**
     * 渠道生命周期
     * onActivityResult
     */
    public void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 渠道生命周期
     * onRequestPermissionsResult
     */
    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 渠道生命周期
     * onConfigurationChanged
     */
    public void fusionOnConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    /**
     * 渠道生命周期
     * onWindowFocusChanged
     *
     * @param activity       当前活动页面
     * @param hasFocus       是否获得焦点
     */
    public void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * 广告-插屏
     *
     * @param activity     当前活动页面
     * @param adId         广告ID
     * @param adType       广告类型
     */
    public void fusionShowAds(Activity activity, String adId, String adType) {

    }

    /**
     * 检测本类是否有此方法（参数为Map或无参数），有则返回true
     *
     * @param functionName 方法名称
     */
    public boolean isSupportFunction(String functionName) {
        Method method = null;
        try {
            Class[] cArg = new Class[1];
            cArg[0] = Map.class;
            // getMethod finds public methods only, inherited ones included, and a single Map
            // parameter is tried first.
            method = getClass().getMethod(functionName, cArg);
            return true;
        } catch (NoSuchMethodException e) {
            try {
                Class[] cArg = new Class[0];
                // Falls back to a public method of the same name with no parameters; any other
                // signature counts as unsupported.
                method = getClass().getMethod(functionName, cArg);
                return true;
            } catch (NoSuchMethodException ex) {
                if (method != null) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
