/*
 * Builds one ad object per ad position at construction time and exposes them through getAds. All
 * four positions get their own instance, created from the same Context passed to the constructor.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.valvinex.callflash.ads.CfAdPosition;

public class AdPositionRegistry {
    private final Map<CfAdPosition, Object> adsByPosition = new HashMap<>();

    public AdPositionRegistry(Context context) {
        createAds(context);
    }

    private void createAds(Context context) {
        adsByPosition.put(CfAdPosition.NT_HOME, new NativeAdLoader(context));
        adsByPosition.put(CfAdPosition.RW_VIEW_THEME, new RewardedViewThemeAd(context));
        adsByPosition.put(CfAdPosition.IT_VIEW_THEME, new InterstitialViewThemeAd(context));
        adsByPosition.put(CfAdPosition.IT_SELECT_CONTACT, new InterstitialAdLoader(context));
    }

    /**
     * Returns the live internal map rather than a copy, so a caller that modifies it changes the
     * registry's contents.
     */
    public Map<CfAdPosition, Object> getAds() {
        return adsByPosition;
    }
}
