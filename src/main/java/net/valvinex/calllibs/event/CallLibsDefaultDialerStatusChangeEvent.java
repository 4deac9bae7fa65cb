/*
 * Event with two flags: changed, set by the one-argument constructor, and hasRequest, set true
 * only by the chained hasRequest(); both otherwise default to false.
 */
package net.valvinex.calllibs.event;

public class CallLibsDefaultDialerStatusChangeEvent {
    private boolean hasRequest;
    private boolean changed;

    public boolean isChanged() {
        return changed;
    }

    public CallLibsDefaultDialerStatusChangeEvent(boolean changed) {
        this.changed = changed;
    }

    public CallLibsDefaultDialerStatusChangeEvent() {
    }

    public boolean isHasRequest() {
        return hasRequest;
    }

    public CallLibsDefaultDialerStatusChangeEvent hasRequest() {
        this.hasRequest = true;
        return this;
    }
}
