/* Stand-in for the Mintegral SDK (com.mintegral.msdk), which is not served here: loads no ad and answers through the failure callbacks. */
package com.mintegral.msdk.out;

/** One native ad offer; never produced by this stand-in, so every getter answers null. */
public class Campaign {

    public String getAppName() {
        return null;
    }

    public String getAppDesc() {
        return null;
    }

    public String getAdCall() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }
}
