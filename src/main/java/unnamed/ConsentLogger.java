package unnamed;

/**
 * Logging is disabled; all methods are no-ops.
 */
public class ConsentLogger {

    /**
     * Calls are kept so logging can be restored without changing callers.
     */
    public static void log(String msg, Object... args) {
    }

    public static void logException(Throwable e) {
    }

    public static void logDebug(String msg, Object... args) {
    }
}
