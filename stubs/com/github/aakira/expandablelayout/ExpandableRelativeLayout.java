/* Stand-in for expandable-layout (com.github.aakira.expandablelayout), which is not served here. */
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be expanded (shown) and collapsed (hidden). Once the layout has a
 * width to measure against, the change animates the height between 0 and the content height;
 * before that (e.g. a collapse() in onCreate) it just switches visibility. When collapsed the
 * view is GONE. XML attributes of the original library (ael_expanded, ael_duration, ...) are not
 * read.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    private static final long DURATION_MS = 300;

    private ValueAnimator animator;
    /** The height the layout params had before an animation took them over. */
    private int restingHeight;
    private boolean animating;

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the layout, growing it from its current height to its content height. */
    public void expand() {
        int from = getVisibility() == View.VISIBLE ? currentHeight() : 0;
        cancelAnimation();
        setVisibility(View.VISIBLE);
        int width = availableWidth();
        if (width <= 0 || getWindowToken() == null) {
            return;
        }
        int to = contentHeight(width);
        if (from == to) {
            return;
        }
        animateHeight(from, to, false);
    }

    /** Hides the layout, shrinking it from its current height to 0, then making it GONE. */
    public void collapse() {
        if (getVisibility() == View.GONE) {
            cancelAnimation();
            return;
        }
        int from = currentHeight();
        cancelAnimation();
        if (from <= 0 || getWindowToken() == null) {
            setVisibility(View.GONE);
            return;
        }
        animateHeight(from, 0, true);
    }

    private int currentHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (animating && lp != null && lp.height >= 0) {
            return lp.height;
        }
        return getHeight();
    }

    private void animateHeight(int from, int to, final boolean hideAtEnd) {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setVisibility(hideAtEnd ? View.GONE : View.VISIBLE);
            return;
        }
        restingHeight = lp.height;
        animating = true;
        lp.height = from;
        setLayoutParams(lp);

        final ValueAnimator heightAnimator = ValueAnimator.ofInt(from, to);
        heightAnimator.setDuration(DURATION_MS);
        heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                setLayoutParams(lp);
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == heightAnimator) {
                    animator = null;
                }
                if (cancelled) {
                    // cancelAnimation() already restored the layout params.
                    return;
                }
                if (hideAtEnd) {
                    setVisibility(View.GONE);
                }
                restoreRestingHeight();
            }
        });
        animator = heightAnimator;
        heightAnimator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        restoreRestingHeight();
    }

    private void restoreRestingHeight() {
        if (!animating) {
            return;
        }
        animating = false;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = restingHeight;
            setLayoutParams(lp);
        }
    }

    /** Width to lay the content out in: the own width, or else what the parent offers. */
    private int availableWidth() {
        if (getWidth() > 0) {
            return getWidth();
        }
        if (!(getParent() instanceof View)) {
            return 0;
        }
        View parent = (View) getParent();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            width -= mlp.leftMargin + mlp.rightMargin;
        }
        return width;
    }

    /** Height the layout wants at the given width, honouring a fixed height in its params. */
    private int contentHeight(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int fixed = animating ? restingHeight : (lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (fixed >= 0) {
            return fixed;
        }
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }
}
