/* Stand-in for Cicerone (ru.terrakok.cicerone), which is not served here. */
package ru.terrakok.cicerone.commands;

/**
 * A navigation instruction sent by a {@link ru.terrakok.cicerone.Router} and carried out by a
 * {@link ru.terrakok.cicerone.Navigator}. Apps may define their own commands.
 */
public interface Command {
}
