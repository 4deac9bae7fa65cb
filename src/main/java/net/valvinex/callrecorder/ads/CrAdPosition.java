/*
 * Enumerates the two ad positions the app can refer to.
 */
package net.valvinex.callrecorder.ads;

public enum CrAdPosition {
    NT_HOME,
    IT_PLAY_RECORD
}
