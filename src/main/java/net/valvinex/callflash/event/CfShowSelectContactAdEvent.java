/*
 * Wraps the Intent of the activity to open next; the field is final, so it is fixed at
 * construction.
 */
package net.valvinex.callflash.event;

import android.content.Intent;

public class CfShowSelectContactAdEvent {
    private final Intent nextActivityIntent;

    public CfShowSelectContactAdEvent(Intent nextActivityIntent) {
        this.nextActivityIntent = nextActivityIntent;
    }

    public Intent getNextActivityIntent() {
        return nextActivityIntent;
    }
}
