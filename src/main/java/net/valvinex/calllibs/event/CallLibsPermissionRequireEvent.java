/*
 * Wraps one CallLibsPermissionEvent outcome, such as allow, deny, settings dialog closed or don't
 * ask again, fixed at construction and read back through the getter.
 */
package net.valvinex.calllibs.event;

public class CallLibsPermissionRequireEvent {

    public enum CallLibsPermissionEvent {
        ALLOW,
        DENY,
        CLOSE_SETTING_DIALOG,
        DONT_ASK_AGAIN
    }

    private final CallLibsPermissionEvent callLibsPermissionEvent;

    public CallLibsPermissionRequireEvent(CallLibsPermissionEvent callLibsPermissionEvent) {
        this.callLibsPermissionEvent = callLibsPermissionEvent;
    }

    public CallLibsPermissionEvent getCallLibsPermissionEvent() {
        return callLibsPermissionEvent;
    }
}
