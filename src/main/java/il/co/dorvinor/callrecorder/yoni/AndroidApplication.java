package il.co.dorvinor.callrecorder.yoni;

import android.app.Application;

import com.evrimex.DIAP;
import com.evrimex.model.DefaultSettings;
import com.prirorel.noti.NotifyAlarmManager;
import com.renlero.welcome.MngntApp;

import il.co.dorvinor.callrecorder.sync.cloud.CloudSync;
import il.co.dorvinor.callrecorder.yoni.config.SettingsConfig;
import il.co.dorvinor.callrecorder.yoni.libraries.AdsManagement;
import il.co.dorvinor.callrecorder.yoni.libraries.Preference;

/**
 * Program B's application: builds the dependency graph and cloud sync, and the purchase library
 * that tells a trial user from a premium one.
 */
public class AndroidApplication extends Application {

    private static AndroidApplication instance;

    private Preference preference;
    private AdsManagement adsManagement;

    public static AndroidApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preference = new Preference(this);
        // The component is stored by DI before anything asks for it.
        new CloudSync(this);
        DIAP.init(this, new DefaultSettings(SettingsConfig.LICENSE_KEY), SettingsConfig.PRODUCT_PACKAGE);
        // Consent and ad configuration for the ads entry (ExecutorActivity reads it).
        MngntApp.initialize(this);
        // The weekly reminders that reopen the app through ExecutorActivity (set once).
        NotifyAlarmManager.pushSunday(this);
        NotifyAlarmManager.pushWednesday(this);
    }

    public Preference preference() {
        return preference;
    }

    /**
     * A trial user has not bought the premium product.
     */
    public boolean isTrialVersion() {
        return !DIAP.isPurchased(SettingsConfig.PRODUCT_PACKAGE);
    }

    public AdsManagement getAdsManagement() {
        return adsManagement;
    }

    public void setAdsManagement(AdsManagement adsManagement) {
        this.adsManagement = adsManagement;
    }
}
