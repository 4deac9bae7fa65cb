/*
 * Keeps one response string in a private SharedPreferences file, together with the time it was
 * stored and the time it stops being fresh. put writes all three values. isExpried compares the
 * current time to the stored expiry. get and isNotStored read the data whether or not it is still
 * fresh. The freshness window is timeAmount units of timeUnit, five minutes with the short
 * constructor.
 */
package net.valvinex.calllibs.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("all")
public class CallLibsResponseCache {
    private static final String KEY_LAST_CONFIGS = "last_appconfigs";
    private static final String KEY_HIT_VALID_TIME = "hit_valid_time";
    private static final String KEY_LAST_HIT = "last_hit_timestamp";

    private SharedPreferences pref;
    private int timeAmount;
    private int timeUnit;

    public CallLibsResponseCache(Context context, String name) {
        this(context, name, 5, Calendar.MINUTE);
    }

    /**
     * An unsupported timeUnit is accepted here, but then makes every later put throw.
     */
    public CallLibsResponseCache(Context context, String name, int timeAmount, int timeUnit) {
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.timeAmount = timeAmount;
        this.timeUnit = timeUnit;
    }

    boolean isNotStored() {
        // Absent and empty data are treated alike.
        return TextUtils.isEmpty(pref.getString(KEY_LAST_CONFIGS, ""));
    }

    public void put(String data) {
        if (data == null) {
            Log.e("CallLibsResponseCache", "input data is null!");
            return;
        }

        // The three values go through one editor and are applied asynchronously, so they change
        // together.
        pref.edit()
                .putLong(KEY_LAST_HIT, new Date().getTime())
                .putLong(KEY_HIT_VALID_TIME, calculateNextTime().getTime())
                .putString(KEY_LAST_CONFIGS, data)
                .apply();
    }

    /**
     * Before any put, the stored expiry defaults to 0, so this reports expired. For example, a put
     * at 10:00:00 with the default window stores 10:05:00, and this returns true from that instant
     * on.
     */
    public boolean isExpried() {
        long now = new Date().getTime();
        long next = pref.getLong(KEY_HIT_VALID_TIME, 0);
        return now >= next;
    }

    /**
     * Only Calendar.DATE, HOUR, MINUTE and SECOND are accepted; Calendar.DAY_OF_MONTH has the same
     * value as DATE, so it is accepted too.
     */
    private Date calculateNextTime() {
        Date next = new Date();
        switch (timeUnit) {
            case Calendar.DATE:
                next = addDays(next, timeAmount);
                break;
            // Adds whole hours through HOUR_OF_DAY, which gives the same result as HOUR when
            // adding.
            case Calendar.HOUR:
                next = addHours(next, timeAmount);
                break;
            case Calendar.MINUTE:
                next = addMinutes(next, timeAmount);
                break;
            case Calendar.SECOND:
                next = addSeconds(next, timeAmount);
                break;
            default:
                throw new RuntimeException("Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH");
        }

        return next;
    }

    public String get() {
        return pref.getString(KEY_LAST_CONFIGS, "");
    }

    private Date addDays(final Date date, final int amount) {
        return add(date, Calendar.DATE, amount);
    }

    private Date addHours(final Date date, final int amount) {
        return add(date, Calendar.HOUR_OF_DAY, amount);
    }

    private Date addMinutes(final Date date, final int amount) {
        return add(date, Calendar.MINUTE, amount);
    }

    private Date addSeconds(final Date date, final int amount) {
        return add(date, Calendar.SECOND, amount);
    }

    private Date add(final Date date, final int calendarField, final int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Calendar.add carries into larger fields, so 23:58 plus 5 minutes becomes 00:03 on the
        // next day.
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return c.getTime();
    }
}
