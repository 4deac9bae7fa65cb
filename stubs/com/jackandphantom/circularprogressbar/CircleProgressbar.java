/* Stand-in for the jackandphantom circularprogressbar library, which is not served here: a small View drawing a background ring and a progress arc (0..100). */
package com.jackandphantom.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Progress runs from 0 to 100 and is drawn clockwise from 12 o'clock. It takes no touch input,
 * so the listener only hears onProgressChanged, always with fromUser false.
 */
public class CircleProgressbar extends View {

    public interface OnProgressbarChangeListener {
        void onProgressChanged(CircleProgressbar circleProgressbar, float progress, boolean fromUser);

        void onStartTracking(CircleProgressbar circleProgressbar);

        void onStopTracking(CircleProgressbar circleProgressbar);
    }

    private static final float MAX_PROGRESS = 100f;
    private static final long ANIMATION_DURATION_MS = 1000L;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private float progress;
    private OnProgressbarChangeListener listener;
    private ValueAnimator animator;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = 4f * getResources().getDisplayMetrics().density;

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(0xFFE0E0E0);

        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setColor(0xFF2196F3);
    }

    public void setOnProgressbarChangeListener(OnProgressbarChangeListener listener) {
        this.listener = listener;
    }

    public void setForegroundProgressColor(int color) {
        foregroundPaint.setColor(color);
        invalidate();
    }

    /** Stroke width of the progress arc, in pixels. */
    public void setForegroundProgressWidth(int width) {
        foregroundPaint.setStrokeWidth(width);
        invalidate();
    }

    /** Sets progress at once, clamped to 0..100; stops a running animation. */
    public void setProgress(float progress) {
        cancelAnimation();
        applyProgress(progress);
    }

    /** Animates from the current progress to the given one, clamped to 0..100. */
    public void setProgressWithAnimation(float progress) {
        cancelAnimation();
        float target = clamp(progress);
        animator = ValueAnimator.ofFloat(this.progress, target);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyProgress(float value) {
        progress = clamp(value);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(MAX_PROGRESS, value));
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = Math.max(backgroundPaint.getStrokeWidth(), foregroundPaint.getStrokeWidth()) / 2f;
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        float size = Math.min(right - left, bottom - top);
        if (size <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        arcBounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);

        canvas.drawOval(arcBounds, backgroundPaint);
        canvas.drawArc(arcBounds, -90f, 360f * progress / MAX_PROGRESS, false, foregroundPaint);
    }
}
