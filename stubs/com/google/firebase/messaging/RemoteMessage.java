/* Stand-in for firebase-messaging's RemoteMessage, which is not served here: holds a message's data pairs. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /** data may be null, which gives an empty map. The map is copied. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** Never null. */
    public Map<String, String> getData() {
        return data;
    }
}
