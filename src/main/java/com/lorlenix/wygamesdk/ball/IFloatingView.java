/*
 * Contract for managing the floating ball: build or drop it, move it between activity or container
 * roots, show or hide it and set its layout. Every call returns the FloatingView so calls can
 * chain.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 浮动悬浮拖拽控件的实现类接口
 */

public interface IFloatingView {

    FloatingView remove();

    FloatingView add();

    FloatingView attach(Activity activity);

    FloatingView attach(FrameLayout container);

    FloatingView detach(Activity activity);

    FloatingView detach(FrameLayout container);

    FloatingMagnetView getView();

    FloatingView setVisibility(boolean show);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

}
