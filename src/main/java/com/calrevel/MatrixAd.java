package com.calrevel;

import android.content.Context;
import android.util.Log;

import com.calrevel.channel.cp.CPOptions;
import com.calrevel.options.GenericAdListener;
import com.calrevel.options.GenericOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mediated ad: tries the channels of a priority string in order until one fills. createAd()
 * builds the current channel's adapter with this object as its listener; a channel whose adapter
 * or options are absent (createAd() returns null) or whose options are disabled counts as a
 * failure of that channel, so the subclass's failure callback hands on to the next one.
 */
public abstract class MatrixAd<A extends GenericAd, L extends GenericAdListener<A>> {

    private static final String TAG = "MatrixAd";

    /**
     * Error code of a channel that could not be tried: no adapter, no options, or disabled.
     */
    public static final int ERROR_CODE_NO_CHANNEL = -1;

    protected Context context;
    protected Channel channel;
    protected A ad;
    protected L listener;
    protected boolean isAdLoaded;
    protected boolean enabled = true;
    protected String adPlacementName;

    protected GenericOptions adMobOptions;
    protected GenericOptions fanOptions;
    protected GenericOptions yeahMobiOptions;
    protected GenericOptions mobVistaOptions;
    protected GenericOptions adXOptions;
    protected GenericOptions moPubOptions;
    protected GenericOptions appLovinOptions;
    protected GenericOptions cpOptions;

    private final List<Channel> priority;
    private int priorityIndex;

    protected MatrixAd(Builder<?, ?, L> builder) {
        context = builder.context;
        listener = builder.listener;
        enabled = builder.enabled;
        adPlacementName = builder.adPlacementName;
        adMobOptions = builder.adMobOptions;
        fanOptions = builder.fanOptions;
        yeahMobiOptions = builder.yeahMobiOptions;
        mobVistaOptions = builder.mobVistaOptions;
        // House ads need no account: without options of its own, CP serves this placement.
        cpOptions = builder.cpOptions != null ? builder.cpOptions
                : new CPOptions.Builder().setAdUnitId(adPlacementName).build();
        priority = parsePriority(builder.adPriority);
        channel = priority.isEmpty() ? null : priority.get(0);
    }

    /**
     * For an ad some other object has already loaded on the given channel.
     */
    protected MatrixAd(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
        this.adPlacementName = "";
        this.priority = Collections.singletonList(channel);
    }

    /**
     * Builds the adapter of the current channel, or returns null when that channel cannot be
     * served.
     */
    protected abstract A createAd();

    @SuppressWarnings("unchecked")
    public void load() {
        if (!enabled) {
            Log.d(TAG, adPlacementName + ": disabled");
            return;
        }
        if (channel == null) {
            if (listener != null) {
                listener.onAdFailedToLoad(null, null, "no ad channel in priority", ERROR_CODE_NO_CHANNEL);
            }
            return;
        }
        isAdLoaded = false;
        ad = createAd();
        if (ad == null || !ad.isEnabled()) {
            String message = channel.getName() + (ad == null ? " not available" : " disabled");
            // The subclass is the adapters' listener: its failure callback logs, tells the app
            // listener and moves on.
            if (this instanceof GenericAdListener) {
                ((GenericAdListener<A>) this).onAdFailedToLoad(ad, channel, message, ERROR_CODE_NO_CHANNEL);
            }
            return;
        }
        ad.setChannel(channel);
        ad.load();
    }

    /**
     * Moves to the next channel of the priority; false when none is left.
     */
    protected boolean dispatchChannel() {
        if (priorityIndex + 1 < priority.size()) {
            priorityIndex++;
            channel = priority.get(priorityIndex);
            return true;
        }
        return false;
    }

    /**
     * Goes back to the first channel of the priority.
     */
    protected void rewindChannel() {
        priorityIndex = 0;
        channel = priority.isEmpty() ? null : priority.get(0);
    }

    /**
     * The options object of the current channel, or null when none was set.
     */
    protected GenericOptions getChannelOptions() {
        if (channel == null) {
            return null;
        }
        switch (channel) {
            case GAD:
                return adMobOptions;
            case FAN:
                return fanOptions;
            case YM:
                return yeahMobiOptions;
            case MVT:
                return mobVistaOptions;
            case ADX:
                return adXOptions;
            case MP:
                return moPubOptions;
            case AL:
                return appLovinOptions;
            case CP:
                return cpOptions;
            default:
                return null;
        }
    }

    public Context getContext() {
        return context;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getAdPlacementName() {
        return adPlacementName;
    }

    public A getAd() {
        return ad;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    /**
     * Codes the priority string names, in order; entries that name no channel are left out.
     */
    private static List<Channel> parsePriority(String adPriority) {
        List<Channel> channels = new ArrayList<>();
        if (adPriority == null) {
            return channels;
        }
        for (String code : adPriority.split(",")) {
            Channel channel = Channel.fromCode(code);
            if (channel != null) {
                channels.add(channel);
            } else if (!code.trim().isEmpty()) {
                Log.w(TAG, "unknown ad channel: " + code);
            }
        }
        return channels;
    }

    public abstract static class Builder<T extends MatrixAd, B extends Builder<T, B, L>, L> {

        private final Context context;
        private String adPriority;
        private GenericOptions adMobOptions;
        private GenericOptions fanOptions;
        private GenericOptions yeahMobiOptions;
        private GenericOptions mobVistaOptions;
        private GenericOptions cpOptions;
        private L listener;
        private boolean enabled = true;
        private String adPlacementName = "";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Comma-separated channels, first tried first: codes ("gad,ym,mvt") or names ("CP").
         */
        @SuppressWarnings("unchecked")
        public B setAdPriority(String adPriority) {
            this.adPriority = adPriority;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAdMobOptions(GenericOptions adMobOptions) {
            this.adMobOptions = adMobOptions;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setFANOptions(GenericOptions fanOptions) {
            this.fanOptions = fanOptions;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setYeahMobiOptions(GenericOptions yeahMobiOptions) {
            this.yeahMobiOptions = yeahMobiOptions;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setMobVistaOptions(GenericOptions mobVistaOptions) {
            this.mobVistaOptions = mobVistaOptions;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCPOptions(GenericOptions cpOptions) {
            this.cpOptions = cpOptions;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setListener(L listener) {
            this.listener = listener;
            return (B) this;
        }

        /**
         * A disabled ad never loads.
         */
        @SuppressWarnings("unchecked")
        public B setEnabled(boolean enabled) {
            this.enabled = enabled;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAdPlacementName(String adPlacementName) {
            this.adPlacementName = adPlacementName;
            return (B) this;
        }

        public abstract T build();
    }
}
