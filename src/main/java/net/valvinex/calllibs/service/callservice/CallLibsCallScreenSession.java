package net.valvinex.calllibs.service.callservice;

/**
 * Holds the state of the in-call screen for the rest of the process, so call handling can tell
 * whether the screen is showing.
 */
public final class CallLibsCallScreenSession {
    private static CallLibsCallScreenSession instance;

    private CallLibsCallScreenState state = CallLibsCallScreenState.PAUSE;

    private CallLibsCallScreenSession() {
    }

    public static synchronized CallLibsCallScreenSession get() {
        if (instance == null) {
            instance = new CallLibsCallScreenSession();
        }
        return instance;
    }

    public void changeState(CallLibsCallScreenState state) {
        this.state = state;
    }

    public CallLibsCallScreenState getState() {
        return state;
    }

    public boolean isShowing() {
        return state == CallLibsCallScreenState.RESUME;
    }
}
