/*
 * Reports a contact-permission outcome that starts unaccepted; accepted() sets it and returns the
 * same event for chaining.
 */
package net.valvinex.callflash.event;

public class CfCheckContactPermissionEvent {
    private boolean accepted;

    public CfCheckContactPermissionEvent accepted() {
        accepted = true;
        return this;
    }

    public boolean isAccepted() {
        return accepted;
    }

}
