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
    private HashMap<Integer, View> viewCache;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_star_rating, this, true);
    }

    public final void setScore(double score) {
        List<AppCompatImageView> arrayList = new ArrayList<>();
        for (View source: Arrays.asList(findCachedView(R.id.star1), findCachedView(R.id.star2),
                findCachedView(R.id.star3), findCachedView(R.id.star4), findCachedView(R.id.star5))) {
            if (source instanceof AppCompatImageView) {
                arrayList.add((AppCompatImageView) source);
            }
        }
        int integer = 0;
        for (AppCompatImageView appCompatImageView : arrayList) {
            int index = integer + 1;
            if (index <= 0) {
                integer = index;
            } else if (index <= score) {
                appCompatImageView.setImageResource(R.drawable.full_star);
                integer = index;
            } else if (index - 0.5d <= score) {
                appCompatImageView.setImageResource(R.drawable.half_star);
                integer = index;
            } else {
                appCompatImageView.setImageResource(R.drawable.empty_star);
                integer = index;
            }
        }
    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

}
