package com.calrevel.channel.cp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdListener;

import app.alvitia.interstitial.CpInterstitialActivity;
import unnamed.AdError;
import unnamed.Campaign;
import unnamed.HouseAdInventory;

/**
 * A house-ad interstitial. load() asks the house-ad inventory whether the placement has a
 * campaign to show; show() opens CpInterstitialActivity, which picks the campaign and reports
 * what happens on screen through app.alvitia.* local broadcasts tagged with this ad's id.
 */
public class CPInterstitialCalreVel extends GenericInterstitialAd {

    private static final String ACTION_LOAD = "app.alvitia.LOAD";
    private static final String ACTION_IMPRESS = "app.alvitia.IMPRESS";
    private static final String ACTION_CLICK = "app.alvitia.CLICK";
    private static final String ACTION_CLOSE = "app.alvitia.CLOSE";
    private static final String ACTION_ERROR = "app.alvitia.ERROR";

    private final long broadcastId = System.nanoTime();
    private BroadcastReceiver receiver;

    CPInterstitialCalreVel(@NonNull Context context, @NonNull CPOptions options,
                           @NonNull MatrixInterstitialAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);
    }

    @Override
    public void load() {
        HouseAdInventory.create(getContext())
                .setPlacement(getAdUnitId())
                .setListener(new HouseAdInventory.AdListener2() {
                    @Override
                    public void onAdError(AdError error) {
                        if (getListener() != null) {
                            getListener().onAdFailedToLoad(CPInterstitialCalreVel.this, channel, error.getMessage(), error.getCode());
                        }
                    }

                    @Override
                    public void onAdLoaded(Campaign campaign) {
                        if (getListener() != null) {
                            getListener().onAdLoaded(CPInterstitialCalreVel.this);
                        }
                    }
                })
                .loadAd();
    }

    @Override
    public void show() {
        registerReceiver();
        Intent intent = new Intent(getContext(), CpInterstitialActivity.class)
                .putExtra("placement", getAdUnitId())
                .putExtra("broadcast", broadcastId);
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private void registerReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra("broadcast", -1) != broadcastId) {
                    return;
                }
                onEvent(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOAD);
        filter.addAction(ACTION_IMPRESS);
        filter.addAction(ACTION_CLICK);
        filter.addAction(ACTION_CLOSE);
        filter.addAction(ACTION_ERROR);
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * LOAD needs no callback: load() has already reported the campaign. The screen ends with CLOSE,
     * or with ERROR when it found nothing to show.
     */
    private void onEvent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_IMPRESS.equals(action)) {
            if (getListener() != null) {
                getListener().onAdImpression(this);
            }
        } else if (ACTION_CLICK.equals(action)) {
            if (getListener() != null) {
                getListener().onAdClicked(this);
            }
        } else if (ACTION_CLOSE.equals(action)) {
            unregisterReceiver();
            if (getListener() != null) {
                getListener().onAdDismissed(this);
            }
        } else if (ACTION_ERROR.equals(action)) {
            unregisterReceiver();
            if (getListener() != null) {
                getListener().onAdFailedToLoad(this, channel, intent.getStringExtra("error_message"),
                        intent.getIntExtra("error_code", 0));
            }
        }
    }
}
