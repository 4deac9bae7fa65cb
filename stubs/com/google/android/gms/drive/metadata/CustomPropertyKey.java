/* Stand-in for the Google Drive Android API (com.google.android.gms.drive), which is not served here. */
package com.google.android.gms.drive.metadata;

/**
 * The name of an app-defined property of a Drive file; used as a map key, so two keys with the
 * same name are equal.
 */
public final class CustomPropertyKey {

    private final String key;

    public CustomPropertyKey(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CustomPropertyKey && key.equals(((CustomPropertyKey) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "CustomPropertyKey(" + key + ")";
    }
}
