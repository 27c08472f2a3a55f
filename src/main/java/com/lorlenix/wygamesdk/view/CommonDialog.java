/*
 * Shows a message dialog with an optional title, a confirm button and an optional cancel button,
 * built from layout and id resources looked up by name. Callers pass the content, and optionally a
 * close listener, to a constructor. The title and button labels are set through the chainable
 * setters before the dialog is created, because initView copies them into the views only then.
 * Button clicks go to the listener with a confirm flag; cancel also dismisses, while confirm
 * leaves dismissal to the listener. After each click, the current game activity's window is put
 * back into full-screen mode.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.ViewColorUtils;

public class CommonDialog extends Dialog implements View.OnClickListener {
    /**
     * content defaults to empty. title and the button labels stay null unless set, which hides the
     * title view and the cancel button.
     */
    private String content = "", title, positiveName, negativeName;
    private Context mContext;
    private TextView contentTxt, titleTxt, submitTxt, cancelTxt;
    private View middleView;
    private OnCloseListener listener;

    /**
     * Applied through setCancelable when the views are built; false means the back key does not
     * close the dialog.
     */
    private boolean mCancelAble = true;
    private boolean mShowHead = true;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    /**
     * Constructors without a listener leave it null. Then cancel only dismisses and confirm only
     * restores full screen.
     */
    public CommonDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public CommonDialog(Context context, int theme, String content) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
    }

    public CommonDialog(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public CommonDialog(Context context, boolean cancelAble, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
        this.mCancelAble = cancelAble;
    }

    /**
     * The cancelable value given here is replaced once the views are built, because initView
     * applies mCancelAble, which stays true.
     */
    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Overloads Dialog's setTitle. The text goes into the layout's own title view, not the window
     * title.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommonDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtils.getResourceId("wy_dialog_common", "layout"));
        // Outside touches never close the dialog. Back-key behaviour comes from mCancelAble
        // instead.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTxt = findViewById(CommonUtils.getResourceId("wy_common_dialog_msg", "id"));
        titleTxt = findViewById(CommonUtils.getResourceId("wy_common_dialog_title", "id"));
        submitTxt = findViewById(CommonUtils.getResourceId("wy_common_dialog_sure", "id"));
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(CommonUtils.getResourceId("wy_common_dialog_cancel", "id"));
        cancelTxt.setOnClickListener(this);
        middleView = findViewById(CommonUtils.getResourceId("wy_common_dialog_view", "id"));

        contentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        // content must be non-null here. Messages shorter than 20 characters are centered.
        if(content.length() < 20){
            contentTxt.setGravity(Gravity.CENTER);
        }
        // Turns each literal backslash-n pair into a real line break. The length test above counts
        // each pair as two characters.
        content = content.replace("\\n", "\n");
        contentTxt.setText(content);

        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        } else {
            // With no negative label, the cancel button and the middle view are hidden, so confirm
            // stands alone.
            cancelTxt.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        } else {
            titleTxt.setVisibility(View.GONE);
        }

        setCancelable(mCancelAble);

        ViewColorUtils.applyThemeColor(cancelTxt);
        ViewColorUtils.applyThemeColor(submitTxt);
    }

    @Override
    public void onClick(View v) {
        // Cancel reports false and always dismisses. Confirm reports true and leaves the dialog
        // open unless the listener dismisses it.
        if (v.getId() == CommonUtils.getResourceId("wy_common_dialog_cancel", "id")) {
            if (null != listener){
                listener.onClick(CommonDialog.this, false);
            }
            dismiss();
        } else if (v.getId() == CommonUtils.getResourceId("wy_common_dialog_sure", "id")) {
            if (null != listener){
                listener.onClick(CommonDialog.this, true);
            }
        }
        // Full-screen flags are reapplied after every button click. Nothing happens if no current
        // activity is recorded.
        Window window = null;
        if (null != GameSdkHandler.currentActivity) {
            window = GameSdkHandler.currentActivity.getWindow();
        }
        if (null != window) {
            WebGameActivity.setFullScreenFlags(window);
        }
    }
}
