/*
 * Keeps a process-wide stack of popup dialogs. get lazily creates the singleton, and attach
 * records the container, which is an activity's content root or a given FrameLayout. add builds a
 * PopupDialogFrame, shows it and appends it to a list. remove later pops entries from that list on
 * the main thread. frameLy holds the most recently created popup, and popupCount is kept in step
 * with the list size. Creation is synchronized on the instance, while removal runs in a posted
 * Runnable, so remove returns before anything is hidden.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog.PopupDialogFrame;

import java.util.ArrayList;
import java.util.List;

public class PopupFrameView {

    /**
     * volatile lets the double-checked locking in get publish a fully constructed instance to
     * other threads.
     */
    private static volatile PopupFrameView mInstance;
    private FrameLayout mContainer;
    /**
     * remove uses popupCount - 1 as the index of the newest list entry, so this must equal the
     * list size.
     */
    private int popupCount = 0;
    private List<PopupDialogFrame> popupFrameLyList = new ArrayList<>();
    /**
     * Newest popup from createPopup; null before the first add and set back to null when remove
     * runs with an empty list.
     */
    private PopupDialogFrame frameLy = null;

    private PopupFrameView() {
    }

    // 依附 activity
    public PopupFrameView attach(Activity activity) {
        FrameLayout container = getActivityRoot(activity);
        attach(container);
        return this;
    }

    // 依附控件
    public PopupFrameView attach(FrameLayout container) {
        // With no container or no popup yet, only the container (possibly null) is recorded and no
        // view is moved.
        if (container == null || frameLy == null) {
            mContainer = container;
            return this;
        }
        // The popup is already inside this container, so nothing changes.
        if (frameLy.getView() != null &&
                frameLy.getView().getParent() != null
                && frameLy.getView().getParent() == container) {
            return this;
        }

        // The current popup's view is taken out of the previous container before the container
        // reference is switched.
        if (mContainer != null && frameLy.getView() != null &&
                frameLy.getView().getParent() != null) {
            // 从原 Container 删除浮窗
            mContainer.removeView(frameLy.getView());
        }
        mContainer = container;
        return this;
    }

    // 获取 PopupFrameView 实例
    public static PopupFrameView get() {
        if (mInstance == null) {
            synchronized (PopupFrameView.class) {
                if (mInstance == null) {
                    mInstance = new PopupFrameView();
                }
            }
        }
        return mInstance;
    }

    //添加弹窗
    public PopupFrameView add(int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isCover) {
        // Same as the other add, but with no result callback.
        createPopup(width, height, url, isClickClose, isAlpha, isShowCloseBtn, landscape, isCover, null);
        return this;
    }

    //添加弹窗
    public PopupFrameView add(int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isCover, IResult<String> results) {
        createPopup(width, height, url, isClickClose, isAlpha, isShowCloseBtn, landscape, isCover, results);
        return this;
    }

    //创建并显示弹窗
    private void createPopup(int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String landscape, boolean isCover, IResult<String> results) {
        synchronized (this) {
                // Each call replaces frameLy with a new dialog, shows it at once, then appends it,
                // so the newest popup is the list's last element.
                frameLy = new PopupDialogFrame();
                frameLy.showPopupDialog(null, width, height, url, isClickClose, isAlpha, isShowCloseBtn, landscape, isCover, "", results);
                popupCount++;
                popupFrameLyList.add(frameLy);

        }
    }

    // 获取宽高
    private FrameLayout.LayoutParams getParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    // 控件添加到父类 Container 中
    private void addViewToWindow(PopupDialogFrame popup) {
        // Does nothing until attach has set a container.
        if (mContainer == null) return;
            mContainer.addView(popup.getView());
    }

    // 隐藏浮窗视图
    public PopupFrameView setVisibility() {
        // Hides only the newest popup's view with GONE; it stays in the list and in its parent.
        if (frameLy != null) {
            frameLy.getView().setVisibility(View.GONE);
        }
        return this;
    }

    // 获取 activity 根布局
    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) return null;
        try {
            // A failed lookup or cast is printed and yields null, which attach then stores as the
            // container.
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 删除浮窗视图
    public PopupFrameView remove(boolean isCloseAllView) {
        // The work is posted to the main looper so view changes happen on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Nothing happens if no popup was ever created or frameLy was already cleared.
                if (frameLy != null) {
                    if (popupFrameLyList.size() > 0) {
                        // This path needs two or more popups. For example, with three attached
                        // popups the passes hide indexes 2, 1 and 0 while the count drops to 0.
                        if (isCloseAllView && popupFrameLyList.size() > 1) { //关闭所有浮窗
                            for (int i = 0; i < popupFrameLyList.size(); i++) {
                                if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1).getView())) {
                                    if (mContainer != null) {
                                        popupFrameLyList.get(popupCount - 1).onRemove();
                                        popupFrameLyList.get(popupCount - 1).getView().setVisibility(View.GONE);
                                        popupCount--;
                                    }
                                }
                            }
                            // The list and count are reset after the loop, whatever views it hid.
                            popupFrameLyList.clear();
                            popupCount = 0;
                        } else { //关闭最后浮窗
                            // One popup, or isCloseAllView false: the newest is closed only if its
                            // view is attached and a container is set; otherwise list and count
                            // stay unchanged.
                            if (ViewCompat.isAttachedToWindow(popupFrameLyList.get(popupCount - 1).getView())) {
                                if (mContainer != null) {
                                    popupFrameLyList.get(popupCount - 1).onRemove();
                                    popupFrameLyList.get(popupCount - 1).getView().setVisibility(View.GONE);
                                    popupFrameLyList.remove(popupCount - 1);
                                    popupCount--;
                                }
                            }
                        }
                    } else {
                        // The list is empty but frameLy is still set: the view is detached,
                        // frameLy is cleared and GameSdkHandler is told with false.
                        frameLy.onRemove();
                        if (mContainer != null) {
                            mContainer.removeView(frameLy.getView());
                        }
                        frameLy = null;
                        GameSdkHandler.removePopupFrame(false);
                    }

                }

            }
        });
        return this;
    }

}
