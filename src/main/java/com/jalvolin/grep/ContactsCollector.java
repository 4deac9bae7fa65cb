package com.jalvolin.grep;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Finds names for numbers that are not contacts: the caller-ID name the phone stored with the
 * number in the call log.
 */
public class ContactsCollector {
    private final Context context;

    public ContactsCollector(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Maps each number that has a name to that name; numbers without one are left out.
     */
    public Map<String, Person> numbersToNames(List<String> numbers) {
        Map<String, Person> names = new HashMap<>();
        for (String number : numbers) {
            try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.CACHED_NAME},
                    CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.CACHED_NAME + " IS NOT NULL",
                    new String[]{number}, CallLog.Calls.DATE + " DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (!TextUtils.isEmpty(name)) {
                        names.put(number, new Person(name, number));
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return names;
    }
}
