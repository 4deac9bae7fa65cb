package unnamed;

import android.content.Context;

import net.valvinex.callrecorder.ads.CrAdPosition;

import java.util.HashMap;
import java.util.Map;

/**
 * The call recorder's ad slots: the native ad of the home list and the interstitial before a
 * recording plays.
 */
public class CallRecorderAdConfigBuilder {

    private final Context context;

    public CallRecorderAdConfigBuilder(Context context) {
        this.context = context;
    }

    public Map<CrAdPosition, Object> build() {
        Map<CrAdPosition, Object> ads = new HashMap<>();
        ads.put(CrAdPosition.NT_HOME, new NativeAdLoader(context));
        ads.put(CrAdPosition.IT_PLAY_RECORD, new PlayRecordInterstitialAdLoader(context));
        return ads;
    }
}
