package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示工具
 * <p>
 * Callers on worker threads (network callbacks, download and login helpers) are served too: the
 * toast is always shown from the main looper. show, showToast, showShort and showMessage are the
 * same short toast; showLong is the long one; showError and showErrorToast also log the message.
 */
public class ToastUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        makeToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showLong(String msg) {
        makeToast(msg, Toast.LENGTH_LONG);
    }

    public static void showError(String msg) {
        Logger.logError(msg);
        show(msg);
    }

    public static void showErrorToast(String msg) {
        showError(msg);
    }

    private static void makeToast(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(CommonUtils.getContext(), msg, duration).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CommonUtils.getContext(), msg, duration).show();
                }
            });
        }
    }
}
