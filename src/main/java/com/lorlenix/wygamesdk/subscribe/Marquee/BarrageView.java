package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.GameSdkHandler;

/**
 * 跑马灯视图
 * Scrolls one MQTT marquee message across a band, count times, then asks GameSdkHandler to remove
 * the marquee. The values are the message's strings (WyMqttService.marqueeType): speed in dp per
 * second, count of passes, position "top", "middle", "bottom" or a dp offset from the top,
 * direction "left" (moves to the left, the default) or "right", colours "#RRGGBB" or "#AARRGGBB",
 * background alpha "0".."255" applied over the colour's own alpha, font size in sp.
 */
public class BarrageView extends FrameLayout {

    private static final int DEFAULT_SPEED = 80;
    private static final int DEFAULT_FONT_SIZE = 15;

    private BarrageItem item;
    private ObjectAnimator animator;
    private int passes = 1;
    private boolean toRight = false;
    //等待布局完成后开始滚动
    private boolean pending = false;
    private OnClickActionListener onClickActionListener;

    public interface OnClickActionListener {
        void onClick(String content);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickActionListener(OnClickActionListener listener) {
        this.onClickActionListener = listener;
    }

    /**
     * Replaces any message shown. With start true it scrolls as soon as the view has a width.
     */
    public void initParam(boolean start, String speed, String count, String position, String direction,
                          String textColor, String bgColor, String bgAlpha, String fontSize, String message) {
        stop();
        item = new BarrageItem();
        item.text = message == null ? "" : message;
        item.moveSpeed = Math.max(1, dp(toInt(speed, DEFAULT_SPEED)));
        item.textColor = toColor(textColor, Color.BLACK);
        item.textSize = toInt(fontSize, DEFAULT_FONT_SIZE);
        passes = Math.max(1, toInt(count, 1));
        toRight = "right".equals(direction);

        item.textView = new TextView(getContext());
        item.textView.setSingleLine(true);
        item.textView.setText(item.text);
        item.textView.setTextColor(item.textColor);
        item.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
        item.textView.setPadding(0, dp(4), 0, dp(4));
        item.textView.setVisibility(View.INVISIBLE);
        item.textMeasuredWidth = (int) Math.ceil(item.textView.getPaint().measureText(item.text)) + 1;

        FrameLayout band = new FrameLayout(getContext());
        band.setBackgroundColor(bandColor(bgColor, bgAlpha));
        band.addView(item.textView, new LayoutParams(item.textMeasuredWidth, LayoutParams.WRAP_CONTENT));
        band.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickActionListener != null && item != null) {
                    onClickActionListener.onClick(item.text);
                }
            }
        });
        LayoutParams bandParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if ("bottom".equals(position)) {
            bandParams.gravity = Gravity.BOTTOM;
        } else if ("middle".equals(position) || "center".equals(position)) {
            bandParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            bandParams.gravity = Gravity.TOP;
            item.verticalPos = dp(toInt(position, 0));
            bandParams.topMargin = item.verticalPos;
        }
        addView(band, bandParams);

        pending = start;
        if (pending && getWidth() > 0) {
            startScroll();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pending && w > 0) {
            startScroll();
        }
    }

    /**
     * GONE (the window hidden, the view detached, or MarqueeFrameLy.onRemove) ends the marquee.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) {
            stop();
        }
    }

    private void startScroll() {
        pending = false;
        int width = getWidth();
        float from = toRight ? -item.textMeasuredWidth : width;
        float to = toRight ? width : -item.textMeasuredWidth;
        animator = ObjectAnimator.ofFloat(item.textView, "translationX", from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((width + item.textMeasuredWidth) * 1000L / item.moveSpeed);
        animator.setRepeatCount(passes - 1);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // 滚动完成，移除跑马灯
                    stop();
                    GameSdkHandler.removeMarquee(false);
                }
            }
        });
        item.textView.setVisibility(View.VISIBLE);
        animator.start();
    }

    private void stop() {
        pending = false;
        if (animator != null) {
            ObjectAnimator running = animator;
            animator = null;
            running.cancel();
        }
        removeAllViews();
        item = null;
    }

    private int bandColor(String color, String alpha) {
        int c = toColor(color, Color.TRANSPARENT);
        int a = Math.min(255, Math.max(0, toInt(alpha, 255)));
        return (c & 0x00FFFFFF) | ((Color.alpha(c) * a / 255) << 24);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static int toInt(String value, int defaultValue) {
        try {
            return TextUtils.isEmpty(value) ? defaultValue : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static int toColor(String value, int defaultValue) {
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
