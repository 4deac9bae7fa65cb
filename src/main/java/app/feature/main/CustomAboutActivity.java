/*
 * Customises an inherited about screen. The help, logo and title hooks pass straight through to
 * the superclass, while feedback, rate and update clicks go to the app's own helpers. The
 * remaining overrides supply the toolbar, header, status bar and back icon resources.
 */
package app.feature.main;

import android.os.Bundle;
import android.view.View;

import app.utils.AppUtils;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import net.valvinex.common.internal.consent.ConsentAboutActivity;
import net.valvinex.support.ui.rate.RateUtil;

import unnamed.AdConfigProvider;

public class CustomAboutActivity extends ConsentAboutActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHelpClicked(View v) {
        super.onHelpClicked(v);
    }

    @Override
    public void onFeedbackClicked(View v) {
        // The feedback address is looked up from a new AdConfigProvider on each click, so it
        // reflects the config at the moment the button is pressed.
        RateUtil.sendFeedback(this, new AdConfigProvider(this)
                .getConfig()
                .getFeedbackAddress());
    }

    @Override
    public void onRateClicked(View v) {
        AppUtils.rateApp(v.getContext());
    }

    @Override
    public void onUpdateClicked(View v) {
        RateUtil.openMarketPlace(this);
    }

    @Override
    public int getLogoRes() {
        return super.getLogoRes();
    }

    @Override
    public int getTitleRes() {
        return super.getTitleRes();
    }

    @Override
    public boolean showFeedbackOption() {
        return true;
    }

    @Override
    public boolean showRateOption() {
        return true;
    }

    /**
     * Of the three option flags, only this one returns false; onUpdateClicked still opens the
     * store listing if it is invoked.
     */
    @Override
    public boolean showUpdateOption() {
        return false;
    }

    @Override
    public int getToolbarColorRes() {
        return R.color.colorPrimary;
    }

    @Override
    public int getHeaderColorRes() {
        return R.color.colorPrimary;
    }

    @Override
    public int getToolbarTextColorRes() {
        return R.color.white;
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.ic_back;
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.colorPrimaryDark;
    }
}
