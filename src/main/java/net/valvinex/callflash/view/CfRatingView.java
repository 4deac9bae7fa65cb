/*
 * Displays a numeric score as five star images that are full, half or empty. The star layout is
 * inflated into this LinearLayout when it is built. Child views are found by id once and then kept
 * in a lazily created map for later setScore calls.
 */
package net.valvinex.callflash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.valvinex.callflash.R;

public class CfRatingView extends LinearLayout {
    /**
     * Child views found by getView, keyed by view id, created on first use.
     */
    private HashMap<Integer, View> stars;

    public CfRatingView(Context context) {
        this(context, null);
    }

    public CfRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cf_view_star_rating, this, true);
    }

    /**
     * Collects the five star children in order, keeping only AppCompatImageView instances, then
     * picks each star's image by its 1-based position against the score.
     */
    public final void setScore(double score) {
        List<AppCompatImageView> starViews = new ArrayList<>();
        for (View view : Arrays.asList(getView(R.id.star1), getView(R.id.star2), getView(R.id.star3), getView(R.id.star4), getView(R.id.star5))) {
            if (view instanceof AppCompatImageView) {
                starViews.add((AppCompatImageView) view);
            }
        }
        int index = 0;
        for (AppCompatImageView ivStar : starViews) {
            int position = index + 1;
            if (position > 0) {
                // With score 3.5, stars 1 to 3 are full (position <= 3.5), star 4 is half, and
                // star 5 is empty. A whole score such as 3 gives three full stars and no
                // half star.
                ivStar.setImageResource(position <= score ? R.drawable.full_star : position - 1 >= score ? R.drawable.empty_star : R.drawable.half_star);
            }
            index = position;
        }
    }

    /**
     * Returns the cached view for an id. On a miss it looks the view up in this layout and stores
     * the result.
     */
    public View getView(int id) {
        if (this.stars == null) {
            this.stars = new HashMap<>();
        }
        View view = this.stars.get(id);
        if (view != null) {
            return view;
        }
        View viewById = findViewById(id);
        this.stars.put(id, viewById);
        return viewById;
    }

    public CfRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }
}
