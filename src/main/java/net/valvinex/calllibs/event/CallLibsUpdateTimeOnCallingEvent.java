/*
 * Immutable event pairing a long total time value with a string; both are fixed at construction
 * and only read through getters.
 */
package net.valvinex.calllibs.event;

public class CallLibsUpdateTimeOnCallingEvent {
    private final long totalTimeUsed;
    private final String stringFormat;

    public CallLibsUpdateTimeOnCallingEvent(long totalTimeUsed, String stringFormat) {
        this.totalTimeUsed = totalTimeUsed;
        this.stringFormat = stringFormat;
    }

    public long getTotalTimeUsed() {
        return totalTimeUsed;
    }

    public String getStringFormat() {
        return stringFormat;
    }
}
