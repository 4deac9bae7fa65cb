/* Stand-in for the Mintegral SDK (com.mintegral.msdk), which is not served here: loads no ad and answers through the failure callbacks. */
package com.mintegral.msdk;

/** SDK-wide switches set by the app before init. */
public final class MIntegralConstans {

    /** Read by nobody here: results are always delivered on the main thread. */
    public static boolean PRELOAD_RESULT_IN_SUBTHREAD = false;

    private MIntegralConstans() {
    }
}
