/* Stand-in for the CT ad SDK (com.pridefen.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.pridefen.ads.core;

/** An ad result. The stand-in only makes failed ones, carrying the reason in getErrorsMsg(). */
public class CTNative {

    private final String errorsMsg;

    CTNative(String errorsMsg) {
        this.errorsMsg = errorsMsg;
    }

    public boolean isLoaded() {
        return false;
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }
}
