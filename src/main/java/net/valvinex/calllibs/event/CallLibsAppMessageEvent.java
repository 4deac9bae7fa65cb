/*
 * Carries a message event: a msg string, an optional payload object, download-progress fields and
 * a position set by chaining. EventName groups string constants of the same kind as msg.
 */
package net.valvinex.calllibs.event;

public class CallLibsAppMessageEvent {
    public String msg;
    public Object obj;
    /**
     * This field and progress stay false and 0 unless the four-argument constructor is used.
     */
    public boolean enableProgressDownload;
    public int progress;
    /**
     * No constructor sets this, so it reads 0 until setPosition is called.
     */
    private int position;

    public CallLibsAppMessageEvent(String message, Object object) {
        this.msg = message;
        this.obj = object;
    }

    public CallLibsAppMessageEvent(String message, Object object, boolean enableProgressDownload, int progress) {
        this.msg = message;
        this.obj = object;
        this.enableProgressDownload = enableProgressDownload;
        this.progress = progress;
    }

    public CallLibsAppMessageEvent(String message) {
        this.msg = message;
    }

    /**
     * Returns this so it can be chained onto construction, as in new
     * CallLibsAppMessageEvent(name).setPosition(2).
     */
    public CallLibsAppMessageEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }


    public class EventName {
        public static final String TOGGLE_CALL_SCREEN = "TOGGLE_CALL_SCREEN";
        public static final String TOGGLE_FLASH = "TOGGLE_FLASH";
        public static final String CHANGE_MICRO_ORI = "CHANGE_MICRO_ORI";
        public static final String UPDATE_DOWNLOAD_PROGRESS = "UPDATE_DOWNLOAD_PROGRESS";
        public static final String COMPLETE_DOWNLOAD_RESOURCE = "COMPLETE_DOWNLOAD_RESOURCE";
        public static final String DOWNLOAD_RESOURCE_FAILED = "DOWNLOAD_RESOURCE_FAILED";
    }
}
