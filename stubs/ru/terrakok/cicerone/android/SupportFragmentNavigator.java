/* Stand-in for Cicerone (ru.terrakok.cicerone), which is not served here. */
package ru.terrakok.cicerone.android;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;

/**
 * A navigator that shows screens as fragments in one container of an Activity. A
 * {@link Forward} replaces the container's content with {@link #createFragment(String, Object)}
 * and puts the change on the back stack (named by the screen key), so Back returns to the
 * previous screen. Subclasses handle their own commands in applyCommand before calling super.
 */
public abstract class SupportFragmentNavigator implements Navigator {

    private final FragmentManager fragmentManager;
    private final int containerId;

    public SupportFragmentNavigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Carries out a {@link Forward}. Any other command is a programming error here (a subclass
     * should have consumed it) and throws IllegalArgumentException.
     */
    @Override
    public void applyCommand(Command command) {
        if (command instanceof Forward) {
            forward((Forward) command);
        } else {
            throw new IllegalArgumentException("SupportFragmentNavigator can't apply " + command);
        }
    }

    private void forward(Forward command) {
        Fragment fragment = createFragment(command.getScreenKey(), command.getTransitionData());
        if (fragment == null) {
            throw new IllegalArgumentException(
                    "No fragment for screen key \"" + command.getScreenKey() + "\"");
        }
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(command.getScreenKey())
                .commit();
    }

    /** Builds the fragment for a screen key, or returns null for a key it doesn't know. */
    protected abstract Fragment createFragment(String screenKey, Object data);

    /** Shows a short message to the user (e.g. a Toast). */
    protected abstract void showSystemMessage(String message);

    /** Leaves the screen (e.g. finishes the Activity). */
    protected abstract void exit();
}
