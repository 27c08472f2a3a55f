/*
 * Shared helpers for the SDK: an application Context held statically after init, resource lookup
 * by name, input checks, intents for dialing and browsing, and small parsing and timing utilities.
 * Every helper that reaches the Context needs init to have run first; getContext throws otherwise,
 * while getResourceId reads the field directly. Besides the Context, the only mutable state is the
 * last-click timestamp used by isRapidRepeat.
 */
package com.lorlenix.wygamesdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用公用方法
 */
public class CommonUtils {
    /**
     * Timestamp of the last isRapidRepeat call, shared by all callers; starting at 0 means the
     * first call is never a repeat.
     */
    private static long lastClickTime = 0;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    public static String libVersion = "2.9.91";

    public static void init(@NonNull Context mContext) {
        // Storing the application context rather than the given one keeps an Activity from being
        // held by this static field.
        context = mContext.getApplicationContext();
    }

    public static Context getContext() {
        if (context != null) return context;
        throw new NullPointerException("please invoke the init method first");
    }

    //Java 7 java.util.Objects 类中提供
    public static <T> T requireNonNull(T obj) {
        if (obj == null)//为空则抛出异常
            throw new NullPointerException();
        return obj;
    }

    public static String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public static int getIntegerRes(@IntegerRes int id) {
        return getContext().getResources().getInteger(id);
    }

    public static float getDimensionRes(@DimenRes int id) {
        return getContext().getResources().getDimension(id);
    }

    /**
     * Reads the field without the null check in getContext, so calling before init fails with a
     * NullPointerException; getIdentifier returns 0 when no resource of that name and type exists.
     */
    public static int getResourceId(String name, String className) {
        return context.getResources()
                .getIdentifier(name, className, context.getPackageName());
    }

    public static int getStyleId(String name) {
        if (context == null) return 0;
        return getResourceId(name, "style");
    }

    public static int[] getStyleableArray(String name) {
        try {
            // Looks up the app package's generated R$styleable class by reflection and returns the
            // int array field with that name; any failure, or no such field, yields null.
            Class<?> c = Class.forName(getContext().getPackageName() + ".R$styleable");
            Field[] fields = c.getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    //是否是电话
    public static boolean isPhoneNumber(@NonNull String phoneNumber) {
        //正则表达式
        String regex = "^(1)\\d{10}$";
        // Whole-string match of 11 digits starting with 1: "13912345678" passes, while 10 digits
        // or a leading + fail.
        return !TextUtils.isEmpty(phoneNumber)
                && Pattern.compile(regex).matcher(phoneNumber).matches();
    }

    //身份证校验
    public static boolean isIdCard(@NonNull String idCard) {
        String regex =
        "\\d{15}(\\d{2}[0-9xX])?";
        // matches() needs the whole string: 15 digits, or 17 digits followed by a digit or x/X; 16
        // or 17 characters fail.
        return !TextUtils.isEmpty(idCard)
                && Pattern.compile(regex).matcher(idCard).matches();
    }

    //拨号器
    public static void dialNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        // NEW_TASK is required because the intent is started from the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public static String urlDecode(String decUrl) {
        try {
            // Decodes %XX sequences as UTF-8 and turns '+' into a space; the empty-string return
            // is reached only if UTF-8 were unsupported.
            return URLDecoder.decode(decUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    //判断应用是否在前台运行
    public static boolean isAppInForeground() {
        boolean result = false;
        @SuppressLint("WrongConstant") ActivityManager activityManager =
                (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A null or empty process list leaves the result false.
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        String packageName = getContext().getPackageName();
        if (procInfos != null && !procInfos.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {//循环遍历进程获取是否在前台和包名参数
                // Only the main process counts, since processName must equal the package name
                // exactly.
                if (appProcess.processName.equals(packageName)
                        && ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ==
                        appProcess.importance) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    //匹配配置项正则表达式
    public static boolean matchesConfigRegex(String value) {
        String regex = CommonUtils.getString(CommonUtils.getResourceId("wy_regex", "string"));
        // matches() tests the whole value against the pattern stored in the wy_regex string
        // resource.
        return Pattern.compile(regex).matcher(value).matches();
    }

    //校验值是否合法
    public static boolean isValidValue(String value) {
        // Rejects null, empty, whitespace-only, the exact string "0" and any value containing a
        // NUL character; "00" or " 0" still pass.
        return !TextUtils.isEmpty(value)
                && !TextUtils.isEmpty(value.trim()) && !value.equals("0")
                && !value.contains("\0");
    }

    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Failures such as no app able to handle the URI are swallowed, so callers get no
            // signal.
            getContext().startActivity(intent);
        } catch (Exception e) {
            //打开网页失败时忽略
        }
    }

    public static boolean isDebuggable() {
        try {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            // The mask leaves a non-zero value exactly when the app was built debuggable.
            int debuggable = appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE;//清单文件配置属性
            return debuggable != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isRapidRepeat() {//true:1秒内点击了两次
        long l = System.currentTimeMillis();
        long timeInterval = l - lastClickTime;
        // Returns false and records the time when at least 1000 ms have passed; otherwise,
        // including a clock that moved backwards, it records the time and returns true. Example:
        // after a call at 3000 ms, calls at 5000 and 5400 give false then true, and one at 5900 is
        // true again because each call resets the timestamp.
        if (0 <= timeInterval && timeInterval >= 1000) {
            lastClickTime = l;
            return false;
        }
        lastClickTime = l;
        return true;
    }

    //判断字符串中的字符是否都在指定字符集中
    public static boolean containsOnlyChars(String str, String sign) {
        // An empty str returns true; each character is looked up in sign with indexOf.
        for (int i = 0; i < str.length(); i++) {
            if (sign.indexOf(str.charAt(i)) == -1)
                return false;
        }
        return true;
    }

    /**
     * 获取上下文非法检测
     *
     * @param context 上下文
     * @return -
     */
    public static boolean isContextInvalid(Context context) {
        if (null == context) {
            Logger.logLongError("context is null");
            return true;
        } else if (context instanceof Activity)
            return isActivityInvalid((Activity) context);
        // Any non-null context that is not an Activity counts as valid.
        return false;
    }

    public static boolean isActivityInvalid(Activity activity) {
        //判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists only from API 17, hence the version branch; both branches log the
            // same message even when the activity is merely finishing.
            if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                Logger.logLongError("activity is null");
                return true;
            }
        } else {
            if (null == activity || activity.isFinishing()) {
                Logger.logLongError("activity is null");
                return true;
            }
        }
        return false;
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            // Any exception, including the one thrown for null, is logged and replaced by
            // defaultValue.
            return Integer.parseInt(value);
        } catch (Exception e) {
            Logger.logLongError(e + "");
            return defaultValue;
        }
    }

    public static int toIntOrZero(Object object) {
        // Example: the Integer 12 gives 12, while the string "1.5" fails parsing and gives 0.
        return object == null ? 0 : parseIntOrDefault(object.toString(), 0);
    }

    public static boolean isNumeric(String value) {
        Pattern pattern = Pattern.compile("[0-9]*"); // 小数点不能识别
        // Only a dot after the first character enters this branch; a leading dot falls through to
        // the digit-only pattern and fails.
        if (value.indexOf(".") > 0) {
            // 判断有几个小数点
            if (value.indexOf(".") == value.lastIndexOf(".")) {
                String[] money = value.split("\\.");

                // A single trailing dot, as in "12.", splits into one part and is rejected; "12.5"
                // has two parts and passes as "125".
                if (money.length != 2) {
                    return false;
                }
                return pattern.matcher(value.replace(".", "")).matches();
            }
            return false;
        }
        // [0-9]* also matches the empty string, so "" counts as numeric; signs and spaces do not.
        return pattern.matcher(value).matches();
    }
}
