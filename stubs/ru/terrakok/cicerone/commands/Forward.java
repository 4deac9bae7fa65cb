/* Stand-in for Cicerone (ru.terrakok.cicerone), which is not served here. */
package ru.terrakok.cicerone.commands;

/**
 * Opens a new screen on top of the current one. The screen is named by a key; the data is
 * handed to whoever builds the screen (it may be null).
 */
public class Forward implements Command {

    private final String screenKey;
    private final Object transitionData;

    public Forward(String screenKey, Object transitionData) {
        this.screenKey = screenKey;
        this.transitionData = transitionData;
    }

    public String getScreenKey() {
        return screenKey;
    }

    public Object getTransitionData() {
        return transitionData;
    }

    @Override
    public String toString() {
        return "Forward{" + screenKey + ", " + transitionData + "}";
    }
}
