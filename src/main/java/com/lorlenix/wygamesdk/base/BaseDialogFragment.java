/*
 * DialogFragment base that keeps SDK dialogs full screen. After the activity is created it puts
 * the dialog's decor view into immersive mode, and onStart adds translucent and full-screen window
 * flags. On view destruction it reapplies WebGameActivity's full-screen flags to the host window,
 * or to GameSdkHandler.currentActivity when no host remains. Helpers inflate a root view and look
 * up children in it.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.utils.DeviceUtil;

public class BaseDialogFragment extends DialogFragment {

    /**
     * show() resets these to mark a fresh showing.
     */
    boolean mDismissed;
    boolean mShownByMe;
    Context mContext;
    View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getShowsDialog() is false when the fragment is embedded as a plain view, and getDialog()
        // then returns null.
        if (getShowsDialog()) {//dialog弹窗
            DeviceUtil.setImmersiveListener(getDialog().getWindow().getDecorView());
            DeviceUtil.setImmersiveMode(getDialog().getWindow().getDecorView());
        }

    }

    /**
     * Inflates with attachToRoot false, so the parent supplies layout params and the caller
     * returns the view as its content. The result is kept in rootView for obtainView.
     */
    public View getRootView(ViewGroup parent, int layoutId) {
        mContext = getActivity();
        rootView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return rootView;
    }

    /**
     * Unchecked cast to whatever type the caller expects. Returns null before getRootView has run.
     */
    public <T extends View> T obtainView(int viewId) {
        if (null == rootView) {
            return null;
        }
        return (T) rootView.findViewById(viewId);
    }

    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Lets show() succeed after onSaveInstanceState without an IllegalStateException, at the
        // cost of the dialog possibly being lost when state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assumes dialog mode; getDialog() is null for an embedded fragment.
        Dialog dialog = getDialog();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Window window = null;

        // Falls back to the SDK's current activity once the fragment is already detached from its
        // host.
        if (getActivity() != null) {
            window = getActivity().getWindow();
        } else if (GameSdkHandler.currentActivity != null) {
            window = GameSdkHandler.currentActivity.getWindow();
        }
        if (window != null) {
            WebGameActivity.setFullScreenFlags(window);
        }
    }
}
