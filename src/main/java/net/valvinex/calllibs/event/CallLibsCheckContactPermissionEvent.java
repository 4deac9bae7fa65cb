/*
 * Event whose accepted flag starts false and becomes true only through the chained accepted().
 */
package net.valvinex.calllibs.event;

public class CallLibsCheckContactPermissionEvent {
    private boolean accepted;

    public CallLibsCheckContactPermissionEvent accepted() {
        this.accepted = true;
        return this;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
