/*
 * Base for SDK screen fragments. It stores the host activity, wires an optional back button that
 * pops the back stack, and fills an optional customer-service phone label from SdkConfig. While
 * resumed it listens to global layout passes and calls onKeyboardHidden when the visible frame's
 * bottom edge rises. The layout listener is added in onResume and removed in onPause, so it is
 * never registered twice. It also has helpers to show or hide the fragment and to show a toast.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

public class BaseFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {


    protected Activity activity;
    /**
     * Zero means no layout pass has been measured yet.
     */
    private int lastLayoutBottom = 0;
    private int currentLayoutBottom = 0;
    public ImageView backButton;
    public TextView phoneText;

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the context, so attaching to a non-Activity context throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both views are optional: layouts without these ids get null and skip the wiring below.
        backButton = getView().findViewById(CommonUtils.getResourceId("wy_back_iv", "id"));
        phoneText = getView().findViewById(CommonUtils.getResourceId("wy_customer_service_phone_tv", "id"));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (phoneText != null) {
            // An empty phone number clears the label; otherwise the number is formatted into the
            // wy_customer_service_phone string.
            if (TextUtils.isEmpty(SdkConfig.customerServicePhone)) {
                phoneText.setText("");
            } else {
                phoneText.setText(CommonUtils.getString(CommonUtils.getResourceId("wy_customer_service_phone", "string"), SdkConfig.customerServicePhone));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before API 16 the removal method carried its older name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * 返回并销毁该fragment
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Consumes every touch delivered to a view that registers this listener, so nothing passes
        // through to the views beneath.
        return true;
    }


    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getView().getWindowVisibleDisplayFrame(r);
        currentLayoutBottom = r.bottom;
        // Example: the first pass stores 1920. A pass at 1200 is below 1920, so onKeyboardHidden
        // runs and 1200 is stored. A later pass at 1920 only updates the stored value.
        if (lastLayoutBottom == 0) {
            lastLayoutBottom = currentLayoutBottom;
        } else {
            // layout bottom moved up since the last pass
            if (currentLayoutBottom < lastLayoutBottom) {
                onKeyboardHidden();
            }
            lastLayoutBottom = currentLayoutBottom;
        }


    }




    /**
     * 布局底部上移时的回调
     */
    protected  void onKeyboardHidden(){}

    /**
     * 显示当前fragment
     */
    public void showFragment() {
        if(isHidden()){
            // The check skips redundant show transactions. commit() runs asynchronously, so
            // isHidden() may not change at once.
            getFragmentManager().beginTransaction().show(this).commit();
        }
    }

    /**
     * 隐藏当前fragment
     *
     */
    public void hideFragment() {
        if(!isHidden()){
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    public void toast(String message){
        ToastUtils.show(message);
    }

}
