/*
 * Initialises the Mintegral SDK from an app id and key, either blocking with initSdk or
 * asynchronously with initSdkAsync. Both set the SDK's preload flag first and then build the
 * configuration map from the same credentials.
 */
package com.calrevel.channel.mobvista;

import android.content.Context;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MobVistaConfiguration {

    public static void initSdk(Context context, String appId, String appKey) {
        // Preload results are delivered on a sub-thread
        MIntegralConstans.PRELOAD_RESULT_IN_SUBTHREAD = true;

        // The flag set above is a static field, so it applies process-wide to all later preloads.
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> configurationMap = sdk.getMTGConfigurationMap(appId, appKey);
        sdk.init(configurationMap, context);
    }

    public static void initSdkAsync(Context context, String appId, String appKey) {
        // Preload results are delivered on a sub-thread
        MIntegralConstans.PRELOAD_RESULT_IN_SUBTHREAD = true;

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> configurationMap = sdk.getMTGConfigurationMap(appId, appKey);
        sdk.initAsync(configurationMap, context);
    }
}
