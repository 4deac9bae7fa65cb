package net.valvinex.callrecorder.model;

/**
 * A header row of the record list: firstPosition is the data index of its first call,
 * sectionedPosition the adapter position CrCallSectionAdapter gives it.
 */
public class CrSection {
    public int firstPosition;
    public int sectionedPosition;
    public CharSequence title;

    public CrSection(int firstPosition, String title) {
        this.firstPosition = firstPosition;
        this.title = title;
    }
}
