/*
 * Shows the screen after a call or a missed call: the caller name, the optional call time, a title
 * and colour chosen by the missed-call flag, and a native ad loaded when the device is online. The
 * CallLibsBaseActivity overrides onLayout and initViews(Bundle) supply the layout and fill it from
 * the launch intent; onNewIntent refills it from a newer intent. Buttons let the user text or call
 * back, open the app's main activity, or turn off this end-of-call screen through a confirmation
 * dialog, with most actions logged to the tracker and the screen then finished.
 */
package net.valvinex.calllibs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.R;
import net.valvinex.calllibs.ads.CallLibsAdListener;
import net.valvinex.calllibs.ads.CallLibsNativeAdLoader;
import net.valvinex.calllibs.base.CallLibsBaseActivity;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.helper.CallLibsConsts;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;

public class CallLibsMissCallActivity extends CallLibsBaseActivity implements View.OnClickListener,
        CallLibsConsts {
    private String phoneNumber;
    TextView tvCallTime, tvDialogTitle, tvCallerName, tvAppName;
    ImageView ivCallTime;
    View btDisable;
    CardView cardView, layoutAd;
    ImageView ivComeBackHome;
    private Handler handler = new Handler();
    /**
     * Kept so that onDestroy can release the ad loader it started.
     */
    private CallLibsNativeAdLoader missCallAdConfig;

    /**
     * Passes the contact, time text and missed-call flag under the keys that initViews(Intent)
     * reads. FLAG_ACTIVITY_NEW_TASK lets the screen be started from a non-activity context, with a
     * fade animation.
     */
    public static void start(Context mContext, CallLibsContactBean callLibsContactBean, boolean isMissCall, String time) {
        Intent intent = new Intent(mContext, CallLibsMissCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("contact_info", callLibsContactBean);
        intent.putExtra("time_string", time);
        intent.putExtra("is_missed_call", isMissCall);
        mContext.startActivity(intent, ActivityOptionsCompat
                .makeCustomAnimation(mContext, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CallLibsUtils.unlimitHeightActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initViews(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initViews(getIntent());
        loadAd();
    }

    /**
     * Views are bound again on each call, so the same method serves both the first intent and
     * later ones from onNewIntent.
     */
    private void initViews(Intent intent) {
        bindViews();
        CallLibsContactBean callLibsContactBean = (CallLibsContactBean) intent.getSerializableExtra("contact_info");
        // Without a contact there is nothing to show or call back, so the screen closes.
        if (callLibsContactBean == null) {
            CallLibsLogUtils.logI("contact nulled. Finish activity...");
            finish();
            return;
        }
        String timeString = intent.getStringExtra("time_string");
        CallLibsLogUtils.logD(timeString);
        phoneNumber = callLibsContactBean.getNumber();
        tvCallerName.setText(CallLibsCallUtils.getCallerName(this, callLibsContactBean));
        // A null or empty time hides both the time text and its icon; any other value shows them.
        if (TextUtils.isEmpty(timeString)) {
            tvCallTime.setVisibility(View.GONE);
            ivCallTime.setVisibility(View.GONE);
        } else {
            tvCallTime.setVisibility(View.VISIBLE);
            ivCallTime.setVisibility(View.VISIBLE);
            tvCallTime.setText(timeString);
        }
        // A true flag gives the missed-call title and the missed colour for the name; false or a
        // missing extra gives the call-ended title and the normal colour.
        boolean isMissCall = intent.getBooleanExtra("is_missed_call", false);
        tvDialogTitle.setText(isMissCall ? R.string.calllib_missed_call_status :
                R.string.calllib_missed_call_ended);
        tvCallerName.setTextColor(ContextCompat.getColor(this, isMissCall ?
                R.color.cl_missed_call_missed_color : R.color.cl_missed_call_normal_name));
        // Selecting the name lets a marquee-style TextView scroll a long name.
        tvCallerName.setSelected(true);

        tvAppName.setText(CallLibs.get().getAppName());
    }

    private void bindViews() {
        tvCallTime = findViewById(R.id.tv_call_time);
        tvCallerName = findViewById(R.id.tv_caller_name);
        cardView = findViewById(R.id.cardView);
        layoutAd = findViewById(R.id.layout_ad);
        ivCallTime = findViewById(R.id.iv_call_time);
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
        btDisable = findViewById(R.id.bt_disable);
        ivComeBackHome = findViewById(R.id.iv_comeback_home);
        tvAppName = findViewById(R.id.tv_app_name);

        findViewById(R.id.bt_close).setOnClickListener(this);
        findViewById(R.id.bt_message).setOnClickListener(this);
        findViewById(R.id.bt_more).setOnClickListener(this);
        findViewById(R.id.bt_call).setOnClickListener(this);
        findViewById(R.id.iv_comeback_home).setOnClickListener(this);
        btDisable.setOnClickListener(this);
    }

    /**
     * When offline, the ad card is hidden at once. When the loader is null, the card is left as
     * the layout defines it; otherwise the load result shows or hides it.
     */
    private void loadAd() {
        boolean isConnected = CallLibsUtils.isConnected(this);
        if (!isConnected) {
            hideAdView();
            return;
        }

        isConnected = CallLibsUtils.isConnected(this);
        if (!isConnected) {
            hideAdView();
            return;
        }

        missCallAdConfig = CallLibs.get().getEndCallDialogOptions().getNativeAdLoader();
        if (missCallAdConfig == null) return;
        missCallAdConfig.load(layoutAd, new CallLibsAdListener() {
            @Override
            public void onAdLoaded() {
                showAdView();
            }

            @Override
            public void onAdError(String message) {
                hideAdView();
            }
        });
    }

    private void hideAdView() {
        // Clearing compat padding along with visibility means the hidden card keeps no padding.
        if (layoutAd != null) {
            layoutAd.setUseCompatPadding(false);
            layoutAd.setVisibility(View.GONE);
        }
    }

    private void showAdView() {
        if (layoutAd != null) {
            layoutAd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int onLayout() {
        return R.layout.calllibs_activity_miss_call;
    }

    private void dismissDialog(DialogInterface dialog) {
        // A null dialog or a finishing activity is ignored.
        if (dialog == null || isFinishing()) return;
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_close) {
            finish();
        } else if (i == R.id.bt_message) {
            CallLibs.get().getFirebaseTracker().logEvent("CLICK_CALL_END_SEND_MESSAGE");
            CallLibsCallUtils.openSmsComposer(CallLibsMissCallActivity.this, phoneNumber);
            finish();
        } else if (i == R.id.bt_more) {
            // Each tap flips the disable button and shows the home icon only while the disable
            // button is hidden. Example: the first tap shows disable and hides home, and 1000 ms
            // later both revert; a second tap before then hides disable at once and cancels the
            // pending revert.
            btDisable.setVisibility(btDisable.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            ivComeBackHome.setVisibility(btDisable.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (handler == null)
                return;
            // An earlier auto-hide is cancelled first, so only the one scheduled now runs.
            handler.removeCallbacksAndMessages(null);
            if (btDisable.getVisibility() == View.VISIBLE) {
                handler.postDelayed(() -> {
                    btDisable.setVisibility(View.GONE);
                    ivComeBackHome.setVisibility(View.VISIBLE);
                }, 1000);
            }
        } else if (i == R.id.bt_call) {
            CallLibs.get().getFirebaseTracker().logEvent("CLICK_CALL_END_CALL");
            CallLibsDialerActivity.openWithPhoneNumber(this, phoneNumber);
            finish();
        } else if (i == R.id.bt_disable) {
            CallLibs.get().getFirebaseTracker().logEvent("CLICK_CALL_END_DISABLE_CONFIRM");
            btDisable.setVisibility(View.GONE);
            if (isFinishing())
                finish();
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.calllib_missed_call_disable_confirm_title)
                    .setMessage(R.string.calllib_missed_call_disable_confirm_desc)
                    .setPositiveButton(R.string.calllib_missed_call_not_now,
                            (dialog1, which) -> {
                                CallLibs.get().getFirebaseTracker().logEvent("CLICK_CALL_END_DISABLE_NOT_NOW");
                                dismissDialog(dialog1);
                                finish();
                            })
                    .setNegativeButton(R.string.calllib_missed_call_disable,
                            (dialog12, which) -> {
                                CallLibs.get().getFirebaseTracker().logEvent("CLICK_CALL_END_DISABLE_ACCEPTED");
                                CallLibsPreferencesUtil.get().enableCallEndDialog(false);
                                dismissDialog(dialog12);
                                finish();
                            })
                    .create();

            dialog.show();
            // The negative button's colour is set after show(), because AlertDialog creates its
            // buttons only when it is shown.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,
                    R.color.cl_all_dialog_negative_color));
        } else if (i == R.id.iv_comeback_home) {
            // Opens the activity class that CallLibs reports as the app's main screen, then closes
            // this one.
            startActivity(new Intent(this, CallLibs.get().getMainActivity()));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is released only if loadAd got one from the end-call dialog options.
        if (missCallAdConfig != null) {
            missCallAdConfig.destroy();
        }
    }
}
