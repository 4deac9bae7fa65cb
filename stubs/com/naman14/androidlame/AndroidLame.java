/* Stand-in for androidlame (com.naman14.androidlame), which is not served here: there is no MP3 encoder, so encode() and flush() return 0 (no bytes) and close() does nothing. */
package com.naman14.androidlame;

/**
 * Plain stand-in for the LAME MP3 encoder. No MP3 encoder is served here, so this class
 * produces no output at all: {@link #encode} and {@link #flush} write nothing and return 0, and
 * {@link #close} does nothing. A recording made through it (AudioRecMethod) ends up with an
 * empty file; the MediaRecorder path (MediaRecMethod) is unaffected.
 */
public class AndroidLame {

    private final int inSampleRate;
    private final int outChannels;
    private final int outBitrate;
    private final int outSampleRate;

    AndroidLame(LameBuilder builder) {
        this.inSampleRate = builder.inSampleRate;
        this.outChannels = builder.outChannels;
        this.outBitrate = builder.outBitrate;
        this.outSampleRate = builder.outSampleRate;
    }

    /**
     * Would encode samples from the two channel buffers into mp3buf.
     *
     * @return the number of bytes written to mp3buf: always 0 here
     */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    /**
     * Would write the encoder's last frames into mp3buf.
     *
     * @return the number of bytes written to mp3buf: always 0 here
     */
    public int flush(byte[] mp3buf) {
        return 0;
    }

    /** Would free the encoder; nothing to free here. */
    public void close() {
    }

    @Override
    public String toString() {
        return "AndroidLame(stand-in, no encoding){in=" + inSampleRate + " Hz, out=" + outSampleRate
                + " Hz, channels=" + outChannels + ", " + outBitrate + " kbps}";
    }
}
