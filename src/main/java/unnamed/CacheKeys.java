/*
 * Holds the default cache key constant, which is null.
 */
package unnamed;

public class CacheKeys {
    public static final String DEFAULT_KEY = null;
}
