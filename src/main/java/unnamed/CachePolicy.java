/*
 * Enumerates the three policies that CacheAccessor.getEntry(CachePolicy) accepts.
 */
package unnamed;

public enum CachePolicy {
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
