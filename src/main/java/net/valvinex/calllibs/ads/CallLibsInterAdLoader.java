/*
 * Contract for an ad that is preloaded or reloaded, checked for readiness, shown on demand and
 * then destroyed.
 */
package net.valvinex.calllibs.ads;

public interface CallLibsInterAdLoader {
    boolean isAdLoaded();
    void preload();
    void reload();
    void show();
    void destroy();
    boolean canShow();
    boolean isAdShowed();
}
