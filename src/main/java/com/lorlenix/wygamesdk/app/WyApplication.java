/*
 * Sets up the SDK once in the process. It initialises CommonUtils, runs the fusion setup for the
 * channel in FusionUtil's channelNum, and above API 21 starts an OAID lookup whose callback stores
 * the result in a static field. The same steps run from onCreate when this class is the app's
 * Application, or from appInit when a host application passes itself in. The instance's isInit
 * flag stops them from running twice on that instance. Static accessors expose the OAID, a support
 * flag and an error code, and onTrimMemory hides the float ball once the UI leaves the screen.
 */
package com.lorlenix.wygamesdk.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.utils.OaidHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;

public class WyApplication extends MultiDexApplication {

    /**
     * Set to the system-created instance in onCreate; getInstance builds a plain one under
     * double-checked locking if none exists yet.
     */
    private static volatile WyApplication sInstance = null;

    /**
     * Kept per instance, so the guard applies only to the instance on which onCreate or appInit
     * ran.
     */
    private boolean isInit = false;

    /**
     * Stays empty until the OAID callback fires, and always stays empty on API 21 and below, where
     * no lookup starts.
     */
    private static String oaid = "";
    private static boolean isSupportOaid = true;

    /**
     * Changed only by the two-argument setIsSupportOaid; getErrorCode reports it as text, "0" by
     * default.
     */
    private static int errorCode = 0;

    /**
     * Before onCreate runs, this returns an instance the system never attached to a base context,
     * so its own Context methods have nothing behind them; appInit takes its context from its
     * argument instead.
     */
    public static WyApplication getInstance() {
		if (sInstance == null) {
			synchronized (WyApplication.class) {
				if (sInstance == null) {
					sInstance = new WyApplication();
				}
			}
		}
		return sInstance;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any instance getInstance made earlier, so later getInstance calls return the
        // system-created one.
        sInstance = this;

        if (!isInit) {
            isInit = true;
            CommonUtils.init(this);
            Logger.logError("application onCreate");
            // Channel "0" skips fusion setup, and any value not listed in the switch also reaches
            // no fusionInit call.
            if (!FusionUtil.getInstance().channelNum.equals("0")) {

                switch (FusionUtil.getInstance().channelNum) {
                    case "1":
                        // Channel 1 passes three configured values and blanks for the last two of
                        // fusionInit's five string arguments.
                        FusionUtil.getInstance().fusionInit(this, SdkConfig.fusionChannel1Arg1, SdkConfig.fusionChannel1Arg2, SdkConfig.fusionChannel1Arg3, "", "");
                        break;
                    case "2":
                        FusionUtil.getInstance().fusionInit(this, SdkConfig.fusionChannel2Arg1, SdkConfig.fusionChannel2Arg2, "", "", "");
                        break;
                    case "3":
                        FusionUtil.getInstance().fusionInit(this, "", "", "", "", "");
                        break;
                    case "4":
                        FusionUtil.getInstance().fusionInit(this, SdkConfig.fusionChannel4Arg1, SdkConfig.fusionChannel4Arg2, "", "", "");
                        break;
                    case "5":
                        // Channel 5 calls fusionInit twice, first with its own three values, then
                        // with the same five values that channel 6 uses.
                        FusionUtil.getInstance().fusionInit(this, SdkConfig.fusionChannel5Arg1, SdkConfig.fusionChannel5Arg2, SdkConfig.fusionChannel5Arg3, "", "");
                        FusionUtil.getInstance().fusionInit(this, SdkConfig.fusionChannel6Arg1, SdkConfig.fusionChannel6Arg2, SdkConfig.fusionChannel6Arg3, SdkConfig.fusionChannel6Arg4, SdkConfig.fusionChannel6Arg5);
                        break;
                    case "6":
                        FusionUtil.getInstance().fusionInit(this, SdkConfig.fusionChannel6Arg1, SdkConfig.fusionChannel6Arg2, SdkConfig.fusionChannel6Arg3, SdkConfig.fusionChannel6Arg4, SdkConfig.fusionChannel6Arg5);
                        break;
                }
            }

            // SDK_INT must exceed Lollipop (21), so API 22 and above start the lookup.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                new OaidHelper(appIdsUpdater).checkOaid(getApplicationContext());
            }
        }
    }

    /**
     * application 初始化
     */
    public void appInit(Application application) {
        // The parameter is already typed Application, so this check fails only for null, which
        // shows a toast and skips setup.
        if (application instanceof Application) {
            // Repeats onCreate's steps with the passed application as context; nothing happens if
            // onCreate already ran on this same instance.
            if (!isInit) {
                isInit = true;
                CommonUtils.init(application);
                Logger.logError("application init");
                if (!FusionUtil.getInstance().channelNum.equals("0")) {
                    switch (FusionUtil.getInstance().channelNum) {
                        case "1":
                            FusionUtil.getInstance().fusionInit(application, SdkConfig.fusionChannel1Arg1, SdkConfig.fusionChannel1Arg2, SdkConfig.fusionChannel1Arg3, "", "");
                            break;
                        case "2":
                            FusionUtil.getInstance().fusionInit(application, SdkConfig.fusionChannel2Arg1, SdkConfig.fusionChannel2Arg2, "", "", "");
                            break;
                        case "3":
                            FusionUtil.getInstance().fusionInit(application, "", "", "", "", "");
                            break;
                        case "4":
                            FusionUtil.getInstance().fusionInit(application, SdkConfig.fusionChannel4Arg1, SdkConfig.fusionChannel4Arg2, "", "", "");
                            break;
                        case "5":
                            FusionUtil.getInstance().fusionInit(application, SdkConfig.fusionChannel5Arg1, SdkConfig.fusionChannel5Arg2, SdkConfig.fusionChannel5Arg3, "", "");
                            FusionUtil.getInstance().fusionInit(application, SdkConfig.fusionChannel6Arg1, SdkConfig.fusionChannel6Arg2, SdkConfig.fusionChannel6Arg3, SdkConfig.fusionChannel6Arg4, SdkConfig.fusionChannel6Arg5);
                            break;
                        case "6":
                            FusionUtil.getInstance().fusionInit(application, SdkConfig.fusionChannel6Arg1, SdkConfig.fusionChannel6Arg2, SdkConfig.fusionChannel6Arg3, SdkConfig.fusionChannel6Arg4, SdkConfig.fusionChannel6Arg5);
                            break;
                    }
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    new OaidHelper(appIdsUpdater).checkOaid(application);
                }
            }
        } else {
            ToastUtils.show("application参数错误");
        }
    }

    /**
     * The field is initialised during construction, so it is set by the time onCreate or appInit
     * hands it to OaidHelper.
     */
    private OaidHelper.OaidCallback appIdsUpdater = new OaidHelper.OaidCallback() {
        @Override
        public void onOaidAvailable(@NonNull String ids) {
            // Writes the static field, so getOaid returns the value whichever instance started the
            // lookup.
            oaid = ids;
        }
    };

    public static String getOaid(){
        return oaid;
    }

    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static boolean isSupportOaid(){
        return isSupportOaid;
    }

    /**
     * errorCode keeps its previous value.
     */
    public static void setIsSupportOaid(boolean supportOaid) {
        isSupportOaid = supportOaid;
    }

    public static void setIsSupportOaid(boolean supportOaid, int errCode) {
        isSupportOaid = supportOaid;
        errorCode = errCode;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only TRIM_MEMORY_UI_HIDDEN, sent when all of the app's UI leaves the screen, hides the
        // float ball; other levels just reach the superclass.
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            GameSdkHandler.hideFloatBall();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDexApplication installs multidex support in its attachBaseContext, so the super
        // call must stay.
        super.attachBaseContext(base);
    }
}
