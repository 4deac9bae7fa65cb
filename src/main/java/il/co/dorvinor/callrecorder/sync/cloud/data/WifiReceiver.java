/*
 * Tracks whether the device's Wi-Fi radio is switched on and publishes that through a relay. Each
 * Wi-Fi state broadcast triggers check, which updates the relay. Repeated equal values are
 * filtered out for observers.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;

import timber.log.Timber;

public class WifiReceiver extends BroadcastReceiver {
    private WifiManager manager;
    private BehaviorRelay<Boolean> wifiRelay;

    public static IntentFilter getFilter() {
        return new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
            check(context.getApplicationContext());
        }
    }

    /**
     * The first call creates the relay and later calls push into it, so observe fails until check
     * has run once.
     */
    public boolean check(Context context) {
        boolean wifiEnabled = isWifiEnabled(context);
        if (wifiRelay == null) {
            wifiRelay = BehaviorRelay.createDefault(wifiEnabled);
        } else {
            wifiRelay.accept(wifiEnabled);
        }
        Timber.i("WIFI/ enabled %s", wifiEnabled);
        return wifiEnabled;
    }

    public boolean isWifiEnabled(Context context) {
        // The manager is fetched once and cached. If the lookup throws, it stays null, the result
        // is false, and the next call tries again.
        if (manager == null) {
            try {
                manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            } catch (Exception e) {
                Timber.e(e);
                manager = null;
            }
        }
        return manager != null && manager.isWifiEnabled();
    }

    public Observable<Boolean> observe() {
        // Repeated broadcasts that carry the same on/off value do not re-emit.
        return wifiRelay.distinctUntilChanged();
    }
}
