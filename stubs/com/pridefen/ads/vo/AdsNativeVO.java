/* Stand-in for the CT ad SDK (com.pridefen.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.pridefen.ads.vo;

/** Raw native ad data; never produced by this stand-in. */
public class AdsNativeVO {
}
