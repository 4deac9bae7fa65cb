package com.jalvolin.record.util;

import com.jalvolin.record.models.RecordTime;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns the recorder's tick count (one per second) into hours, minutes and seconds.
 */
@Singleton
public class TimeConverter {

    @Inject
    public TimeConverter() {
    }

    public RecordTime convert(Long seconds) {
        long total = seconds == null ? 0 : seconds;
        return new RecordTime((int) (total / 3600), (int) (total % 3600 / 60), (int) (total % 60));
    }
}
