/*
 * Immutable event holding one enable flag, fixed by the constructor and read through isEnable.
 */
package net.valvinex.calllibs.event;

public class CallLibsCallFlashFeatureStateChangeEvent {
    private final boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public CallLibsCallFlashFeatureStateChangeEvent(boolean enable) {
        this.enable = enable;
    }
}
