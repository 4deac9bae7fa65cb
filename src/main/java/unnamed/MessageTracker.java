/*
 * Analytics hooks for message events. Subclasses must implement the four track methods and
 * logEvent, while toggle and back-press tracking default to doing nothing.
 */
package unnamed;

public abstract class MessageTracker {
    public abstract void trackOpen(String messageId);

    public abstract void trackClick(String messageId);

    public abstract void trackDismiss(String messageId);

    public abstract void trackView(String messageId);

    public void onToggle(boolean isChecked) {
        // no-op
    }

    public void trackBackPressed(boolean fromNotification) {
        // no-op
    }

    /**
     * Log your event to your analytics if needed.
     */
    public abstract void logEvent(String eventName);

}
