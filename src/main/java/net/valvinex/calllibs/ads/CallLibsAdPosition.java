/*
 * Placement identifiers for ads, holding a single constant.
 */
package net.valvinex.calllibs.ads;

public enum CallLibsAdPosition {
    NT_MISS_CALL
}
