/*
 * Drawable that strokes a 270 degree arc centred in its bounds, with the start angle driven by a
 * looping animator. start runs the animator from 0 to 360 linearly over 1000 ms, repeating
 * forever. Each update stores the angle in rotation and invalidates, and draw then paints the arc
 * from that angle. stop cancels the animator and leaves the arc at its last angle. draw paints
 * nothing while the bounds have no width or height.
 */
package com.lorlenix.wygamesdk.view.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Spinner of the loading dialog: a three-quarter ring in one colour that turns once a second
 * while started.
 */
public class ProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    /**
     * Start angle of the arc in degrees, from 0 to 360, measured clockwise from the 3 o'clock
     * direction as Canvas.drawArc expects.
     */
    private float rotation = 0f;

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffffff);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the smaller side but at least 2 px, and half of it is taken off
        // each side so the stroke stays inside the bounds. Example: 48 x 60 bounds give size 48,
        // stroke 4.8 and half 21.6, an arc box reaching from the centre minus 21.6 to the centre
        // plus 21.6.
        float stroke = Math.max(2f, size / 10f);
        paint.setStrokeWidth(stroke);
        float half = (size - stroke) / 2f;
        arcBounds.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half,
                bounds.exactCenterX() + half, bounds.exactCenterY() + half);
        canvas.drawArc(arcBounds, rotation, 270f, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because most of the bounds are left undrawn around and inside the ring.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The isStarted check keeps a second start from resetting the angle to 0, which would make
        // the spinner jump.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
