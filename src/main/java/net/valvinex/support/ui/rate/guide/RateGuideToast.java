package net.valvinex.support.ui.rate.guide;

import android.content.Context;

import net.valvinex.support.ui.rate.R;

import unnamed.GuideConfig;
import unnamed.GuideToast;

/**
 * Guide shown over the store page after it opens.
 */
public final class RateGuideToast {

    public static void show(Context context) {
        new GuideToast(context, new GuideConfig.Builder()
                .setDescription(context.getString(R.string.asr_guide_rate))
                .setScrollable(false)
                .build()).showGuide(context);
    }
}
