/* Stand-in for the CT ad SDK (com.pridefen.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.pridefen.ads.enums;

/** Aspect ratio requested for a native ad's image. */
public enum CTImageRatioType {
    RATIO_19_TO_10
}
