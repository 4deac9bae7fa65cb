/*
 * Keeps one process-wide instance, created by initialize, which starts the consent manager, builds
 * an AppAdConfig and starts the Mvt and YM SDKs when their ids are non-empty. get returns null
 * until initialize has run, so calls to MngntApp.get().getConfig() depend on initialize being
 * called first. getConfig rebuilds an AppAdConfig if the repository has been set to null, and
 * setLoadConfigRepo lets a caller swap in another ILoadConfigRepo.
 */
package com.renlero.welcome;

import android.content.Context;
import android.text.TextUtils;

import com.calrevel.channel.mobvista.MobVistaConfiguration;
import com.calrevel.channel.yeahmobi.YeahMobiConfiguration;

import unnamed.ConsentManager;
import unnamed.ConsentViewerConfig;

public class MngntApp {
    private static MngntApp sInstance;
    private Context context;
    private ILoadConfigRepo iLoadConfigRepo;

    public static MngntApp get() {
        return sInstance;
    }

    private MngntApp(Context context) {
        this.context = context;
        initConsentSDK();
        initAppAds();
    }

    public Context getContext() {
        return this.context;
    }

    private void initConsentSDK() {
        ConsentManager.init(context, new ConsentViewerConfig(), null);
    }

    private void initAppAds() {
        this.iLoadConfigRepo = new AppAdConfig(context);

        if (!TextUtils.isEmpty(iLoadConfigRepo.getMvtAppId())) {
            MobVistaConfiguration.initSdk(context, iLoadConfigRepo.getMvtAppId(),
                    iLoadConfigRepo.getMvtAppKey());
        }

        if (!TextUtils.isEmpty(iLoadConfigRepo.getYMNativeId())) {
            YeahMobiConfiguration.initSdk(context, iLoadConfigRepo.getYMNativeId());
        }
    }

    /**
     * The instance is checked, then checked again under the class lock. Later calls, even with a
     * different context, keep the first instance and its context.
     */
    public static void initialize(Context context) {
        if (sInstance == null) {
            synchronized (MngntApp.class) {
                if (sInstance == null) {
                    sInstance = new MngntApp(context);
                }
            }
        }
    }

    public ILoadConfigRepo getConfig() {
        if (iLoadConfigRepo == null) {
            this.iLoadConfigRepo = new AppAdConfig(context);
        }
        return iLoadConfigRepo;
    }

    public void setLoadConfigRepo(ILoadConfigRepo iLoadConfigRepo) {
        this.iLoadConfigRepo = iLoadConfigRepo;
    }
}
