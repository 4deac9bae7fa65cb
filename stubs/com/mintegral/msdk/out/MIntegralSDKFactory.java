/* Stand-in for the Mintegral SDK (com.mintegral.msdk), which is not served here: loads no ad and answers through the failure callbacks. */
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

public final class MIntegralSDKFactory {

    private static final MIntegralSDK SDK = new MIntegralSDK() {
        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("app_id", appId);
            map.put("app_key", appKey);
            return map;
        }

        /** Nothing to set up: there is no ad service behind this stand-in. */
        @Override
        public void init(Map<String, String> configuration, Context context) {
        }

        @Override
        public void initAsync(Map<String, String> configuration, Context context) {
        }
    };

    private MIntegralSDKFactory() {
    }

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
