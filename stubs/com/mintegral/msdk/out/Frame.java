/* Stand-in for the Mintegral SDK (com.mintegral.msdk), which is not served here: loads no ad and answers through the failure callbacks. */
package com.mintegral.msdk.out;

/** A frame of native ads; never produced by this stand-in. */
public class Frame {
}
