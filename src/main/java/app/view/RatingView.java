/*
 * Shows a score as five star images inflated from a layout into this row. setScore collects the
 * five stars through a lazily built id-to-view cache. It then gives each star full, half or empty
 * art by comparing its 1-based position with the score.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Custom view: shows a score as a row of five stars.
 */
public class RatingView extends LinearLayout {
    /**
     * Created on first lookup. It maps a view id to what findViewById returned, so each star is
     * searched for only once.
     */
    private HashMap<Integer, View> viewCache;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_star_rating, this, true);
    }

    public final void setScore(double score) {
        List<AppCompatImageView> starViews = new ArrayList<>();
        // Only AppCompatImageView children are kept. A missing or differently typed star is
        // skipped, and the stars after it each take a position one lower.
        for (View source: Arrays.asList(findCachedView(R.id.star1), findCachedView(R.id.star2),
                findCachedView(R.id.star3), findCachedView(R.id.star4), findCachedView(R.id.star5))) {
            if (source instanceof AppCompatImageView) {
                starViews.add((AppCompatImageView) source);
            }
        }
        int index = 0;
        for (AppCompatImageView star : starViews) {
            int position = index + 1;
            if (position <= 0) {
                index = position;
            } else if (position <= score) {
                star.setImageResource(R.drawable.full_star);
                index = position;
            } else if (position - 0.5d <= score) {
                star.setImageResource(R.drawable.half_star);
                index = position;
            } else {
                star.setImageResource(R.drawable.empty_star);
                index = position;
            }
        }
    }

    /**
     * Returns the cached view when one is present, otherwise looks the id up and stores the
     * result. A null result is stored but can't be returned from the cache, so a missing id is
     * searched again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(id, found);
        return found;
    }

    /**
     * defStyle is not used. Delegating to the two-argument constructor makes sure the star layout
     * is inflated.
     */
    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

}
