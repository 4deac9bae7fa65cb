/* Stand-in for Cicerone (ru.terrakok.cicerone), which is not served here. */
package ru.terrakok.cicerone;

/**
 * The slot where the visible screen plugs in its {@link Navigator}. While the slot is empty,
 * commands sent through the router are kept, and they are handed over, in order, as soon as a
 * navigator is set.
 */
public interface NavigatorHolder {

    /**
     * Attaches the navigator (replacing any earlier one) and replays the commands kept while
     * none was attached.
     */
    void setNavigator(Navigator navigator);

    /** Detaches the navigator; commands sent from now on are kept until one is set again. */
    void removeNavigator();
}
