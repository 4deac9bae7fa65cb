package com.jalvolin.record.models;

/**
 * One encoded chunk: only the first bytesEncoded bytes of mp3Bytes are audio.
 */
public class RecordBytes {
    public final byte[] mp3Bytes;
    public final int bytesEncoded;

    public RecordBytes(byte[] mp3Bytes, int bytesEncoded) {
        this.mp3Bytes = mp3Bytes;
        this.bytesEncoded = bytesEncoded;
    }
}
