/*
 * Declares cache-entry lookups, with or without an explicit CachePolicy.
 */
package unnamed;

public interface CacheAccessor {
    CacheEntry getEntry();
    CacheEntry getEntry(CachePolicy policy);
}
