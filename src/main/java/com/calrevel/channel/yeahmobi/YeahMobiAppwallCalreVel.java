/*
 * Wraps the appwall helper as a GenericAppwallAd. The options supply the ad unit id, the enabled
 * flag and the theme color.
 */
package com.calrevel.channel.yeahmobi;

import android.content.Context;
import androidx.annotation.NonNull;

import com.calrevel.appwall.GenericAppwallAd;
import com.pridefen.appwall.AppwallHelper;

public class YeahMobiAppwallCalreVel extends GenericAppwallAd {

    private YeahMobiAppwallOptions options;

    protected YeahMobiAppwallCalreVel(@NonNull Context context, @NonNull YeahMobiAppwallOptions options) {
        super(context, options.getAdUnitId(), options.isEnabled());
        this.options = options;
    }

    @Override
    public void load() {
        // Initializes the helper for this ad unit and then applies the options' theme color; no
        // listener is told anything.
        AppwallHelper.init(context, adUnitId);
        AppwallHelper.setThemeColor(options.getCustomizeColor());
    }

    @Override
    public void show() {
        // Opens the wall for the same context and ad unit id that load used.
        AppwallHelper.showAppwall(context, adUnitId);
    }
}
