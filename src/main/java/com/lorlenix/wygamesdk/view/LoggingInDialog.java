package com.lorlenix.wygamesdk.view;

import android.content.Context;

import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.view.loading.CustomLoadingDialog;

/**
 * "Logging in" dialog shown while an account signs in: the loading spinner with the given message
 * (for example the account name), without dimming, and not cancelable by the user.
 */
public class LoggingInDialog extends CustomLoadingDialog {

    public LoggingInDialog(Context context, String message) {
        super(context, CommonUtils.getStyleId("wy_loading_no_black_theme"));
        setText(message);
        setNewTextGone(true);
        setCancelable(false);
    }
}
