/*
 * Passes the context and app id to CTService.init, the SDK-wide setup call.
 */
package com.calrevel.channel.yeahmobi;

import android.content.Context;

import com.pridefen.ads.core.CTService;

public class YeahMobiConfiguration {

    public static void initSdk(Context context, String appId) {
        CTService.init(context, appId);
    }
}
