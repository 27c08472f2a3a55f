package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用安装检测
 */
public class PackageInstallUtils {

    /**
     * True when the package is installed and can be launched (callers start its launch intent).
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return pm.getLaunchIntentForPackage(packageName) != null;
    }
}
