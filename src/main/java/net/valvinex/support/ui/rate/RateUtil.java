package net.valvinex.support.ui.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.valvinex.common.latestrelease.MarketPlace;

/**
 * Store page and feedback mail.
 */
public final class RateUtil {

    public static void openMarketPlace(Context context) {
        MarketPlace.openMarketPlace(context);
    }

    /**
     * Opens a mail app with a message to the feedback address (none: the user picks one), the
     * subject naming the app.
     */
    public static void sendFeedback(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address == null ? "" : address)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.asr_feedback_subject,
                MarketPlace.getAppLabel(context)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
