package net.valvinex.calllibs.service.callservice;

/**
 * Whether the in-call screen is in front (RESUME) or not (PAUSE).
 */
public enum CallLibsCallScreenState {
    RESUME,
    PAUSE
}
