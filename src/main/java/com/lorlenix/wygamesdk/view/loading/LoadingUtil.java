/*
 * Keeps a single loading dialog shared across the SDK through one static instance, so every caller
 * shows and hides the same CustomLoadingDialog. Each show overload fills in defaults and hands off
 * to the six-argument show. That method builds the dialog on first use, choosing a theme by style,
 * then sets the cancel flags, tip text and secondary text and shows it on the given Activity.
 * stop() dismisses the dialog and drops it, so the next show builds a new one.
 */
package com.lorlenix.wygamesdk.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.Logger;
import com.lorlenix.wygamesdk.view.WyActivityManager;

public class LoadingUtil {

    private static final LoadingUtil INSTANCE = new LoadingUtil();
    /**
     * Styles are compared with equals. Any style other than TRANSLUCENT, including an unknown
     * string, takes the no-black theme branch.
     */
    private final String DEFAULT = "default";
    private final String TRANSLUCENT = "wy_full_transparent";
    /**
     * While a dialog exists, loadingDialog and customDialog refer to the same object, and stop()
     * clears both.
     */
    private Dialog loadingDialog;
    private CustomLoadingDialog customDialog;

    private LoadingUtil() {
    }

    public static LoadingUtil getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        // Only this overload moves work onto the main thread, by posting through MainLooper when
        // called from another thread. The other overloads run on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, true);
        } else {
            MainLooper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    show(context, true);
                }
            });
        }
    }

    public void show(Context context, boolean cancelable) {
        // One flag controls both the back key and an outside touch. Because the style is DEFAULT,
        // the secondary text can still show.
        show(context, null, cancelable, cancelable, DEFAULT, null);
    }

    public void show(Context context, String message, String newText) {
        // The back key cancels the dialog but an outside touch does not. newText is applied
        // because the style is DEFAULT.
        show(context, message, true, false, DEFAULT, newText);
    }

    public void show(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, null, cancelable, canceledOnTouchOutside, TRANSLUCENT, null);
    }

    public void show(Context context, String message) {
        show(context, message, true, true, TRANSLUCENT, null);
    }

    public void show(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, message, cancelable, canceledOnTouchOutside, TRANSLUCENT, null);
    }

    public void show(Context context, boolean cancelable, String style) {
        show(context, null, cancelable, cancelable, style, null);
    }


    /**
     * @param message                消息内容
     * @param cancelable             返回键响应
     * @param canceledOnTouchOutside 点击外部响应
     * @param style                  样式，"wy_full_transparent" 为完全透明
     */
    public void show(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside, String style, String newText) {
        // A context that is not an Activity returns without showing anything.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity == null) {
            if (GameSdkHandler.currentActivity != null) {
                activity = GameSdkHandler.currentActivity;
            } else if (WyActivityManager.getInstance().getTopActivity() != null) {
                activity = WyActivityManager.getInstance().getTopActivity();
            }
        }

        if (null == activity) {
            return;
        }
        // A null style is treated as DEFAULT, so it gets the no-black theme below.
        if (style == null) {
            style = DEFAULT;
        }

        // The style picks the theme only when the dialog is built. A later call with a different
        // style reuses the existing theme but still applies that style's text rules.
        if (loadingDialog == null) {
            if (style.equals(TRANSLUCENT)) {
                loadingDialog = new CustomLoadingDialog(activity);
            } else {
                loadingDialog = new CustomLoadingDialog(activity, CommonUtils.getStyleId("wy_loading_no_black_theme"));
            }
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        customDialog = (CustomLoadingDialog) loadingDialog;

        // This sets the hide flag and never clears it. A dialog built with the DEFAULT style and
        // later shown as TRANSLUCENT keeps the hide flag set, and onCreate reads it only once.
        if (style.equals(TRANSLUCENT)) {
            customDialog.setNewTextGone(true);
        }

        // A message equal to the string wy_full_transparent counts as no message. For example,
        // show(ctx, "wy_full_transparent") leads to setText(""), which hides the tip line.
        if (!TextUtils.isEmpty(message) && !message.equals(TRANSLUCENT)) {
            customDialog.setText(message);

        } else {
            customDialog.setText("");
        }
        // The secondary text is passed on only for styles that are not TRANSLUCENT. Otherwise ""
        // is set, which keeps the layout's default text.
        if (!TextUtils.isEmpty(newText) && !style.equals(TRANSLUCENT)) {
            customDialog.setNewText(newText);
        } else {
            customDialog.setNewText("");
        }
        // A finishing activity is skipped. Any exception thrown by show is logged instead of being
        // passed to the caller.
        if (!activity.isFinishing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                Logger.logLongError(e.getMessage());
            }
        }

    }

    public void stop() {
        if (loadingDialog != null) {
            // The dialog is dismissed only when CommonUtils still considers its context valid. The
            // references are cleared in either case, so a dialog on a dead context is never
            // reused.
            if (!CommonUtils.isContextInvalid(loadingDialog.getContext())) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    Logger.logLongError(e + "");
                }

            }
            loadingDialog = null;
            // customDialog still holds the same object at this point, so the spinner is stopped
            // after the dismiss.
            customDialog.stop();
            customDialog = null;

        }
    }

    /**
     * This does nothing when no dialog exists. The listener is stored on the dialog itself, so it
     * has to be set again after every stop() and the next show().
     */
    public void setDismissListener(DismissListener dismissListener) {
        if (loadingDialog != null) {
            ((CustomLoadingDialog) loadingDialog).setDismissListener(dismissListener);
        }
    }

    /**
     * Called from CustomLoadingDialog.cancel, after the dialog has already been cancelled.
     */
    public interface DismissListener {
        void dismiss();
    }
}
