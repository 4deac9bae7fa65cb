/* Stand-in for androidlame (com.naman14.androidlame), which is not served here; it encodes nothing (see AndroidLame). */
package com.naman14.androidlame;

/**
 * Collects the encoder settings and builds an {@link AndroidLame}. The settings are kept but,
 * since no MP3 encoder is served here, nothing uses them to encode.
 */
public class LameBuilder {

    int inSampleRate = 44100;
    int outChannels = 2;
    int outBitrate = 128;
    int outSampleRate = 0;

    public LameBuilder() {
    }

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
