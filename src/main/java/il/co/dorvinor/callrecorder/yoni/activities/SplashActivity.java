/*
 * Splash screen that waits for three async signals before moving on: the ad request finishing
 * (loaded or failed), billing initializing (or failing), and the premium product details arriving.
 * A 9.5-second fallback timer runs alongside. Whichever comes first, all three flags set or the
 * timer firing, calls openMainActivity. That method is guarded to run only once: it disposes the
 * product subscription, picks MainActivity or PermissionsActivity from the permission check, and
 * finishes. The progress bar animation is purely timed and does not track the real signals.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.evrimex.DIAP;

import il.co.dorvinor.callrecorder.yoni.AndroidApplication;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.libraries.AdsManagement;
import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class SplashActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Kept as fields so onDestroy can cancel the pending fallback runnable.
     */
    private Handler handler;
    private Runnable openRunnable = new Runnable(){
        @Override
        public void run() {
            openMainActivity();
        }
    };

    /**
     * close proceeds only when all three of the first three flags are true; alreadyClosed makes
     * the launch happen at most once.
     */
    private boolean adRequestFinished = false;
    private boolean bpInitialized = false;
    private boolean alreadyClosed = false;
    private boolean productLabelIsLoaded = false;

    private Disposable details;

    /**
     * In milliseconds; the bar fills at 7500, two seconds before the 9500 fallback fires.
     */
    private final int MAX_DURATION = 9500;
    private final int PROGRESS_BAR_ANIMATION_DURATION = 7500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_please_wait);
        ((AndroidApplication)getApplication()).setAdsManagement(new AdsManagement(this));
        // Registers this activity, which implements BillingProcessor.IBillingHandler, with DIAP.
        DIAP.addListener(this);

        // With no observeOn, the success callback may run on an io thread. close and
        // openMainActivity are synchronized, so it cannot interleave with main-thread callbacks.
        details = DIAP.loadProductDetails("premium").subscribeOn(Schedulers.io()).subscribe((details) -> {
                    onProductLabelReceived();
                }, this::onProductLoadFailed);
        setupProgressBarAnimation();

        handler = new Handler();
        handler.postDelayed(openRunnable, MAX_DURATION);
    }

    /**
     * A failed load is only logged and productLabelIsLoaded stays false, so in that case only the
     * fallback timer ends the splash.
     */
    private void onProductLoadFailed(Throwable throwable) throws Exception {
        Timber.e(throwable);
    }


    /**
     * Back is swallowed so the user cannot leave before routing happens.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    private void setupProgressBarAnimation(){
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.pb_loading);
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        animation.setDuration(PROGRESS_BAR_ANIMATION_DURATION); // in milliseconds
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    /**
     * Whether reached from the timer or from close, this runs once. If permissions are granted it
     * starts MainActivity, otherwise PermissionsActivity.
     */
    private synchronized void openMainActivity() {
        if (alreadyClosed) return;
        alreadyClosed = true;
        // Disposing stops a late product result from calling onProductLabelReceived after routing.
        if (details != null && !details.isDisposed()) {
            details.dispose();
            details = null;
        }
        Intent startIntent;
        try {
            PermissionsHelper permissionsHelper = new PermissionsHelper(getApplicationContext());
            boolean idsGrantedPermissions = permissionsHelper.checkAppPermissions();
            if (idsGrantedPermissions){
                startIntent = new Intent(this, MainActivity.class);
            } else {
                startIntent = new Intent(this, PermissionsActivity.class);
            }
            startActivity(startIntent);
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        // finish runs even when starting the next activity threw, so the splash never stays open.
        finish();
    }

    private synchronized void close() {
        if (alreadyClosed) return;
        // Example: ad loaded and billing ready but product still pending returns here, leaving the
        // timer to decide.
        if (!adRequestFinished || !bpInitialized || !productLabelIsLoaded) return;
        openMainActivity();
    }

    private void onProductLabelReceived() {
        productLabelIsLoaded = true;
        close();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removing the runnable stops the timer from launching an activity after this one is
        // destroyed.
        if (handler != null){
            handler.removeCallbacks(openRunnable);
        }
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {
        // A billing error counts as initialized so it does not hold the splash until the timeout.
        bpInitialized = true;
        close();
    }

    @Override
    public void onBillingInitialized() {
        bpInitialized = true;
        close();
    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
    }

    @Override
    public void onPurchaseHistoryRestored() { }

    public void onAdLoaded(){
        // Both ad outcomes set the same flag; the splash waits only for the request to end, not
        // for it to succeed.
        adRequestFinished = true;
        close();
    }

    public void onAdFailed(){
        adRequestFinished = true;
        close();
    }

    public void onAdOpened() {
        Log.i("myapp", "onAdOpened");
    }

    public void onAdClicked() {
        Log.i("myapp", "onAdClicked");
    }

    public void onAdClosed() {
        Log.i("myapp", "onAdClosed");
    }

}
