/*
 * Keeps one process-wide floating ball view and moves it between FrameLayout containers, which are
 * usually an activity's content root. add() lazily builds the view with match-parent params and
 * adds it to the current container, if one is set. attach moves an existing view into a new
 * container, taking it out of the old one first. detach takes it out and forgets the container
 * only when it matches. remove drops the reference at once and detaches the view later on the main
 * thread. Each mutator returns the same instance so calls can be chained.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.utils.CommonUtils;

/**
 * 浮动悬浮拖拽控件的玻璃板类
 * 浮动拖拽类，单例
 */

public class FloatingView implements IFloatingView {
    //悬浮拖拽按钮
    private FloatingMagnetView mFloatingMagnetView;

    /**
     * Host activity; attach(Activity) sets it, and ensureMagnetView passes it to a newly created
     * view.
     */
    private Activity mActivity;

    /**
     * Container the ball should live in. attach sets it, and detach clears it only when given the
     * same container. While it is null, add() builds the view but puts it nowhere.
     */
    private FrameLayout mContainer;

    private FloatingView() {
    }

    public static FloatingView get() {
        return LazyHolder.floatingView;
    }

    /**
     * The JVM initialises this holder class on the first get(), so the single instance is built
     * lazily and exactly once.
     */
    private static class LazyHolder {
        private static final FloatingView floatingView = new FloatingView();
    }

    /**
     * The reference is cleared at once, so an add() right after builds a new view. Taking the old
     * view off the screen is posted to the main looper, so it runs later on the UI thread.
     */
    @Override
    public FloatingView remove() {
        final FloatingMagnetView view = mFloatingMagnetView;
        mFloatingMagnetView = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                // mContainer is read when the runnable runs, not when remove() was called, so a
                // view whose parent is some other container is left where it is. A detached view
                // and a null container both give null, which passes this test, so the null check
                // below is what stops removeView on null.
                if (view.getParent() == mContainer) {
                    if (mContainer != null) {
                        view.onRemove();
                        mContainer.removeView(view);
                    }
                }
            }
        });
        return this;
    }

    /**
     * Locks on the instance so concurrent add() calls build at most one view. The view gets the
     * application context and mActivity, so attach(Activity) must run before add() for the view to
     * receive the activity.
     */
    private void ensureMagnetView(Context context) {
        synchronized (this) {
            if (mFloatingMagnetView != null) {
                return;
            }

            mFloatingMagnetView = new FloatingMagnetView(context.getApplicationContext(), mActivity);

            //悬浮窗layout
            mFloatingMagnetView.setLayoutParams(getParams());

            mFloatingMagnetView.setBackgroundColor(Color.TRANSPARENT);

            //添加进窗口
            addViewToWindow(mFloatingMagnetView);
        }
    }

    @Override
    public FloatingView add() {
        ensureMagnetView(CommonUtils.getContext());
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        mActivity = activity;
        attach(getActivityRoot(activity));
        return this;
    }

    @Override
    public FloatingView attach(FrameLayout container) {
        // A View can have only one parent, and addView on a view that still has one throws
        // IllegalStateException. That is why it is pulled out of the old container first. With no
        // view or a null container, only the container is recorded, and a later add() will place
        // the view there.
        if (container != null && mFloatingMagnetView != null) {
            if (mFloatingMagnetView.getParent() == container) {
                return this;

            } else if (mContainer != null && mFloatingMagnetView.getParent() == mContainer) {
                mContainer.removeView(mFloatingMagnetView);
            }
            this.mContainer = container;
            container.addView(mFloatingMagnetView);
        } else {
            this.mContainer = container;
        }
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        detach(getActivityRoot(activity));
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        if (mFloatingMagnetView != null && container != null) {
            if (mFloatingMagnetView.getParent() == container) {
                container.removeView(mFloatingMagnetView);
            }
        }
        // A detach for a stale activity leaves the current container untouched. For example, the
        // old activity's onDestroy running after the new activity's attach does not undo that
        // attach.
        if (mContainer == container) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mFloatingMagnetView;
    }

    @Override
    public FloatingView setVisibility(boolean show) {
        if (mFloatingMagnetView != null) {
            if (show) {
                mFloatingMagnetView.setVisibility(View.VISIBLE);
            } else {
                // GONE also frees the view's layout space, unlike INVISIBLE.
                mFloatingMagnetView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        if (mFloatingMagnetView != null) {
            mFloatingMagnetView.setLayoutParams(params);
        }
        return this;
    }

    private void addViewToWindow(final FloatingMagnetView view) {
        if (mContainer == null) {
            return;
        }

        //将view添加到layout中
        mContainer.addView(view);

    }

    private FrameLayout.LayoutParams getParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns the android.R.id.content frame of the activity's decor view. It returns null for a
     * null activity, or when lookup or cast throws, and passing that null to attach just clears
     * the recorded container.
     */
    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 悬浮球显示通知及红点
     *
     * @param type    the game's WyGame.floatBallNotification type: "start" and "logs" show the message
     *                beside the ball, "stop" ends it; else the MQTT red-dot action (show/show_once/hide)
     * @param content 显示内容 for the game's types; the page the sidebar opens next for a red dot
     */
    public void floatBallNotification(String type, String content) {
        // Needs a live view from add() that remove() has not since cleared. The view field is
        // dereferenced without a null check.
        if ("start".equals(type) || "logs".equals(type)) {
            mFloatingMagnetView.setNotificationImWithMessage(content);
        } else if ("stop".equals(type)) {
            mFloatingMagnetView.setNotificationImWithRedView("hide", "");
        } else {
            mFloatingMagnetView.setNotificationImWithRedView(type, content);
        }
    }

}
