package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.valvinex.calllibs.ads.CallLibsRewardAdListener;
import net.valvinex.calllibs.ads.CallLibsRewardAdLoader;

/**
 * Rewarded ad for unlocking a theme. The mediation layer has no rewarded network, so every load
 * ends, on the main thread, in onAdError("no fill").
 */
public class RewardedViewThemeAd implements CallLibsRewardAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardedViewThemeAd(Context context) {
    }

    @Override
    public void load(final CallLibsRewardAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError("no fill");
                }
            }
        });
    }

    @Override
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Drops an answer still pending, so a destroyed loader calls no one.
     */
    @Override
    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
    }
}
