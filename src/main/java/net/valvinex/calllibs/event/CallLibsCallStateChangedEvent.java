/*
 * Reports a call state as an int fixed at construction; busy() marks it busy and returns this for
 * chaining.
 */
package net.valvinex.calllibs.event;

public class CallLibsCallStateChangedEvent {
    private final int state;
    private boolean busy;

    public int getState() {
        return state;
    }

    public CallLibsCallStateChangedEvent(int state) {
        this.state = state;
    }

    public CallLibsCallStateChangedEvent busy() {
        this.busy = true;
        return this;
    }

    public boolean isBusy() {
        return busy;
    }
}
