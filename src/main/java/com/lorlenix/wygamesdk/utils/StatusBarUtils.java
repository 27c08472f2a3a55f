/*
 * Sets the status bar of an activity's window on API 23 (Android 6.0) and up, and does nothing on
 * older versions. setTranslucent and setStatusBarColor both clear the translucent-status flag and
 * ask the window to draw the system bar background, which Window.setStatusBarColor needs before
 * its colour shows. setTranslucent then lays the content out under a transparent bar, and
 * setStatusBarColor paints the bar with a colour resource. setStatusBarMode only rewrites the
 * decor view's system UI flags, so it can follow either call without changing the bar colour.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具（API 23 及以上生效，BaseActivity 只在 M 及以上调用）
 */
public class StatusBarUtils {

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The existing flags are OR-ed in, not replaced, so a light-status-bar flag set earlier by
        // setStatusBarMode survives this call.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * @param colorResId 颜色资源 id（如 wy_full_transparent），在这里解析为颜色值
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }

    /**
     * @param darkText    状态栏文字与图标用深色
     * @param translucent 内容是否延伸到状态栏下面
     */
    public static void setStatusBarMode(Activity activity, boolean darkText, boolean translucent) {
        // The M check matters here too, since SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API
        // 23; each branch below sets or clears only its own bits and leaves every other visibility
        // flag as read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }
}
