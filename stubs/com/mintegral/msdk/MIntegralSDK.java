/* Stand-in for the Mintegral SDK (com.mintegral.msdk), which is not served here: loads no ad and answers through the failure callbacks. */
package com.mintegral.msdk;

import android.content.Context;

import java.util.Map;

/** SDK entry point, obtained from {@code MIntegralSDKFactory.getMIntegralSDK()}. */
public interface MIntegralSDK {

    Map<String, String> getMTGConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context);

    void initAsync(Map<String, String> configuration, Context context);
}
