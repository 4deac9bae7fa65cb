package il.co.dorvinor.callrecorder.sync.cloud.navigation;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.terrakok.cicerone.Router;

/**
 * The router the cloud storages use to ask the screen for a sign-in.
 */
@Singleton
public class AppRouter extends Router {

    @Inject
    public AppRouter() {
    }
}
