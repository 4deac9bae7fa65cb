/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.facebook.ads;

/** Common type of the ads handed to listener callbacks. */
public interface Ad {
}
