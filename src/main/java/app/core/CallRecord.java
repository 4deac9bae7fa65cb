/*
 * Loads the callrecord native library when the class is first used and keeps one
 * CallRecorderReceiver registered on the given Context for phone-state and new-outgoing-call
 * broadcasts; the service calls init and then register.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;

import app.external.CallRecorderReceiver;

import unnamed.DebugLog;

public class CallRecord {
    public Context context;

    public CallRecorderReceiver receiver;
    static {
        System.loadLibrary("callrecord");
    }

    public native void init();

    public CallRecord(Context context) {
        this.context = context;
    }

    public void register() {
        DebugLog.trace();

        // Dropping any earlier registration first means repeated register calls leave only one.
        unregister();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CallRecorderReceiver.phoneStateAction);
            intentFilter.addAction(CallRecorderReceiver.newOutgoingCallAction);

            if (receiver == null)
                receiver = new CallRecorderReceiver();

            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        try {
            // The field is kept after unregistering so register reuses the same receiver;
            // unregistering one that is not registered throws, which the catch absorbs.
            if (receiver != null)
                context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
