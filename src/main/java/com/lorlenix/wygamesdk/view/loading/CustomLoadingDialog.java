/*
 * Shows a loading dialog with a spinning ProgressDrawable, an optional tip message, a secondary
 * text line and an optional message colour. Callers set these values through setters before the
 * dialog is first shown, and onCreate applies them to views it looks up by resource name through
 * CommonUtils. Android runs onCreate only once per dialog, so values set after the first show are
 * stored but don't reach the views. stop() halts the spinner. cancel() passes on to an optional
 * DismissListener.
 */
package com.lorlenix.wygamesdk.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.CommonUtils;

public class CustomLoadingDialog extends Dialog {

    /**
     * Integer.MIN_VALUE means that no colour was set, and onCreate applies the colour only when it
     * differs from this value. That exact int therefore can't be used as a real colour.
     */
    private int color = Integer.MIN_VALUE;
    private String mMessage;
    private String mNewText;
    private ImageView mProgressBar;
    private ProgressDrawable mProgressDrawable;
    private boolean newTextGone;
    private LoadingUtil.DismissListener mDismissListener;

    public CustomLoadingDialog(@NonNull Context context) {
        // The theme is looked up by its name, wy_loading_theme, and turned into a style id.
        this(context, CommonUtils.getStyleId("wy_loading_theme"));
    }

    public CustomLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtils.getResourceId("wy_loading_layout", "layout"));
        TextView messageView = findViewById(CommonUtils.getResourceId("wy_loading_tips_tx", "id"));
        TextView newTextView = findViewById(CommonUtils.getResourceId("wy_loading_tx", "id"));
        mProgressBar = findViewById(CommonUtils.getResourceId("wy_loading_circle_iv", "id"));
        mProgressDrawable = new ProgressDrawable();
        // The spinner is tinted with the colour resource named "white", so it does not follow
        // setTextColor.
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(), CommonUtils.getResourceId("white", "color")));
        mProgressBar.setImageDrawable(mProgressDrawable);
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        } else {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                mProgressBar.animate().rotation(36000f).setDuration(100000);
            }
        }
        // This flag can only hide the secondary text. When it is false, the layout's own
        // visibility is kept.
        if (newTextGone) {
            newTextView.setVisibility(View.GONE);
        }
        // A null or empty message hides the tip line entirely rather than leaving a blank row.
        if (TextUtils.isEmpty(mMessage)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(mMessage);
        }
        // An empty newText keeps the text defined in the layout, so setNewText("") means "use the
        // layout default", not "show nothing".
        if (!TextUtils.isEmpty(mNewText)) {
            newTextView.setText(mNewText);
        }
        if (color != Integer.MIN_VALUE) {
            messageView.setTextColor(color);
        }
    }

    /**
     * Android's Dialog reaches cancel from the back key or an outside touch, when those are
     * enabled, or from a direct call. A plain dismiss() does not pass through here, so the
     * listener is not called for it.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    public void setText(String message) {
        mMessage = message;
    }

    public void setNewText(String newText) {
        mNewText = newText;
    }

    public void setNewTextGone(boolean newTextGone) {
        this.newTextGone = newTextGone;
    }

    /**
     * The resource is resolved to a string immediately, and then takes the same path as the String
     * setter.
     */
    public void setText(int resId) {
        setText(getContext().getResources().getString(resId));
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public void setDismissListener(LoadingUtil.DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Before onCreate has run, both fields are still null and this call does nothing.
     */
    public void stop() {
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else if (mProgressBar != null) {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            } else {
                mProgressBar.animate().rotation(0).setDuration(300);
            }
        }

    }
}
