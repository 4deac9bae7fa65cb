/* Stand-in for Cicerone (ru.terrakok.cicerone), which is not served here. */
package ru.terrakok.cicerone;

/**
 * Pairs a router with the navigator holder its commands go to. The holder belongs to the router,
 * so every Cicerone made for the same router hands out the same holder.
 */
public class Cicerone<T extends Router> {

    private final T router;

    private Cicerone(T router) {
        this.router = router;
    }

    public static <T extends Router> Cicerone<T> create(T router) {
        if (router == null) {
            throw new NullPointerException("router == null");
        }
        return new Cicerone<>(router);
    }

    public NavigatorHolder getNavigatorHolder() {
        return router.getNavigatorHolder();
    }
}
