/*
 * Draggable floating ball overlay built on a FrameLayout that holds a ball container, an icon, two
 * side text labels and two red-dot markers. A touch listener on the container drags the ball,
 * treats a near-still touch as a tap that opens a sidebar, and on release snaps the ball to the
 * nearer screen edge. A one-shot Timer then swaps in a smaller edge image unless a notification is
 * pending. Notification calls either show a red dot on the side facing away from the edge or widen
 * the ball to show a text label, and both set the flag that blocks that auto-hide. The sidebar
 * sits in a static field, so the static open, show, hide and remove methods act across instances
 * and call GameSdkHandler to hide or show the ball opposite to it.
 */
package com.lorlenix.wygamesdk.ball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.GameSdkHandler;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtil;
import com.lorlenix.wygamesdk.utils.ImageUtils;
import com.lorlenix.wygamesdk.utils.SpHelper;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingMagnetView extends FrameLayout {

    private Timer mHideTimer;
    /**
     * Top-left position the ball container was last placed at, in pixels; moveToLeft, moveToRight,
     * the hide methods and the touch handler all rewrite it before calling setX/setY.
     */
    private int mSetX, mSetY;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with the ACTION_UP point to tell a
     * tap from a drag.
     */
    private int mDownRawX, mDownRawY;

    private TextView mTextViewLeft, mTextViewRight;
    private ImageView mIcon;
    /**
     * Click debounce flag: cleared when a tap opens the sidebar and set again by a delayed
     * runnable, so taps inside that window do nothing.
     */
    private boolean mCanClick = true;
    private boolean mIsLocatedOnLeft = true;   //是否在左侧

    private RelativeLayout mLinearLy;

    Bitmap floatBallBitmap = null;
    Bitmap leftBallBitmap = null;
    Bitmap rightBallBitmap = null;
    /**
     * While true, the scheduled hide task leaves the ball expanded; set by both notification
     * methods and cleared by a "hide" action or by tapping after a "show_once" action.
     */
    private boolean isReceiveNotification = false;
    private boolean isSetComplete = true;
    private ImageView leftRedView, rightRedView;
    /**
     * Static, so every ball instance and the static sidebar methods share one sidebar; null means
     * none is open.
     */
    private static FloatBallSidebarFrameLayout sFloatBallSidebar;
    /**
     * Static activity captured by the two-argument constructor; initFloatBallSidebar prefers it
     * over GameSdkHandler.currentActivity.
     */
    private static Activity mActivity;
    /**
     * Last non-empty action passed to setNotificationImWithRedView; only "show_once" changes what
     * a tap does.
     */
    private String redDotAction = "";

    @SuppressLint("ClickableViewAccessibility")
    public FloatingMagnetView(Context context, Activity activity) {
        // The chain runs through the three-argument constructor, so init() has already started the
        // hide timer before the layout below is inflated; the timer task only touches views after
        // its delay, once posted to the UI thread.
        this(context, activity, null);
        mActivity = activity;

        // Resources are looked up through CommonUtils.getResourceId with a name and a type rather
        // than R constants, and this constructor is the only one that inflates the layout and
        // finds the child views.
        inflate(context, CommonUtils.getResourceId("wy_floating_view", "layout"), this);

        mLinearLy = (RelativeLayout) findViewById(CommonUtils.getResourceId("wy_float_menu_main_ll", "id"));
        mIcon = (ImageView) findViewById(CommonUtils.getResourceId("wy_floating_icon_iv", "id"));
        leftRedView = (ImageView) findViewById(CommonUtils.getResourceId("wy_read_left_view", "id"));
        rightRedView = (ImageView) findViewById(CommonUtils.getResourceId("wy_read_right_view", "id"));
        //加载未读消息的红点
        if (!TextUtils.isEmpty(SdkConfig.floatRedDotImageUrl)) {
            ImageUtils.loadImageWithSize(SdkConfig.floatRedDotImageUrl, leftRedView);
            ImageUtils.loadImageWithSize(SdkConfig.floatRedDotImageUrl, rightRedView);
        } else {
            leftRedView.setBackgroundResource(CommonUtils.getResourceId("wy_rad_tip", "drawable"));
            rightRedView.setBackgroundResource(CommonUtils.getResourceId("wy_rad_tip", "drawable"));
        }

        mTextViewLeft = (TextView) findViewById(CommonUtils.getResourceId("wy_float_menu_left_tv", "id"));
        mTextViewRight = (TextView) findViewById(CommonUtils.getResourceId("wy_float_menu_right_tv", "id"));

        //加载悬浮球背景
        String imgUrl = getImgUrl("sFloatImageUrl", SdkConfig.floatImageUrl);
        if (!TextUtils.isEmpty(imgUrl)) {

            ImageUtils.loadImage(imgUrl, mIcon);
        } else {
            mIcon.setImageResource(CommonUtils.getResourceId("wy_iv_float_whale", "drawable"));
        }

        // The listener sits on the ball container, not on this frame, so only touches on the ball
        // drag or tap it.
        mLinearLy.setOnTouchListener(new OnTouchListenerImpl());
    }

    public FloatingMagnetView(Context context, Activity activity, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //默认在左侧
        mIsLocatedOnLeft = true;

        //schedule a task to move yourself to the side after a period of time
        schedulerHideTimer();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches that miss the ball unconsumed, so they stay available to
        // the views behind this full-size frame.
        return false;
    }


    /**
     * Each call cancels the pending Timer and starts a new one that runs once after the integer
     * resource delay. The task hops to the UI thread with post() because views must only be
     * changed there.
     */
    public void schedulerHideTimer() {
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
        mHideTimer = new Timer();
        mHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the task runs, not when it was scheduled, so a
                        // notification arriving during the delay keeps the ball expanded.
                        if (!isReceiveNotification) {//如果没有收到通知，贴边隐藏
                            if (mIsLocatedOnLeft) {
                                hideToLeft();
                            } else {
                                hideToRight();
                            }
                        }
                    }
                });

            }
        }, CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_hide_float_ball_delay", "integer")));
    }

    //贴边向左
    private void moveToLeft() {
        mIsLocatedOnLeft = true;
        // Pins the ball to the left edge and puts the right-side dot at the ball's right edge,
        // pulled inward by redDotOffsetX.
        mSetX = 0;
        mLinearLy.setX(mSetX);
        rightRedView.setX(mSetX + mLinearLy.getWidth() - DeviceUtil.dip2px(SdkConfig.redDotOffsetX));

        // Restarting the timer here means the ball tucks away one full delay after every release.
        schedulerHideTimer();
        // A visible dot is moved to the side facing away from the screen edge; an invisible or
        // gone dot stays as it is.
        if (leftRedView.getVisibility() == VISIBLE) {
            leftRedView.setVisibility(View.INVISIBLE);
            rightRedView.setVisibility(View.VISIBLE);
        }
    }

    //贴边向右
    private void moveToRight() {
        mIsLocatedOnLeft = false;
        // Right-edge x is screen width minus ball width, e.g. 1080 - 120 = 960, so the ball's
        // right side touches the edge.
        mSetX = DeviceUtil.getScreenWidth() - mLinearLy.getWidth();
        mLinearLy.setX(mSetX);
        // Left dot goes just left of the ball, its own width back and redDotOffsetX forward so it
        // overlaps the ball's corner.
        leftRedView.setX(mSetX - leftRedView.getWidth() + DeviceUtil.dip2px(SdkConfig.redDotOffsetX));

        schedulerHideTimer();
        if (rightRedView.getVisibility() == VISIBLE) {
            rightRedView.setVisibility(View.INVISIBLE);
            leftRedView.setVisibility(View.VISIBLE);
        }
    }

    //向左隐藏
    private void hideToLeft() {

        String imgUrl = getImgUrl("sFloatHideLeftImageUrl", SdkConfig.floatHideLeftImageUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.loadImage(imgUrl, mIcon);
        } else {
            mIcon.setImageResource(CommonUtils.getResourceId("wy_iv_hide_left", "drawable"));
        }

        ViewGroup.LayoutParams layoutParams = mLinearLy.getLayoutParams();
        // A non-empty leftBallBitmap selects the "other" hide dimensions; otherwise the default
        // hide size is used.
        if (leftBallBitmap != null && leftBallBitmap.getWidth() > 0 && leftBallBitmap.getHeight() > 0) {
            layoutParams.width = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_hide_other_width", "dimen"));
            layoutParams.height = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_hide_other_height", "dimen"));
        } else {
            layoutParams.width = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_hide_width", "dimen"));
            layoutParams.height = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_hide_height", "dimen"));
        }
        mLinearLy.setLayoutParams(layoutParams);
        mSetX = 0;
        mLinearLy.setX(mSetX);
        // Only the right-side label can be showing while the ball sits on the left, so that one is
        // collapsed.
        if (mTextViewRight.getVisibility() == VISIBLE) {
            mTextViewRight.setVisibility(GONE);
        }

    }

    /*** 向右隐藏 */
    private void hideToRight() {
        String imgUrl = getImgUrl("sFloatHideRightImageUrl", SdkConfig.floatHideRightImageUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.loadImage(imgUrl, mIcon);
        } else {
            mIcon.setImageResource(CommonUtils.getResourceId("wy_iv_hide_right", "drawable"));
        }
        ViewGroup.LayoutParams layoutParams = mLinearLy.getLayoutParams();
        if (leftBallBitmap != null && leftBallBitmap.getWidth() > 0 && leftBallBitmap.getHeight() > 0) {
            layoutParams.width = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_hide_other_width", "dimen"));
            layoutParams.height = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_hide_other_height", "dimen"));
        } else {
            layoutParams.width = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_hide_width", "dimen"));
            layoutParams.height = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_hide_height", "dimen"));
        }

        mLinearLy.setLayoutParams(layoutParams);
        // Unlike moveToRight this uses the root view width and the new layout width, so the shrunk
        // ball still ends flush with the right edge.
        mSetX = getRootView().getWidth() - layoutParams.width;
        mLinearLy.setX(mSetX);
        if (mTextViewLeft.getVisibility() == VISIBLE) {
            mTextViewLeft.setVisibility(GONE);
        }
    }

    protected void dealClickEvent() {
        // The popup frame is removed on every tap, even one ignored by the debounce below.
        GameSdkHandler.removePopupFrame(false);
        if (mCanClick) {
            // An empty URL never takes the refresh branch, so a tap always rebuilds the sidebar.
            initFloatBallSidebar("");

            mCanClick = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanClick = true;
                }
            }, CommonUtils.getIntegerRes(CommonUtils.getResourceId("wy_click_again_delay_duration", "integer")));
        }
    }

    /**
     * 初始化侧边栏
     */
    public static void initFloatBallSidebar(String mqttOpenUrl) {
        // Both branches do the same work and differ only in the host activity: the captured static
        // one first, then GameSdkHandler.currentActivity, and if neither exists a failure toast is
        // shown.
        if (mActivity != null) {
            // With a non-empty URL and a sidebar already open, the URL is stored and the existing
            // web view refreshed instead of building a new sidebar; the URL stays stored when a
            // new one is built.
            if (!TextUtils.isEmpty(mqttOpenUrl)) {
                FloatBallSidebarFrameLayout.mqttOpenUrl = mqttOpenUrl;
                if (sFloatBallSidebar != null) {
                    sFloatBallSidebar.refreshWebView();
                    return;
                }

            }
            if (sFloatBallSidebar != null) {
                sFloatBallSidebar = null;
            }

            // A null result from get() means the sidebar could not be created, which is reported
            // by the failure toast.
            sFloatBallSidebar = FloatBallSidebarFrameLayout.get();
            if (sFloatBallSidebar != null) {
                sFloatBallSidebar.showFloatBallDialog(mActivity);
                // Opening the sidebar clears the show flag and hides the ball, so the two are
                // never shown together by this path.
                InitUtil.isShowFloatBall = false;
                GameSdkHandler.hideFloatBall();
            } else {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_create_center_fail", "string")));
            }
        } else {
            if (GameSdkHandler.currentActivity != null) {
                if (!TextUtils.isEmpty(mqttOpenUrl)) {
                    FloatBallSidebarFrameLayout.mqttOpenUrl = mqttOpenUrl;
                    if (sFloatBallSidebar != null) {
                        sFloatBallSidebar.refreshWebView();
                        return;
                    }

                }
                if (sFloatBallSidebar != null) {
                    sFloatBallSidebar = null;
                }

                sFloatBallSidebar = FloatBallSidebarFrameLayout.get();
                if (sFloatBallSidebar != null) {
                    sFloatBallSidebar.showFloatBallDialog(GameSdkHandler.currentActivity);
                    InitUtil.isShowFloatBall = false;
                    GameSdkHandler.hideFloatBall();
                } else {
                    ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_create_center_fail", "string")));
                }
            } else {
                ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_create_center_fail", "string")));
            }
        }
    }

    /**
     * Does nothing when no sidebar exists; otherwise shows it and hides the ball, the mirror of
     * hideFloatBallSidebar.
     */
    public static void showFloatBallSidebar() {
        if (sFloatBallSidebar != null) {
            sFloatBallSidebar.setVisibility(true);
            InitUtil.isShowFloatBall = false;
            GameSdkHandler.hideFloatBall();
        }
    }

    public static void hideFloatBallSidebar() {
        if (sFloatBallSidebar != null) {
            sFloatBallSidebar.setVisibility(false);
            InitUtil.isShowFloatBall = true;
            GameSdkHandler.showFloatBallView();
        }
    }


    /**
     * Releases the sidebar through onRemove, drops the static reference so the next tap builds a
     * new one, and brings the ball back.
     */
    public static void removeFloatBallSidebar() {
        if (sFloatBallSidebar != null) {
            sFloatBallSidebar.onRemove();
            sFloatBallSidebar = null;
            InitUtil.isShowFloatBall = true;
            GameSdkHandler.showFloatBallView();
        }
    }

    private class OnTouchListenerImpl implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true for every action below keeps the gesture on this listener, so MOVE
            // and UP keep arriving after DOWN.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownRawX = (int) motionEvent.getRawX();
                    mDownRawY = (int) motionEvent.getRawY();

                    // Pressing restores the full-size icon and normal dimensions even if the ball
                    // was tucked into its edge image.
                    String imgUrl = getImgUrl("sFloatImageUrl", SdkConfig.floatImageUrl);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageUtils.loadImage(imgUrl, mIcon);
                    } else {
                        mIcon.setImageResource(CommonUtils.getResourceId("wy_iv_float_whale", "drawable"));
                    }

                    if (mTextViewLeft.getVisibility() == VISIBLE) {
                        mTextViewLeft.setVisibility(GONE);
                    }
                    if (mTextViewRight.getVisibility() == VISIBLE) {
                        mTextViewRight.setVisibility(GONE);
                    }
                    ViewGroup.LayoutParams layoutParams = mLinearLy.getLayoutParams();
                    layoutParams.width = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_normal_width", "dimen"));
                    layoutParams.height = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_normal_height", "dimen"));
                    mLinearLy.setLayoutParams(layoutParams);
                    // The ball is centred under the finger using the container width from its last
                    // layout, because the new layout params take effect only after the next layout
                    // pass.
                    mSetX = mDownRawX - mLinearLy.getWidth() / 2;
                    mSetY = mDownRawY - (mLinearLy.getHeight() / 2);
                    // Clamp so the ball stays on screen vertically, e.g. height 100 on a 1920
                    // screen: finger at 30 gives 0 instead of -20, finger at 1850 gives 1820.
                    if (mDownRawY < mLinearLy.getHeight() / 2) {
                        mSetY = 0;
                    }
                    if (mDownRawY > DeviceUtil.getScreenHeight() - mLinearLy.getHeight()) {
                        mSetY = DeviceUtil.getScreenHeight() - mLinearLy.getHeight();
                    }
                    // Cancelled so the ball cannot tuck away mid-drag; every path through
                    // ACTION_UP reschedules it via moveToLeft or moveToRight.
                    mHideTimer.cancel();
                    break;
                case MotionEvent.ACTION_UP:
                    int upRawX = (int) motionEvent.getRawX();
                    int upRawY = (int) motionEvent.getRawY();

                    // A tap is movement under the platform touch slop on both axes; anything
                    // larger counts only as a drag.
                    if (Math.abs(upRawX - mDownRawX) < ViewConfiguration.get(CommonUtils.getContext()).getScaledTouchSlop()
                            && Math.abs(upRawY - mDownRawY) < ViewConfiguration.get(CommonUtils.getContext()).getScaledTouchSlop()) {

                        dealClickEvent();
                        // A "show_once" dot lasts until the first tap: the flag is cleared, the
                        // hide timer restarted and both dots hidden.
                        if (redDotAction.equals("show_once")) {
                            isReceiveNotification = false;
                            schedulerHideTimer();
                            if (leftRedView.getVisibility() == VISIBLE) {
                                leftRedView.setVisibility(INVISIBLE);
                            }
                            if (rightRedView.getVisibility() == VISIBLE) {
                                rightRedView.setVisibility(INVISIBLE);
                            }
                        }
                    }


                    // The ball snaps to the side holding its centre, e.g. screen 1080, width 120,
                    // mSetX 500: centre 560 > 540, so it goes right. This runs after taps too.
                    if (mSetX + mLinearLy.getWidth() / 2 > DeviceUtil.getScreenWidth() / 2) {
                        moveToRight();
                    } else {
                        moveToLeft();
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveRawX = (int) motionEvent.getRawX();
                    int moveRawY = (int) motionEvent.getRawY();
                    mSetX = moveRawX - (mLinearLy.getWidth() / 2);
                    mSetY = moveRawY - (mLinearLy.getHeight() / 2);
                    // Same vertical clamp as on press, so dragging past the top or bottom pins the
                    // ball to that edge.
                    if (moveRawY < mLinearLy.getHeight() / 2) {
                        mSetY = 0;
                    }

                    if (moveRawY > DeviceUtil.getScreenHeight() - mLinearLy.getHeight()) {
                        mSetY = DeviceUtil.getScreenHeight() - mLinearLy.getHeight();
                    }
                    mLinearLy.setX(mSetX);
                    mLinearLy.setY(mSetY);
                    // Both dots follow the ball: the left one just past its left side, the right
                    // one at its right edge, each lifted above its top by its own height less
                    // redDotOffsetY.
                    leftRedView.setX(mSetX - leftRedView.getWidth() + DeviceUtil.dip2px(SdkConfig.redDotOffsetX));
                    leftRedView.setY(mSetY - leftRedView.getHeight() + DeviceUtil.dip2px(SdkConfig.redDotOffsetY));
                    rightRedView.setX(mSetX + mLinearLy.getWidth() - DeviceUtil.dip2px(SdkConfig.redDotOffsetX));
                    rightRedView.setY(mSetY - rightRedView.getHeight() + DeviceUtil.dip2px(SdkConfig.redDotOffsetY));
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    public void setNotificationImWithRedView(String action, String mqttOpenUrl) {
        // The stored action changes only on a non-empty value, while the branches below test the
        // argument passed in.
        if (!TextUtils.isEmpty(action)) {
            redDotAction = action;
        }
        if (!TextUtils.isEmpty(mqttOpenUrl)) {
            FloatBallSidebarFrameLayout.mqttOpenUrl = mqttOpenUrl;
        }
        // Set for every action, so any action other than "hide" keeps the ball from being tucked
        // away by a pending timer.
        isReceiveNotification = true;
        isSetComplete = false;
        // "show" and "show_once" restore the full icon and show the dot on the side away from the
        // edge, placed from the ball's current x and y; a dot that is GONE rather than INVISIBLE
        // is left hidden.
        if (action.equals("show") || action.equals("show_once")) {
            String imgUrl = getImgUrl("sFloatImageUrl", SdkConfig.floatImageUrl);
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageUtils.loadImage(imgUrl, mIcon);
            } else {
                mIcon.setImageResource(CommonUtils.getResourceId("wy_iv_float_whale", "drawable"));
            }
            if (mIsLocatedOnLeft) {
                if (rightRedView.getVisibility() == INVISIBLE) {
                    float x = mLinearLy.getX();
                    float y = mLinearLy.getY();
                    rightRedView.setX(x + mLinearLy.getWidth() - DeviceUtil.dip2px(SdkConfig.redDotOffsetX));
                    rightRedView.setY(y - rightRedView.getHeight() + DeviceUtil.dip2px(SdkConfig.redDotOffsetY));

                    rightRedView.setVisibility(VISIBLE);

                }

            } else {
                if (leftRedView.getVisibility() == INVISIBLE) {
                    float x = mLinearLy.getX();
                    float y = mLinearLy.getY();
                    leftRedView.setX(x - leftRedView.getWidth() + DeviceUtil.dip2px(SdkConfig.redDotOffsetX));
                    leftRedView.setY(y - leftRedView.getHeight() + DeviceUtil.dip2px(SdkConfig.redDotOffsetY));
                    leftRedView.setVisibility(VISIBLE);

                }
            }
        } else if (action.equals("hide")) {      //需要隐藏
            // "hide" undoes the flag, restarts the auto-hide delay and hides the dot on the side
            // away from the edge.
            isReceiveNotification = false;
            schedulerHideTimer();
            if (mIsLocatedOnLeft) {
                if (rightRedView.getVisibility() == VISIBLE) {
                    rightRedView.setVisibility(INVISIBLE);
                }

            } else {
                if (leftRedView.getVisibility() == VISIBLE) {
                    leftRedView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    public void setNotificationImWithMessage(String message) {
        ViewGroup.LayoutParams layoutParams = mLinearLy.getLayoutParams();
        isReceiveNotification = true;
        isSetComplete = false;
        String imgUrl = getImgUrl("sFloatImageUrl", SdkConfig.floatImageUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.loadImage(imgUrl, mIcon);
        } else {
            mIcon.setImageResource(CommonUtils.getResourceId("wy_iv_float_whale", "drawable"));
        }
        if (mIsLocatedOnLeft) {//左侧显示右侧消息
            mTextViewRight.setText(message);
            // UNSPECIFIED specs let the label report its natural width for the new text.
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mTextViewRight.measure(w, h);
            mIcon.measure(w, h);
            // Width is 50dp plus the text plus 10dp, e.g. at density 3 with 200px of text: 150 +
            // 200 + 30 = 380px.
            layoutParams.width = DeviceUtil.dip2px(50) + mTextViewRight.getMeasuredWidth() + DeviceUtil.dip2px(10);
            layoutParams.height = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_normal_height", "dimen"));

            mLinearLy.setLayoutParams(layoutParams);
            if (mTextViewRight.getVisibility() == GONE) {
                mTextViewRight.setVisibility(VISIBLE);
            }
        } else {
            mTextViewLeft.setText(message);
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mTextViewLeft.measure(w, h);
            mIcon.measure(w, h);

            layoutParams.width = DeviceUtil.dip2px(50) + mTextViewLeft.getMeasuredWidth() + DeviceUtil.dip2px(10);
            layoutParams.height = (int) CommonUtils.getDimensionRes(CommonUtils.getResourceId("wy_float_ball_normal_height", "dimen"));
            mLinearLy.setLayoutParams(layoutParams);
            // On the right edge x is recomputed from the new width so the widened ball grows
            // leftward and stays on screen; on the left edge x stays 0 and it grows rightward.
            mSetX = getRootView().getWidth() - layoutParams.width;
            mLinearLy.setX(mSetX);

            leftRedView.setX(mSetX - leftRedView.getWidth() + DeviceUtil.dip2px(SdkConfig.redDotOffsetX));
            // The right dot is placed from the root width minus redDotOffsetX, not from the ball
            // position.
            rightRedView.setX(getRootView().getWidth() - DeviceUtil.dip2px(SdkConfig.redDotOffsetX));
            if (mTextViewLeft.getVisibility() == GONE) {
                mTextViewLeft.setVisibility(VISIBLE);
            }
        }

    }


    @Override
    @RequiresApi(api = 17)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only in landscape with FloatBallSidebarFrameLayout.isBackEnable false, and only for a
        // left-side ball, y becomes half the current height minus the ball height, e.g. 1080 / 2 -
        // 120 = 420.
        if (!FloatBallSidebarFrameLayout.isBackEnable && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (mIsLocatedOnLeft) {
                mSetY = DeviceUtil.getCurrentScreenHeight() / 2 - mLinearLy.getHeight();
                mLinearLy.setY(mSetY);
                rightRedView.setY(mSetY - rightRedView.getHeight() + DeviceUtil.dip2px(SdkConfig.redDotOffsetY));
            }

        }
        // A right-side ball is re-pinned to the new width in any orientation, e.g. 2340 - 120 =
        // 2220, and its left dot moves with it.
        if (!mIsLocatedOnLeft) {
            mLinearLy.setX(DeviceUtil.getCurrentScreenWidth() - mLinearLy.getWidth());
            leftRedView.setX(DeviceUtil.getCurrentScreenWidth() - mLinearLy.getWidth() - leftRedView.getWidth() + DeviceUtil.dip2px(SdkConfig.redDotOffsetX));
        }

    }

    public void onRemove() {
    }

    /**
     * Returns the config value when non-empty, else the preference stored under spKey when
     * non-empty, else an empty string so callers fall back to bundled drawables.
     */
    private String getImgUrl(String spKey, String configString) {
        String url = "";
        if (!TextUtils.isEmpty(configString)) {
            url = configString;
        } else if (!TextUtils.isEmpty(SpHelper.getInstance().getString(spKey))) {
            url = SpHelper.getInstance().getString(spKey);
        }
        return url;
    }

}
