/*
 * Builds one AdConfig backed by RxAdConfig, first starting an RxConfigApp fetch when that library
 * reports one is needed.
 */
package unnamed;

import android.content.Context;

import com.rxconfig.app.RxConfigApp;

public class AdConfigProvider {
    private final AdConfig config;

    public AdConfigProvider(Context context) {
        // This runs before RxAdConfig is built because its constructor reads the config nodes.
        ensureFetched();
        config = new RxAdConfig(context);
    }

    public AdConfig getConfig() {
        return config;
    }

    private void ensureFetched() {
        if (RxConfigApp.mustFetch()) {
            RxConfigApp.fetch();
        }
    }
}
