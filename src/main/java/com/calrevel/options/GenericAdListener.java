package com.calrevel.options;

import com.calrevel.Channel;

/**
 * Load results of an ad. A failure names the channel that failed; ad may be null when that
 * channel had no adapter or options.
 */
public interface GenericAdListener<T> {

    void onAdLoaded(T ad);

    void onAdFailedToLoad(T ad, Channel channel, String errorMessage, int errorCode);
}
