package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示工具
 * <p>
 * Callers on worker threads (network callbacks, download and login helpers) are served too: the
 * toast is always shown from the main looper. show is the short toast; showLong is the long one;
 * showError also logs the message.
 */
public class ToastUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        makeToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        makeToast(msg, Toast.LENGTH_LONG);
    }

    public static void showError(String msg) {
        Logger.logError(msg);
        show(msg);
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
