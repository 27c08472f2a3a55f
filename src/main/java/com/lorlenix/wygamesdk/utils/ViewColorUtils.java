/*
 * Applies the color settings held in SdkConfig to SDK views: a rounded background, a theme color
 * chosen by view type, and a text color. Each method does nothing when its color string is empty,
 * and a string Color.parseColor rejects is caught and logged, leaving the view unchanged. Buttons
 * get the theme color per state through hidden StateListDrawable methods reached by reflection.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.SdkConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 视图颜色工具类
 */
public class ViewColorUtils {

    public static void applyRoundedBackground(View view) {
        if (!TextUtils.isEmpty(SdkConfig.roundedBgColor)) {

            try {
                // Matches on the class name text, so any class whose name contains RelativeLayout
                // or LinearLayout qualifies; other layouts keep their background.
                if (view.getClass().getName().contains("RelativeLayout")
                        || view.getClass().getName().contains("LinearLayout")) {

                    //create background drawable
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    // The radius is in pixels, so the visible rounding varies with screen density.
                    gradientDrawable.setCornerRadius(18);
                    gradientDrawable.setColor(Color.parseColor(SdkConfig.roundedBgColor));
                    // 为View添加背景
                    view.setBackground(gradientDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void applyThemeColor(View view) {
        if (!TextUtils.isEmpty(SdkConfig.themeColor)) {
            try {
                // Order matters: android.widget.ImageButton contains "Button", so it takes the
                // state-color branch even though it is an ImageView. A button background that is
                // not a StateListDrawable throws ClassCastException in applyStateColors, which the
                // catch here logs.
                if (view.getClass().getName().contains("Button")) {
                    applyStateColors(view, SdkConfig.themeColor);

                } else if (view.getClass().getName().contains("ImageView")) {
                    ImageView iv = (ImageView) view;
                    iv.setColorFilter(Color.parseColor(SdkConfig.themeColor));

                } else if (view.getClass().getName().contains("TextView")) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(Color.parseColor(SdkConfig.themeColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void applyTextColor(TextView textView) {

        if (!TextUtils.isEmpty(SdkConfig.textColor)) {
            try {
                textView.setTextColor(Color.parseColor(SdkConfig.textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //使用指定的颜色设置 view 背景的各个状态颜色
    private static void applyStateColors(View view, String themeColor) {
        StateListDrawable stateListDrawable = (StateListDrawable) view.getBackground();
        try {
            Method getStateCount, getStateSet, getStateDrawable;

            Class stateListClass = StateListDrawable.class;

            // Looked up by name on StateListDrawable; a missing method ends the method before any
            // entry is recolored.
            getStateCount = stateListClass.getDeclaredMethod("getStateCount");
            getStateSet = stateListClass.getDeclaredMethod("getStateSet", int.class);
            getStateDrawable = stateListClass.getDeclaredMethod("getStateDrawable", int.class);

            //获取stateListDrawable的stateCount个数
            int stateCount = (int) getStateCount.invoke(stateListDrawable);

            for (int i = 0; i < stateCount; i++) {
                //获取stateSet
                int[] stateSet = (int[]) getStateSet.invoke(stateListDrawable, i);
                // An entry with no states is the default drawable; it must be a GradientDrawable,
                // whose fill is replaced with the theme color.
                if (stateSet == null || stateSet.length == 0)
                    ((GradientDrawable) getStateDrawable.invoke(stateListDrawable, i))
                            .setColor(Color.parseColor(themeColor));
                else {
                    // State lists use positive ids for required states and negative ids for
                    // excluded ones. Each state rewrites the same entry's filter, so the last
                    // state decides: {pressed} ends gray, {-pressed} ends theme-colored, and
                    // {pressed, -focused} ends theme-colored.
                    for (int state : stateSet) {
                        if (state > 0) {//设置按下颜色
                            Drawable d = (Drawable) getStateDrawable.invoke(stateListDrawable, i);
                            d.setColorFilter(Color.parseColor("#A1A1A1"), PorterDuff.Mode.SRC_ATOP);

                        } else {//设置一般的颜色
                            ((Drawable) getStateDrawable.invoke(stateListDrawable, i)).setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);

                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
