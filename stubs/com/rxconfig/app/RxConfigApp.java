/* Stand-in for rxconfig, which is not served here: no remote config is reachable, so its nodes hold no values. */
package com.rxconfig.app;

import android.content.Context;
import android.util.Log;

public final class RxConfigApp {

    private static final String TAG = "RxConfigApp";
    /** Created up front: callers read get() in field initialisers, before or without initialize. */
    private static final RxConfigApp INSTANCE = new RxConfigApp();

    private static volatile Options options;
    private static volatile boolean fetched;

    private final RxConfigNode node0 = new RxConfigNode("node0");
    private final RxConfigNode node1 = new RxConfigNode("node1");

    private RxConfigApp() {
    }

    public static void initialize(Options options) {
        RxConfigApp.options = options;
    }

    /** Never null. */
    public static RxConfigApp get() {
        return INSTANCE;
    }

    /** True until fetch has been called once. */
    public static boolean mustFetch() {
        return !fetched;
    }

    /** There is no server to ask; marks the fetch as done so the nodes keep their (absent) values. */
    public static void fetch() {
        fetched = true;
        Log.d(TAG, "fetch: no remote source, nodes stay empty"
                + (options == null ? " (not initialized)" : ""));
    }

    public RxConfigNode getNode0() {
        return node0;
    }

    public RxConfigNode getNode1() {
        return node1;
    }

    /** A named node; it holds no values. Never null. */
    public static RxConfigNode getNode(Context context, String name) {
        return new RxConfigNode(name);
    }

    public static final class Options {

        private final Context context;
        private String appCode;

        public Options(Context context) {
            this.context = context;
        }

        public Options appCode(String appCode) {
            this.appCode = appCode;
            return this;
        }
    }
}
