/* Stand-in for Cicerone (ru.terrakok.cicerone), which is not served here. */
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

/**
 * Carries out navigation commands, usually on behalf of one Activity. Commands are always
 * delivered on the main thread.
 */
public interface Navigator {

    void applyCommand(Command command);
}
