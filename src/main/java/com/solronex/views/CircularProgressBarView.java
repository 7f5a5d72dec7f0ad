/*
 * Draws a clockwise arc starting at twelve o'clock whose sweep is the stored angle, from 0 to 360
 * degrees. setProgress either sets the angle at once or animates it from 0 up to the target over
 * 750 ms; while processing mode is on, each animation frame is capped by the angle the
 * UpdateProgress callback returns. stopProcessingAnimation turns that mode off and jumps to the
 * callback's current angle. onDraw derives stroke width and bounds from the view size on every
 * draw.
 */
package com.solronex.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：以角度（0-360）表示电量
 */
public class CircularProgressBarView extends View {

    private static final int ANGLE_FULL = 360;
    private static final int START_ANGLE = -90;
    private static final long ANIMATION_DURATION = 750;

    /**
     * 动画过程中取得目标角度
     */
    public interface UpdateProgress {
        float updateAngle();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;
    private ValueAnimator animator;
    private boolean processing;
    private UpdateProgress updateProgress;

    public CircularProgressBarView(Context context) {
        this(context, null);
    }

    public CircularProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public float getProgress() {
        return angle;
    }

    public void setProgress(int angle, boolean animate) {
        stopAnimator();
        // Clamps to 0..360: 400 becomes 360 and -10 becomes 0.
        final float target = Math.max(0, Math.min(ANGLE_FULL, angle));
        if (!animate) {
            this.angle = target;
            invalidate();
            return;
        }
        // Every animated run restarts from 0, not from the angle currently shown.
        animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (processing && updateProgress != null) {
                    // 处理中：进度跟随最新的角度
                    value = Math.min(value, updateProgress.updateAngle());
                }
                CircularProgressBarView.this.angle = value;
                invalidate();
            }
        });
        animator.start();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProcessingAnimation(boolean processing, UpdateProgress updateProgress) {
        this.processing = processing;
        this.updateProgress = updateProgress;
    }

    public void stopProcessingAnimation() {
        processing = false;
        if (updateProgress != null) {
            angle = updateProgress.updateAngle();
            invalidate();
        }
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is one twentieth of the shorter side, and the oval is inset by one stroke on
        // each side; a 200x100 view gets a 5 px stroke and bounds (5, 5, 195, 95).
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, START_ANGLE, angle, false, paint);
    }
}
