/*
 * Read-only contract for ad settings: string values, per-key enable flags, network priority,
 * splash type, feedback address and app id.
 */
package unnamed;

public interface AdConfig {

    String getNetPriority();

    String getAdValueOrDefault(String s, String s1);

    boolean isExtraEnabled(String s);
    String getAdSplashType();

    boolean isGadEnabled(String s);

    String getFeedbackAddress();

    String getAdMobAppId();

    boolean isForceUpdate();
}
