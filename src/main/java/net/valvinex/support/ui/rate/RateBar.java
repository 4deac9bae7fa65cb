package net.valvinex.support.ui.rate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Five stars; tapping one sets the rating to its position and plays a {@link CircleAnimation}
 * on it.
 */
public class RateBar extends LinearLayout {

    private static final int STARS = 5;

    private final ImageView[] stars = new ImageView[STARS];

    private final CircleAnimation[] circles = new CircleAnimation[STARS];

    private int rating = 0;

    public RateBar(Context context) {
        this(context, null);
    }

    public RateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int cellSize = (int) (48 * getResources().getDisplayMetrics().density);
        int starSize = (int) (28 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STARS; i++) {
            final int value = i + 1;
            FrameLayout cell = new FrameLayout(context);
            circles[i] = new CircleAnimation(context);
            cell.addView(circles[i], new FrameLayout.LayoutParams(cellSize, cellSize));
            stars[i] = new ImageView(context);
            stars[i].setImageResource(R.drawable.empty_star);
            cell.addView(stars[i], new FrameLayout.LayoutParams(starSize, starSize, Gravity.CENTER));
            cell.setOnClickListener(v -> {
                setRating(value);
                circles[value - 1].start();
            });
            addView(cell, new LayoutParams(cellSize, cellSize));
        }
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < STARS; i++) {
            stars[i].setImageResource(i < rating ? R.drawable.full_star : R.drawable.empty_star);
        }
    }

    public void stopAnimation() {
        for (CircleAnimation circle : circles) {
            circle.end();
        }
    }
}
