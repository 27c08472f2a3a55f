/*
 * Base activity for SDK screens. onCreate sets up the status bar and registers the activity with
 * WyActivityManager, and onDestroy unregisters it. Starting other activities and finishing
 * suppress transition animations. Subclasses adjust the status bar through three overridable
 * hooks.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.StatusBarUtils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        WyActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Passing 0,0 right after starting turns off both the enter and the exit animation for
        // this switch.
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        WyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * On API 23 and up, either makes the bar translucent or sets a colour, then applies the bar
     * mode when the tint hook allows it. The three window flags after that are added on every API
     * level.
     */
    private void setupStatusBar() {
        int sdkInt = Build.VERSION.SDK_INT;

        if (sdkInt >= Build.VERSION_CODES.M) {
            if (isTranslucentStatus()) {
                StatusBarUtils.setTranslucent(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, getStatusBarColor());
            }
            if (needsStatusBarTint()) {
                StatusBarUtils.setStatusBarMode(this,  true, isTranslucentStatus());
            }

        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    protected boolean isTranslucentStatus() {
        return false;
    }

    protected int getStatusBarColor() {
        // Hands StatusBarUtils the resource id from CommonUtils, not a resolved colour value.
        return CommonUtils.getResourceId("wy_full_transparent", "color");
    }

    protected boolean needsStatusBarTint() {
        return true;
    }

}
