/*
 * Keeps a process-wide singleton that creates marquee overlays and places them in a FrameLayout
 * container, normally an activity's content view. attach sets or changes the container and moves
 * the current overlay across when one exists. add builds a MarqueeFrameLy, adds it to the
 * container if one is set, and records it in a list with a running count, so attach should come
 * first. frameLy holds the newest overlay. remove posts its work to the main looper: it drops the
 * last listed overlay while that overlay is attached, and once the list is empty it tears down
 * frameLy and notifies GameSdkHandler.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.GameSdkHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Marquee滚动popUi
 */
public class MarqueeFrameView {

    private FrameLayout mContainer;  //容器
    private MarqueeFrameLy frameLy;
    /**
     * volatile so that the double-checked locking in get() publishes a fully built instance to
     * other threads.
     */
    private static volatile MarqueeFrameView mInstance;
    /**
     * Mirrors marqueeFrameLyList.size(). remove() indexes the list with marqueeCount - 1, so the
     * two must change together.
     */
    private int marqueeCount = 0;
    private List<MarqueeFrameLy> marqueeFrameLyList = new ArrayList<>();

    private MarqueeFrameView() {
    }

    public MarqueeFrameView attach(Activity activity) {
        FrameLayout root = getActivityRoot(activity);
        return attach(root);
    }

    /**
     * 设置添加视图容器
     *
     * @param container
     * @return
     */
    public MarqueeFrameView attach(FrameLayout container) {
        // With no overlay yet, or a null container, only the container is recorded. A null
        // container clears it, so later add calls build overlays that are never shown.
        if (container == null || frameLy == null) {
            mContainer = container;
            return this;
        }
        // Re-attaching to the same parent returns early, since addView on a child that already has
        // a parent throws.
        if (frameLy.getParent() == container) {

            return this;
        }

        // The overlay is detached from the old container first, because a view can have only one
        // parent.
        if (mContainer != null && frameLy.getParent() == mContainer) {
            mContainer.removeView(frameLy);
        }

        // Only frameLy moves. Older overlays in the list stay in whatever container they were
        // added to.
        mContainer = container;
        container.addView(frameLy);
        return this;
    }

    public static MarqueeFrameView get() {
        if (mInstance == null) {
            synchronized (MarqueeFrameView.class) {
                if (mInstance == null) {
                    mInstance = new MarqueeFrameView();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加跑马灯
     *
     * @return
     */
    public MarqueeFrameView add(Context context, String speed, String count, String position, String direction, String textColor, String bgColor, String bgAlpha, String fontSize, final boolean isClickEnable, final String jumpUrl, final String message) {
        createMarquee(context, speed, count, position, direction, textColor, bgColor, bgAlpha, fontSize, isClickEnable, jumpUrl, message);
        return this;

    }

    private void createMarquee(Context context, String speed, String count, String position, String direction, String textColor, String bgColor, String bgAlpha, String fontSize, final boolean isClickEnable, final String jumpUrl, final String message) {
        synchronized (this) {
            // The overlay is built on the application context, not the passed context.
            Context applicationContext = context.getApplicationContext();
            // Each call replaces frameLy, so earlier overlays stay reachable only through the
            // list.
            frameLy = new MarqueeFrameLy(applicationContext, speed, count, position, direction, textColor, bgColor, bgAlpha, fontSize, isClickEnable, jumpUrl, message);
            frameLy.setLayoutParams(getParams());
            frameLy.setBackgroundColor(Color.TRANSPARENT);
            // Without a container the overlay is still counted and listed, but not shown.
            addViewToWindow(frameLy);
            ++marqueeCount;
            marqueeFrameLyList.add(frameLy);
        }
    }

    /**
     * 布局参数
     *
     * @return
     */
    private FrameLayout.LayoutParams getParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 添加SDKView
     */
    private void addViewToWindow(MarqueeFrameLy marqueeView) {
        if (mContainer == null) {
            return;
        }
        mContainer.addView(marqueeView);
    }

    /**
     * 隐藏跑马灯
     */
    public MarqueeFrameView setVisibility() {

        // Only the newest overlay is hidden. It stays in its container and in the list.
        if (null != frameLy) {
            frameLy.setVisibility(View.GONE);
        }
        return this;
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // android.R.id.content is the frame holding the activity's content. A failure is
            // logged and yields null, which attach then stores as the container.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 移除view
     *
     * @return
     */
    public MarqueeFrameView remove() {

        //必须在主线程中运行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Does nothing if no overlay was ever created or after the teardown below.
                if (null != frameLy) {
                    if (marqueeFrameLyList.size() > 0) {
                        // Takes the last entry. For example, with three overlays marqueeCount is 3
                        // and index 2 is handled. If that overlay is not attached to a window,
                        // nothing changes.
                        if (ViewCompat.isAttachedToWindow(marqueeFrameLyList.get(marqueeCount - 1))) {
                            if (null == mContainer) {
                                return;
                            }
                            marqueeFrameLyList.get(marqueeCount - 1).onRemove();
                            // The entry leaves the list and the count drops, but this branch does
                            // not take it out of its container.
                            marqueeFrameLyList.remove(marqueeCount - 1);
                            --marqueeCount;
                        }
                    } else {
                        // Reached only when the list is empty. The newest overlay is notified,
                        // detached, and cleared, and GameSdkHandler.removeMarquee is called with
                        // true.
                        frameLy.onRemove();
                        if (null != mContainer) {
                            mContainer.removeView(frameLy);
                        }
                        frameLy = null;
                        GameSdkHandler.removeMarquee(true);
                    }
                }
            }
        });
        // Returns at once. The removal runs later on the main thread, so callers see no change
        // until then.
        return this;
    }
}
