/*
 * Fixed integer constants named for the rating prompt, the confirmation and delete dialog texts,
 * the yes/no labels and the unlisted-number label.
 */
package il.co.dorvinor.callrecorder.yoni.config;

public class UIConfig {

    public static final int RATE_US_TEXT = 2131755239;
    public static final int RATE_US_TITLE = 2131755238;
    public static final int ARE_YOU_SURE_STRING_ID = 2131755044;
    public static final int YES_STRING_ID = 2131755288;
    public static final int NO_STRING_ID = 2131755199;
    public static final int UNLISTED_NUMBER = 2131755283;
    public static final int DEL_RECORDS_DIALOG_TITLE = 2131755109;
}
