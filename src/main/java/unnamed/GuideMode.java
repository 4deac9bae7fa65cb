/*
 * Two display modes for the guide: NORMAL and OUTAPP.
 */
package unnamed;

public enum GuideMode {

    NORMAL,
    OUTAPP
}
