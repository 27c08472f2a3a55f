package com.lorlenix.wygamesdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.common.GameSdkHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 设备信息与设备事件上报
 * <p>
 * Screen sizes and dp conversion, the app name, the OAID, the immersive mode of dialogs, and the
 * background reports: app open/close times, boost, ad events and the installed app list.
 */
public class DeviceUtil {
    private static final String KEY_OPEN_TIMESTAMPS = "wy_open_timestamps";
    private static final String KEY_CLOSE_TIMESTAMPS = "wy_close_timestamps";
    private static boolean sSendingTimestamps = false;

    // -----------------------------------------------------------------------------------------
    // dp / screen
    // -----------------------------------------------------------------------------------------

    public static int dip2px(int dp) {
        float density = CommonUtils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 应用可用区域的宽（当前方向）
     */
    public static int getScreenWidth() {
        return CommonUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return CommonUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕当前的宽，直接从 Display 读取，旋转后立即是新方向的值
     */
    public static int getCurrentScreenWidth() {
        return getDisplayMetrics(false).widthPixels;
    }

    public static int getCurrentScreenHeight() {
        return getDisplayMetrics(false).heightPixels;
    }

    /**
     * 整个屏幕的宽（含状态栏和导航栏，当前方向），全屏弹窗按它摆放
     */
    public static int getMaxWidth() {
        return getDisplayMetrics(true).widthPixels;
    }

    public static int getMaxHeight() {
        return getDisplayMetrics(true).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(boolean real) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) CommonUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (real) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    // -----------------------------------------------------------------------------------------
    // app facts
    // -----------------------------------------------------------------------------------------

    /**
     * 应用名称（登录、切换账号、协议页面的标题）
     */
    public static String getAppName() {
        Context context = CommonUtils.getContext();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    /**
     * OAID from the device's OAID service, "" until it has answered or when it is not supported.
     */
    public static String getOaid() {
        String oaid = WyApplication.getOaid();
        return oaid == null ? "" : oaid;
    }

    // -----------------------------------------------------------------------------------------
    // immersive dialogs
    // -----------------------------------------------------------------------------------------

    /**
     * 隐藏状态栏和导航栏（上滑可临时呼出）
     */
    public static void setImmersiveMode(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 系统栏被呼出后重新隐藏
     */
    public static void setImmersiveListener(final View decorView) {
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    setImmersiveMode(decorView);
                }
            }
        });
    }

    // -----------------------------------------------------------------------------------------
    // reports
    // -----------------------------------------------------------------------------------------

    /**
     * 记录应用回到前台 / 退到后台的时间并上报
     * <p>
     * Non-empty values are kept in the preferences until the server has taken them, so times
     * recorded before init or while offline go out with the next report. Nothing is sent before
     * init has succeeded.
     */
    public static void saveTimestamps(String openTs, String closeTs) {
        appendTimestamp(KEY_OPEN_TIMESTAMPS, openTs);
        appendTimestamp(KEY_CLOSE_TIMESTAMPS, closeTs);
        if (GameSdkHandler.initState == 2) {
            sendTimestamps();
        }
    }

    /**
     * 退出游戏时上报（与 saveTimestamps 相同的记录和上报）
     */
    public static void reportExitEvent(String openTs, String closeTs) {
        saveTimestamps(openTs, closeTs);
    }

    private static void sendTimestamps() {
        if (sSendingTimestamps) {
            return;
        }
        final List<String> open = readTimestamps(KEY_OPEN_TIMESTAMPS);
        final List<String> close = readTimestamps(KEY_CLOSE_TIMESTAMPS);
        if (open.isEmpty() && close.isEmpty()) {
            return;
        }
        String body = RequestParamsBuilder.getInstance().buildOpenCloseParams(open, close);
        RetrofitUtils.getInstance().openCloseApp(body, new ReportObserver("openClose") {
            @Override
            public void onSubscribe(Disposable d) {
                // Only called when the request really goes out (RetrofitUtils sends nothing without a URL)
                sSendingTimestamps = true;
            }

            @Override
            void onResult(boolean ok) {
                super.onResult(ok);
                sSendingTimestamps = false;
                if (ok) {
                    removeTimestamps(KEY_OPEN_TIMESTAMPS, open);
                    removeTimestamps(KEY_CLOSE_TIMESTAMPS, close);
                }
            }
        });
    }

    private static void appendTimestamp(String key, String ts) {
        if (TextUtils.isEmpty(ts)) {
            return;
        }
        List<String> list = readTimestamps(key);
        list.add(ts);
        SpHelper.getInstance().putString(key, TextUtils.join(",", list));
    }

    private static List<String> readTimestamps(String key) {
        String saved = SpHelper.getInstance().getString(key);
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            list.addAll(Arrays.asList(saved.split(",")));
        }
        return list;
    }

    private static void removeTimestamps(String key, List<String> sent) {
        List<String> list = readTimestamps(key);
        for (String ts : sent) {
            list.remove(ts);
        }
        SpHelper.getInstance().putString(key, TextUtils.join(",", list));
    }

    /**
     * 读取剪贴板中的 boost 信息（需在窗口获得焦点后调用，Android 10 起后台不能读剪贴板）
     *
     * @return 剪贴板文本，没有时返回 ""
     */
    public static String getBoostInfo() {
        ClipboardManager cm = (ClipboardManager) CommonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(CommonUtils.getContext());
        return text == null ? "" : text.toString().trim();
    }

    /**
     * 上报 boost 信息
     */
    public static void saveBoost(String boost) {
        String body = RequestParamsBuilder.getInstance().buildBoostParams(boost);
        RetrofitUtils.getInstance().boostSend(body, new ReportObserver("boost"));
    }

    /**
     * 广告事件上报
     */
    public static void reportEvent(String adId, String adType, String adPosition, String adPlatform, String adStatus) {
        String body = RequestParamsBuilder.getInstance().buildAdViewParams(adId, adType, adPosition, adPlatform, adStatus);
        RetrofitUtils.getInstance().adView(body, new ReportObserver("adView"));
    }

    /**
     * 上报已安装应用列表（包名；用户安装的与系统自带的分开）到 init 下发的地址
     */
    public static void sendAppList(String url) {
        List<String> appList = new ArrayList<>();
        List<String> sysList = new ArrayList<>();
        for (PackageInfo info : CommonUtils.getContext().getPackageManager().getInstalledPackages(0)) {
            boolean system = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            (system ? sysList : appList).add(info.packageName);
        }
        String body = RequestParamsBuilder.getInstance().buildAplistParams(appList, sysList);
        RetrofitUtils.getInstance().sendAplist(url, body, new ReportObserver("aplist"));
    }

    /**
     * Observer of the background reports: no loading dialog, the answer decoded and its status
     * checked ("ok" = taken), failures only logged.
     */
    private static class ReportObserver implements Observer<ResponseBody> {
        private final String name;

        ReportObserver(String name) {
            this.name = name;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // nothing to keep: a report is never cancelled
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            String data = GzipUtils.decodeResponseBody(responseBody);
            boolean ok = false;
            try {
                JsonObject answer = JsonFormatter.fromJson(data, JsonObject.class);
                JsonElement status = answer == null ? null : answer.get("status");
                ok = status != null && status.isJsonPrimitive() && "ok".equals(status.getAsString());
            } catch (RuntimeException e) {
                Logger.logError(name + " answer unreadable: " + e);
            }
            onResult(ok);
        }

        @Override
        public void onError(Throwable e) {
            Logger.logError(name + " report failed: " + e);
            onResult(false);
        }

        @Override
        public void onComplete() {
            // the result was handled in onNext / onError
        }

        void onResult(boolean ok) {
            if (!ok) {
                Logger.logError(name + " report not taken");
            }
        }
    }
}
