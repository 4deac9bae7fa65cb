/*
 * Keeps the call recorder's shared setup in one lazily created instance. The host sets a main
 * activity class or intent and ad configs through chained setters, then calls prepare, which
 * stores the context, marks the app live and initializes preferences. destroy clears the live
 * flag, and static helpers open screens or pass the record-task check on.
 */
package net.valvinex.callrecorder;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import net.valvinex.callrecorder.ads.CrAdPosition;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.feature.search.CrSearchActivity;
import net.valvinex.callrecorder.feature.setting.CrSettingActivity;
import net.valvinex.callrecorder.utils.CrPrefManager;

public class CallRecorder {

    private static CallRecorder mInstance;
    private Map<CrAdPosition, Object> mAdConfigs;
    private Context mContext;
    private Intent mMainActivityIntent;
    private Class mMainActivityClass;
    private boolean mIsAppLive;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static CallRecorder get() {
        if (mInstance == null) {
            mInstance = new CallRecorder();
        }
        return mInstance;
    }

    public static void openSettingActivity(Context context) {
        Intent intent = new Intent(context, CrSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * A main activity class or intent must be set before this call. The live flag and context are
     * stored before the check, so they stay set even when it throws.
     */
    public void prepare(Context context) {
        mIsAppLive = true;
        mContext = context;
        if (mMainActivityClass == null && mMainActivityIntent == null) {
            throw new RuntimeException("You must provide Main Activity class or Intent!");
        }
        CrPrefManager.initialize(context);
    }

    public Context getContext() {
        return mContext;
    }

    public CallRecorder setAdConfigs(Map<CrAdPosition, Object> adConfigs) {
        mAdConfigs = adConfigs;
        return this;
    }

    public Map<CrAdPosition, Object> getAdConfigs() {
        return mAdConfigs;
    }

    public boolean isAppLive(){
        return mIsAppLive;
    }
    public void destroy() {
        mIsAppLive = false;
    }
    /**
     * Builds the intent from the stored context and class only on first use, so prepare should run
     * first. An intent set directly is returned as is, and the result is null when neither was
     * set.
     */
    public Intent getMainActivityIntent() {
        if (mMainActivityIntent == null && mMainActivityClass != null) {
            mMainActivityIntent = new Intent(mContext, mMainActivityClass);
        }
        return mMainActivityIntent;
    }

    public CallRecorder setMainActivityIntent(Intent intent) {
        mMainActivityIntent = intent;
        return this;
    }

    public CallRecorder setMainActivityClass(Class mainActivityClass) {
        mMainActivityClass = mainActivityClass;
        return this;
    }

    void setAppLive(boolean appLive) {
        mIsAppLive = appLive;
    }

    public static void openSearchActivity(Context context) {
        CrSearchActivity.start(context);
    }

    public static void checkAndDeleteRecordTask(Context context) {
        CrCallRecorderUtils.checkAndDeleteRecordTask(context);
    }
}
