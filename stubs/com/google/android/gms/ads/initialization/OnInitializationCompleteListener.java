/* Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not served here: loads no ad and answers through the failure callbacks. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
