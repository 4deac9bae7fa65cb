/*
 * Callback for logging named events and non-fatal exceptions.
 */
package net.valvinex.calllibs;

public interface CallLibsFirebaseTracker {

    void logNonFatalException(Throwable t);

    void logEvent(String eventName);

}
