/* Stand-in for rxconfig's RxConfigNode, which is not served here: a node with no values, so getters give the caller's default, or "" when there is none. */
package com.rxconfig.app;

public final class RxConfigNode {

    private final String name;

    RxConfigNode(String name) {
        this.name = name;
    }

    /** Encoded values are never held or decoded here: always "". */
    public String getEString(String key) {
        return "";
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    public boolean getBool(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public String toString() {
        return "RxConfigNode(" + name + ")";
    }
}
