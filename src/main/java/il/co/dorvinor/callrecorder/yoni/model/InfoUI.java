/*
 * Base for list items; each subclass returns one of the two kind codes, CALL (0) or HEADER (1), so
 * callers can tell kinds apart.
 */
package il.co.dorvinor.callrecorder.yoni.model;

public abstract class InfoUI {
    public abstract int getInfoType();

    public static final int CALL = 0;
    public static final int HEADER = 1;
}
