package com.jalvolin.record.models;

/**
 * Elapsed recording time split into hours, minutes and seconds.
 */
public class RecordTime {
    public int hours;
    public int minutes;
    public int seconds;

    public RecordTime(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }
}
