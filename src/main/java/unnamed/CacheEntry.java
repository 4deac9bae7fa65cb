/*
 * Immutable holder for one cached ad response, together with its request, metadata, source,
 * config, format and size, plus an expiry time that isExpired checks.
 */
package unnamed;

public class CacheEntry {
    public final long expiresAt;
    public final AdResponse adResponse;
    public final AdMetadata adMetadata;
    public final AdRequest2 adRequest;
    public final AdSource adSource;
    public final AdConfig2 adConfig;
    public final int width;
    public final int height;
    public final AdFormat adFormat;

    /**
     * The argument order puts adFormat before width and height, which differs from the field
     * order.
     */
    public CacheEntry(long expiresAt, AdResponse response, AdMetadata metadata, AdRequest2 request, AdSource adSource,
                      AdConfig2 adConfig, AdFormat adFormat, int width, int height) {
        this.expiresAt = expiresAt;
        this.adResponse = response;
        this.adMetadata = metadata;
        this.adRequest = request;
        this.adSource = adSource;
        this.width = width;
        this.height = height;
        this.adConfig = adConfig;
        this.adFormat = adFormat;
    }

    /**
     * Returns true if the entry expired before the given time.
     * @param now The time to compare against
     */
    public boolean isExpired(long now) {
        // The comparison is strict, so an entry whose expiresAt equals now is still valid: for
        // example, expiresAt 1000 and now 1000 gives false.
        return this.expiresAt < now;
    }
}
