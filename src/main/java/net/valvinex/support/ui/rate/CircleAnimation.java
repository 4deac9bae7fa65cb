/*
 * A custom view that draws one round-capped stroked circle. Over 480 ms it shrinks from half the
 * view width to 31.25% of that, its stroke thins from 6 to 3, and its opacity rises and then
 * falls. onMeasure sets the radius bounds, and start() builds and runs three animators that share
 * that duration. Only the radius animator requests a redraw, so the stroke width and opacity from
 * the same frame are painted during that redraw.
 */
package net.valvinex.support.ui.rate;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

public class CircleAnimation extends View {

    private Paint paint;
    private float strokeWidth;
    private float radius;
    private float maxRadius;
    private float minRadius;
    private ValueAnimator radiusAnimator;
    private ValueAnimator strokeAnimator;
    private ValueAnimator alphaAnimator;
    /**
     * Taken from the last measure pass and used in onDraw to place the circle's centre.
     */
    private int viewWidth, viewHeight;
    /**
     * A fraction from 0 to 1, turned into a paint alpha of 0 to 255 in onDraw.
     */
    private float alpha;

    public CircleAnimation(Context context) {
        this(context, null);
    }

    public CircleAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, R.color.asr_star_selected));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // For a width of 320 the largest radius is 160, and the smallest is (int) 50.0 = 50. The
        // cast drops any fraction of a pixel.
        maxRadius = viewWidth / 2F;
        minRadius = (int) (maxRadius * 0.3125f);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public final void start() {
        // The animators are built only on the first call, so they keep the radius bounds from that
        // moment. If start() runs before the first measure, both bounds are still 0.
        if (radiusAnimator == null) {
            radiusAnimator = ValueAnimator.ofFloat(maxRadius, minRadius);
            radiusAnimator.setDuration(480);
            radiusAnimator.setInterpolator(new DecelerateInterpolator());
            radiusAnimator.addUpdateListener(this::onRadiusUpdate);

            strokeAnimator = ValueAnimator.ofFloat(6F, 3F);
            strokeAnimator.setDuration(480);
            strokeAnimator.setInterpolator(new LinearInterpolator());
            strokeAnimator.addUpdateListener(this::onStrokeUpdate);

            // With a linear interpolator over 480 ms, the value runs from 0 to 120 in the first
            // quarter of the run and from 120 to 480 in the rest, so it follows the elapsed time
            // in milliseconds.
            alphaAnimator = ValueAnimator.ofFloat(0, 120F, 480F);
            alphaAnimator.setDuration(480);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.addUpdateListener(this::onAlphaUpdate);
        }
        radiusAnimator.start();
        strokeAnimator.start();
        alphaAnimator.start();
    }

    private void onRadiusUpdate(ValueAnimator animator) {
        radius = (float) animator.getAnimatedValue();
        // This is the only listener that calls invalidate(), so the new stroke width and alpha
        // reach the screen through the redraw it requests.
        invalidate();
    }

    private void onStrokeUpdate(ValueAnimator animator) {
        strokeWidth = (float) animator.getAnimatedValue();
    }

    private void onAlphaUpdate(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        // Fades in, then out: a value of 60 gives 0.5, 120 gives 1, 300 gives 1 - 180/360 = 0.5,
        // and 480 gives 0.
        if (value <= 120F) alpha = value / 120F;
        if (value > 120F) alpha = 1 - ((value - 120F) / 360F);
    }

    /**
     * ValueAnimator.end() jumps to the final value and notifies listeners, leaving the radius at
     * its minimum, the stroke at 3 and alpha at 0.
     */
    public final void end() {
        if (radiusAnimator != null) {
            radiusAnimator.end();
        }
        if (strokeAnimator != null) {
            strokeAnimator.end();
        }
        if (radiusAnimator != null) {
            alphaAnimator.end();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha((int) (255 * alpha));
        // The centre sits at half the width (integer division) and at two thirds of the height;
        // for a height of 300 that is y = 200.
        canvas.drawCircle(viewWidth / 2, (float) (viewHeight / 1.5), radius, paint);
    }

}
