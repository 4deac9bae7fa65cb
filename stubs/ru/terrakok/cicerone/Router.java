/* Stand-in for Cicerone (ru.terrakok.cicerone), which is not served here. */
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;

/**
 * Sends navigation commands from anywhere in the app (any thread) to the navigator that the
 * visible screen has set in this router's {@link NavigatorHolder}. Commands sent while no
 * navigator is set are kept and replayed when one is set. Apps usually subclass it.
 */
public class Router {

    private final CommandBuffer commandBuffer = new CommandBuffer();

    public Router() {
    }

    /** Opens the screen named by screenKey, handing it data: sends a {@link Forward}. */
    public void navigateTo(String screenKey, Object data) {
        executeCommand(new Forward(screenKey, data));
    }

    /** Sends any command, including app-defined ones, to the navigator. */
    protected void executeCommand(Command command) {
        commandBuffer.execute(command);
    }

    NavigatorHolder getNavigatorHolder() {
        return commandBuffer;
    }
}
