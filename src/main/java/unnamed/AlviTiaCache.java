/*
 * Persists per-id state in a private SharedPreferences file: a JSON campaign list with its save
 * time, plus a request count, rotation index and periodic timestamp. Each key is a fixed prefix
 * with the id appended, so different ids never share entries. All writes go through one shared
 * editor and are applied asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.TimeUnit;

final class AlviTiaCache {
    private final String dataKey = "key_cache_data";
    private final String timeKey = "key_cache_time";
    private final String periodKey = "key_cache_period";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    AlviTiaCache(Context context) {
        prefs = context.getSharedPreferences("cross_promotion_cache", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    private long getCachePeriod() {
        return prefs.getLong(periodKey, TimeUnit.HOURS.toMillis(1));
    }

    private long getCacheTime(String id) {
        return prefs.getLong(timeKey + id, 0);
    }

    /**
     * Returns whatever AdUtils.parseCampaigns makes of the stored JSON; an id that was never saved
     * passes an empty string.
     */
    final List<Campaign> loadItems(String id) {
        String data = prefs.getString(dataKey + id, "");
        return AdUtils.parseCampaigns(data);
    }

    final void setRequestCount(String id, int count) {
        editor.putInt(String.format("k_request_count%s", id), count).apply();
    }

    final void setPeriodicTime(String id, long time) {
        editor.putLong(String.format("k_periodic_time%s", id), time).apply();
    }

    final void saveItems(String id, String json) {
        // Data and timestamp are written in one apply, so isExpired measures the age of the list
        // that is actually stored.
        editor.putString(dataKey + id, json)
                .putLong(timeKey + id, System.currentTimeMillis())
                .apply();
    }

    final int getRequestCount(String id) {
        return prefs.getInt(String.format("k_request_count%s", id), 0);
    }

    final void setCurrentIndex(String id, int i) {
        editor.putInt(String.format("k_current_index%s", id), i).apply();
    }

    final int getCurrentIndex(String id) {
        return prefs.getInt(String.format("k_current_index%s", id), 0);
    }

    final long getPeriodicTime(String id) {
        return prefs.getLong(String.format("k_periodic_time%s", id), 0);
    }

    /**
     * An unsaved id has time 0, so it counts as expired; with the one-hour default, data saved at
     * t expires once now exceeds t plus 3,600,000 ms.
     */
    final boolean isExpired(String id) {
        return (System.currentTimeMillis() - getCacheTime(id)) > getCachePeriod();
    }
}
