package com.calrevel;

import android.content.Context;

/**
 * One ad of one network. The adapter reports its results to the listener it was given, which is
 * the Matrix object that created it; the Matrix object sets the channel before load().
 */
public abstract class GenericAd<L> {

    private final Context context;
    private final String adUnitId;
    private final boolean enabled;
    private final L listener;
    protected Channel channel;

    /**
     * adUnitId and listener may be null for ads a manager has already loaded.
     */
    public GenericAd(Context context, String adUnitId, boolean enabled, L listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.enabled = enabled;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * A disabled ad is not loaded; the waterfall moves on to the next channel.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public L getListener() {
        return listener;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public abstract void load();
}
