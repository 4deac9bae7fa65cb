/*
 * Carries a message name plus an optional payload between components; each constructor fills only
 * the fields it takes and leaves the rest at Java defaults (null, false, 0). setPosition returns
 * the event itself, so a position can be chained onto construction.
 */
package net.valvinex.callflash.event;

public class CfAppMessageEvent {
    public String msg;
    public Object obj;
    private int position;
    public boolean enableProgressDownload;
    public int progress;

    public CfAppMessageEvent(String msg, Object obj) {
        this.msg = msg;
        this.obj = obj;
    }

    public CfAppMessageEvent(String msg, Object obj, boolean enableProgressDownload, int progress) {
        this.msg = msg;
        this.obj = obj;
        this.enableProgressDownload = enableProgressDownload;
        this.progress = progress;
    }

    public CfAppMessageEvent(String msg) {
        this.msg = msg;
    }

    public CfAppMessageEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Known values for msg; they are compile-time constant strings, so they can be read without an
     * outer instance.
     */
    public class EventName {
        public static final String MY_THEME_CHANGED = "MY_THEME_CHANGED";
        public static final String CHANGE_MICRO_ORI = "CHANGE_MICRO_ORI";
        public static final String CHOOSE_NEW_THEME = "CHOOSE_NEW_THEME";
    }
}
