/*
 * Holds the shared preference keys, call labels, intent extra names and fragment ids that the
 * other classes use.
 */
package net.valvinex.callrecorder.base;

public interface CrConsts {
    String K_RATED = "rated";
    String K_FIRST_TIME_OPEN_APP = "first_time_open_app";
    String K_ENABLE_RECORD = "enable_record";
    String INCOMING = "Incoming";
    String OUTGOING = "Outgoing";
    String CALL = "call";
    String SHOW_DIALOG_END_CALL = "show_dialog_end_call";
    String SHOW_NOTIFY = "show_notify";
    String SHOW_ICON_ENABLE = "show_icon_enable";

    /**
     * The constant's value is "title", so any screen reading this extra must use the same key.
     */
    String EXTRA_EMPTY_MESSAGE = "title";
    String EXTRA_FRAGMENT_ID = "fragment_id";
    int FRAGMENT_ID_CONTACT_HISTORY = 12312;
    int FRAGMENT_ID_CONTACT_SEARCH = 12315;
}
