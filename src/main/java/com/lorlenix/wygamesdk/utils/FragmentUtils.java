package com.lorlenix.wygamesdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Fragment 切换工具
 * <p>
 * Every change goes on the back stack, so goBack()/popBackStack() returns to the previous page, and
 * is committed allowing state loss, as the dialogs of the SDK are shown over a running game.
 */
public class FragmentUtils {

    /**
     * 替换容器中的页面
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * 在当前页面之上添加页面（当前页面保留在下面）
     */
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction()
                .add(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * 隐藏当前页面并显示新页面，返回时当前页面重新显示
     */
    public static void showFragment(FragmentManager fm, Fragment fragment, int containerId) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment current = fm.findFragmentById(containerId);
        if (current != null) {
            ft.hide(current);
        }
        ft.add(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
