package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

/**
 * Debug-build checks: in a debuggable build, StrictMode logs disk/network use on the main thread
 * and leaked resources. A release build is left as it is.
 */
public final class DebugToolsInitializer {

    private DebugToolsInitializer() {
    }

    public static void init(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build());
    }
}
