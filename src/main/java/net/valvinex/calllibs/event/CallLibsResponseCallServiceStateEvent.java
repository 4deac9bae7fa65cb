/*
 * Event with a hold flag that defaults to false; setHold sets it and returns this for chaining.
 */
package net.valvinex.calllibs.event;

public class CallLibsResponseCallServiceStateEvent {
    private boolean hold;

    public CallLibsResponseCallServiceStateEvent setHold(boolean hold) {
        this.hold = hold;
        return this;
    }

    public boolean isHold() {
        return hold;
    }

}
