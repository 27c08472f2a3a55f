package com.lorlenix.wygamesdk.ball.TestEnv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.utils.CommonUtils;

/**
 * 测试环境提示框的玻璃板类，单例
 * Holds one TestFrameLy and puts it into the attached activity's content frame, like FloatingView
 * does for the float ball.
 */
public class TestFrameView {

    private TestFrameLy mTestFrameLy;

    /**
     * Container that holds, or will receive, the frame. It is null until attach().
     */
    private FrameLayout mContainer;

    private TestFrameView() {
    }

    public static TestFrameView get() {
        return LazyHolder.testFrameView;
    }

    private static class LazyHolder {
        private static final TestFrameView testFrameView = new TestFrameView();
    }

    /**
     * Creates the frame once. Without a container it is only kept; attach() adds it later.
     */
    public TestFrameView add() {
        ensureTestFrame(CommonUtils.getContext());
        return this;
    }

    private void ensureTestFrame(Context context) {
        synchronized (this) {
            if (mTestFrameLy != null) {
                return;
            }
            mTestFrameLy = new TestFrameLy(context.getApplicationContext());
            mTestFrameLy.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTestFrameLy.setBackgroundColor(Color.TRANSPARENT);
            if (mContainer != null) {
                mContainer.addView(mTestFrameLy);
            }
        }
    }

    /**
     * Removal is posted to the main looper; the reference is cleared either way, so the next add()
     * builds a new frame.
     */
    public TestFrameView remove() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mTestFrameLy == null) {
                    return;
                }
                if (ViewCompat.isAttachedToWindow(mTestFrameLy) && mContainer != null) {
                    mTestFrameLy.onRemove();
                    mContainer.removeView(mTestFrameLy);
                }
                mTestFrameLy = null;
            }
        });
        return this;
    }

    /**
     * Moves the frame (if any) into the activity's android.R.id.content frame.
     */
    public TestFrameView attach(Activity activity) {
        FrameLayout container = getActivityRoot(activity);
        if (container != null && mTestFrameLy != null && mTestFrameLy.getParent() != container) {
            if (mTestFrameLy.getParent() != null) {
                ((ViewGroup) mTestFrameLy.getParent()).removeView(mTestFrameLy);
            }
            container.addView(mTestFrameLy);
        }
        mContainer = container;
        return this;
    }

    public TestFrameView detach(Activity activity) {
        FrameLayout container = getActivityRoot(activity);
        if (container != null && mTestFrameLy != null && mTestFrameLy.getParent() == container) {
            container.removeView(mTestFrameLy);
        }
        if (mContainer == container) {
            mContainer = null;
        }
        return this;
    }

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
}
