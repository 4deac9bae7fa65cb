/*
 * A rating prompt that hides itself. It inflates a layout found by name and, unless a stored flag
 * shows the user already rated, listens to the rating bar inside it. A rating below four hides the
 * prompt, shows a thank-you toast and logs one analytics event. Four or more opens the store
 * listing, stores the flag and logs another event. Only the high-rating path writes the flag, so
 * after a low rating the prompt appears again the next time a RateView is created.
 */
package com.prirorel.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.valvinex.common.latestrelease.MarketPlace;

public class RateView extends LinearLayout {

    public RateView(Context context) {
        super(context);
        initView();
    }

    public RateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // The layout is attached with this view as root, so findViewById below searches it.
        inflate(getContext(), getContext().getResources().getIdentifier("xoxo_rate_view", "layout", getContext().getPackageName()),this);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (prefs.getBoolean("rate_maker_rated", false))
        {
            Log.i("RateMaker", "Rated" );
            // INVISIBLE keeps the space the view takes in its parent, and the rating listener is
            // never set in this case.
            setVisibility(View.INVISIBLE);
            return;
        }

        RatingBar rate_bar = (RatingBar)findViewById(getContext().getResources().getIdentifier("rate_bar_size", "id", getContext().getPackageName()));
        rate_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The cast truncates, so 3.5 stars becomes 3 and takes the low-rating path.
                int result = (int)rating;

                try
                {
                    if (result < 4)
                    {
                        setVisibility(View.INVISIBLE);
                        Toast.makeText(getContext(), getContext().getString(getContext().getResources().getIdentifier("xoxo_exit_thanks", "string",  getContext().getPackageName())), Toast.LENGTH_SHORT).show();

                        try
                        {
                            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());
                            analytics.logEvent("user_rate_bad", null);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        return;
                    }

                    MarketPlace.openMarketPlace(getContext());
                    // Written after the store is opened. If openMarketPlace throws, the outer
                    // catch skips the flag and the view stays visible.
                    prefs.edit().putBoolean("rate_maker_rated", true).apply();
                    setVisibility(View.INVISIBLE);

                    try
                    {
                        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());
                        analytics.logEvent("user_rate_greate", null);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
