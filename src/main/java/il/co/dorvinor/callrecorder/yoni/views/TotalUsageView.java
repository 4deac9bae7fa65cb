/*
 * Compound view that shows how much of a trial's recording allowance is used, as a percentage in a
 * circular progress bar. init inflates total_usage_view, looks up the children, applies the
 * showWarning and circleSize XML attributes, and installs a progress listener that updates the
 * percent text, turns the ring red above 50 and reveals the warning box. showProgress computes the
 * percentage from the stored total_usage preference and sets it on the bar. All progress work is
 * skipped unless the application is in trial mode, and the upgrade button forwards clicks to an
 * optional TotalUsageViewListener.
 */
package il.co.dorvinor.callrecorder.yoni.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jackandphantom.circularprogressbar.CircleProgressbar;

import il.co.dorvinor.callrecorder.yoni.AndroidApplication;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Utils;

public class TotalUsageView extends PercentRelativeLayout {

    private CircleProgressbar cpbUsage;
    private TextView tvTotalUsage, tvPercent;
    private RelativeLayout rlWarning;
    /**
     * Starts true, so warnings show unless the showWarning attribute or setShowWarnings turns them
     * off.
     */
    private boolean showWarnings = true;
    private RoundedButton rbPremium;

    /**
     * RED_PROGRESS is the percentage above which the ring turns red and the warning may appear;
     * MAX_PERCENTAGE caps the value showProgress sets.
     */
    private static final int RED_PROGRESS = 50, MAX_PERCENTAGE = 92;

    private TotalUsageViewListener totalUsageViewListener;

    public interface TotalUsageViewListener{
        void onUpgradeClicked();
    }

    public TotalUsageView(Context context) {
        super(context);
        init(null);
    }

    public TotalUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TotalUsageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        inflate(getContext(), R.layout.total_usage_view, this);

        //init views
        tvPercent = findViewById(R.id.tv_usage_percent);
        tvTotalUsage = findViewById(R.id.tv_usage);
        rlWarning = findViewById(R.id.rl_warning);
        cpbUsage = findViewById(R.id.cpb_usage);
        rbPremium = findViewById(R.id.rb_upgrade);

        //animate
        animateChanges(this);
        // Both this view and the warning box get transitions, so the warning animates in when it
        // becomes visible.
        animateChanges(rlWarning);

        if(attrs != null){
            TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.TotalUsageView);
            int indexCount = typedArray.getIndexCount();
            try {
                for (int i = 0; i < indexCount; ++i) {
                    int attr = typedArray.getIndex(i);

                    if (attr == R.styleable.TotalUsageView_showWarning) {
                        final boolean showInfo = typedArray.getBoolean(attr, true);
                        setShowWarnings(showInfo);
                    } else if (attr == R.styleable.TotalUsageView_circleSize) {
                        // The 80-pixel fallback applies only if the attribute is present but
                        // cannot be resolved to a size.
                        final int sizeInPixels = typedArray.getDimensionPixelSize(attr, 80);
                        setCircleSize(sizeInPixels);
                    }
                }
            } finally {
                typedArray.recycle();
            }
        }

        //listener for usage progress
        cpbUsage.setOnProgressbarChangeListener(new CircleProgressbar.OnProgressbarChangeListener() {
            @Override
            public void onProgressChanged(CircleProgressbar progressbar, float progress, boolean fromUser) {
                // Outside trial mode the label and ring colour are never updated.
                if(!AndroidApplication.getInstance().isTrialVersion()){
                    return;
                }

                // The float is truncated, e.g. 46.9 shows as 46%.
                tvPercent.setText((int)progress + "%");
                // Once shown, the warning stays visible if progress later drops to 50 or below;
                // the else branch only resets the colour, and only setShowWarnings(false) hides
                // the box.
                if(progress > RED_PROGRESS){
                    cpbUsage.setForegroundProgressColor(ContextCompat.getColor(cpbUsage.getContext(), R.color.red));
                    if(showWarnings) {
                        if(rlWarning.getVisibility() != View.VISIBLE){
                            rlWarning.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    cpbUsage.setForegroundProgressColor(ContextCompat.getColor(cpbUsage.getContext(), R.color.colorAccent));
                }
            }

            @Override
            public void onStartTracking(CircleProgressbar circleProgressbar) {

            }

            @Override
            public void onStopTracking(CircleProgressbar circleProgressbar) {

            }
        });

        // Runs after the listener is installed, and only when not in trial mode.
        if(!AndroidApplication.getInstance().isTrialVersion()){
            upgradedToPremium();
        }

        rbPremium.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if(totalUsageViewListener != null){
                    totalUsageViewListener.onUpgradeClicked();
                }
            }
        });
    }

    /**
     * Shows the total usage - total call durations per all calls
     */
    public void showProgress(boolean animate){
        if(!AndroidApplication.getInstance().isTrialVersion()){
            return;
        }

        //stored total is in milliseconds, converted to seconds
        long totalRecordsDuration = AndroidApplication.getInstance().preference().getLong("total_usage", 0L) / 1000;
        //whole hours
        double hours = totalRecordsDuration / 3600;

        //max duration is 15 hours
        int percentage = (int) (hours/15.0*100);

        //we want max progress of 92% since we have warnings
        percentage = Math.min(percentage, MAX_PERCENTAGE);

        // Worked example: 27,000,000 ms stored gives 27,000 s and 7 whole hours, because the long
        // division drops the remainder before widening to double. Then 7/15*100 = 46.67, so the
        // value is 46. Fourteen hours gives 93, which is capped to 92, and a missing preference
        // gives 0. The label and colour are handled by the change listener installed in init, not
        // here.
        if(!animate){
            cpbUsage.setProgress(percentage);
        } else {
            cpbUsage.setProgressWithAnimation(percentage);
        }
    }

    /**
     * Hides progress
     */
    public void hideProgress(){
        if(!AndroidApplication.getInstance().isTrialVersion()){
            return;
        }

        // Resets both the bar and the label to zero; the ring colour and any visible warning are
        // left as they were.
        cpbUsage.setProgress(0);
        tvPercent.setText("0%");
    }

    /**
     * Sets if to show call recorder warnings for usage
     */
    public void setShowWarnings(boolean show){
        showWarnings = show;
        // Turning warnings back on does not show the box by itself; it appears only on the next
        // progress above 50.
        if(!show) rlWarning.setVisibility(GONE);
    }

    /**
     * Sets circle size
     */
    private void setCircleSize(int sizeInPixels){
        // The bar's layout params must be RelativeLayout.LayoutParams or a subclass, or this cast
        // throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cpbUsage.getLayoutParams();
        layoutParams.width = sizeInPixels;
        layoutParams.height = sizeInPixels;
        cpbUsage.setLayoutParams(layoutParams);

        int ratio = getResources().getInteger(R.integer.total_usage_view_progress_width_ratio);
        int sizeInDps = Utils.convertPixelsToDp(sizeInPixels, getContext());
        // Integer division: with a ratio of 10, an 80 dp circle gets a stroke of 8, and so does an
        // 85 dp one; the ratio resource must be non-zero.
        int progressWidth = sizeInDps/ratio;
        cpbUsage.setForegroundProgressWidth(progressWidth);
    }

    public void setTotalUsageViewListener(TotalUsageViewListener totalUsageViewListener) {
        this.totalUsageViewListener = totalUsageViewListener;
    }

    /**
     * Makes changes to layout animated
     */
    private void animateChanges(ViewGroup v){
        // An existing transition is reused, so its other settings are kept and only the three
        // below are overridden.
        LayoutTransition layoutTransition = v.getLayoutTransition();
        if(layoutTransition == null){
            layoutTransition = new LayoutTransition();
        }
        layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
        // Disabling DISAPPEARING makes hiding the warning immediate, while showing it animates
        // over 300 ms.
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        layoutTransition.setDuration(300);

        v.setLayoutTransition(layoutTransition);
    }

    /**
     * Called from init when the app is not in trial mode.
     */
    public void upgradedToPremium(){
    }
}
