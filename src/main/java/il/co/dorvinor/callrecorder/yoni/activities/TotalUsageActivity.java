/*
 * Screen titled with the limit-reached string that shows a TotalUsageView and a premium button.
 * The view's progress is turned on after a 500 ms delay. The button starts a DIAP purchase of the
 * premium product, and activity results are offered to DIAP first, reaching super only when DIAP
 * does not handle them.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.evrimex.DIAP;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Utils;
import il.co.dorvinor.callrecorder.yoni.views.RoundedButton;
import il.co.dorvinor.callrecorder.yoni.views.TotalUsageView;

public class TotalUsageActivity extends AppCompatActivity {

    private static final String TAG = "TotalUsageActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_usage);
        setupToolbar();
        final TotalUsageView tuv = (TotalUsageView)findViewById(R.id.tuv);
        // The 500 ms delay posts showProgress after layout, on a new main-thread Handler that is
        // never cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tuv.showProgress(true);
            }
        }, 500);
        ((RoundedButton)findViewById(R.id.rb_premium)).setOnClickListener((v) -> {
            // The lambda's this is the activity, which DIAP uses to launch the purchase flow.
            DIAP.purchase(this, "premium");
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returning true means DIAP consumed the result; only unhandled
        // results reach super.
        if (!DIAP.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.limit_reached);
        // setSupportActionBar must come first, or getSupportActionBar below would return null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try {
            // The arrow is mirrored for right-to-left locales; if setting it throws, the toolbar
            // keeps its current icon.
            toolbar.setNavigationIcon(Utils.isRTL(this) ? R.drawable.back_arrow_rtl :R.drawable.back_arrow);
        } catch (Exception e){
            e.printStackTrace();
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow behaves exactly like the system back button.
                onBackPressed();
            }
        });
    }
}
