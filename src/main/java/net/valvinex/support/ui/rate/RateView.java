package net.valvinex.support.ui.rate;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import net.valvinex.support.ui.rate.guide.RateGuideToast;

/**
 * Content of the rate dialog: icon, message, stars and the two buttons.
 */
public class RateView extends FrameLayout {

    /**
     * The stars decide: 4 or 5 open the store page, fewer open a feedback mail.
     */
    public static final int FUNCTION_RATE = 0;

    /**
     * The positive button opens the store page whatever the stars.
     */
    public static final int FUNCTION_OPEN_STORE = 1;

    private final ImageView iconView;
    private final TextView descView;
    private final RateBar ratingBar;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private int function = FUNCTION_RATE;
    private RateViewListener listener;

    /**
     * One layout exists, whatever the view type.
     */
    public RateView(Activity activity, int viewType) {
        super(activity);
        inflate(activity, R.layout.asr_rate_view, this);
        iconView = findViewById(R.id.asr_iv_icon);
        descView = findViewById(R.id.asr_tv_desc);
        ratingBar = findViewById(R.id.asr_rate_bar);
        positiveButton = findViewById(R.id.asr_btn_positive);
        negativeButton = findViewById(R.id.asr_btn_negative);
        positiveButton.setOnClickListener(v -> onPositive());
        negativeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegativeClick();
            }
        });
    }

    private void onPositive() {
        if (function == FUNCTION_RATE && ratingBar.getVisibility() == VISIBLE) {
            int rating = ratingBar.getRating();
            if (rating == 0) {
                Toast.makeText(getContext(), R.string.asr_toast_pick_star, Toast.LENGTH_SHORT).show();
                return;
            }
            if (rating < 4) {
                RateUtil.sendFeedback(getContext(), null);
                if (listener != null) {
                    listener.onNegativeClick();
                }
                return;
            }
        }
        RateUtil.openMarketPlace(getContext());
        RateGuideToast.show(getContext());
        if (listener != null) {
            listener.onPositiveClick();
        }
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setTurnOffRatingBar(boolean turnOff) {
        ratingBar.setVisibility(turnOff ? GONE : VISIBLE);
    }

    public void setDescText(String text) {
        descView.setText(text);
    }

    public void setPositiveText(int textRes) {
        positiveButton.setText(textRes);
    }

    public void setPositiveTextColor(int colorRes) {
        positiveButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public void setHideNegativeButton(boolean hide) {
        negativeButton.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setRateViewListener(RateViewListener listener) {
        this.listener = listener;
    }

    public RateBar getRatingBar() {
        return ratingBar;
    }
}
