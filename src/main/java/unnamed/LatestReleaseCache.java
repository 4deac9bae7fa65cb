/*
 * Caches the latest release info in a private SharedPreferences file so repeated version checks
 * can skip the network until a stored deadline passes. cacheReleaseInfo writes the info as JSON
 * together with the hit time and an expiry computed from the configured schedule. isCacheExpired
 * compares the current time with that expiry, and fetchReleaseInfo emits the cached JSON or, when
 * nothing is stored, asks LatestRelease to request it. ReleaseApi checks expiry first and then
 * picks cache or server.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Calendar;
import java.util.Date;

import net.valvinex.common.latestrelease.LatestRelease;
import net.valvinex.common.latestrelease.LatestReleaseCallback;

/**
 * Used as a proxy from the {@link LatestRelease} to the {@link LatestReleaseApi} on recurrent api calls interval.
 */
public final class LatestReleaseCache {

    private final String prefName = "latest_release_pref";
    private final String lastHitTimestampKey = "last_hit_timestamp";
    private final String hitValidTimeKey = "hit_valid_time";
    private final String lastVersionInfoKey = "last_version_info";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Gson gson = new Gson();
    private String tag = LatestReleaseCache.class.getName();

    /**
     * The schedule defaults to five minutes; the constructor replaces value and unit only when a
     * non-null argument is passed.
     */
    private int scheduleValue = 5;
    private int scheduleUnit = Calendar.MINUTE;

    private Context context;
    public LatestReleaseCache(Context context, Integer time, Integer unit){
        this.context = context;
        this.preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // One editor is created per cache and reused for every later write.
        this.editor = preferences.edit();

        if(time != null){
            scheduleValue = time;
        }

        if(unit != null){
            scheduleUnit = unit;
        }
    }

    private Date addDays(Date date, int amount){
        return addToDate(date, Calendar.DAY_OF_MONTH, amount);
    }

    private Date addHours(Date date, int amount){
        return addToDate(date, Calendar.HOUR_OF_DAY, amount);
    }

    private Date addMinutes(Date date, int amount){
        return addToDate(date, Calendar.MINUTE, amount);
    }

    private Date addSeconds(Date date, int amount){
        return addToDate(date, Calendar.SECOND, amount);
    }

    /**
     * Calendar.add rolls larger fields over, so adding 90 minutes to 10:45 gives 12:15 the same
     * day.
     */
    private Date addToDate(Date date, int calendarUnit, int amount){
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(calendarUnit, amount);
            return calendar.getTime();
        }
    }

    /**
     * The unit must be one of the four Calendar constants matched below, and for hours only
     * Calendar.HOUR is accepted; any other value throws when cacheReleaseInfo runs. Example: value
     * 5 with unit MINUTE at 12:00:00 gives 12:05:00.
     */
    private Date calculateValidUntil(){

        Date date = new Date();
        switch (scheduleUnit){
            case Calendar.DAY_OF_MONTH:
                return addDays(date, scheduleValue);

            case Calendar.HOUR:
                return addHours(date, scheduleValue);

            case Calendar.MINUTE:
                return addMinutes(date, scheduleValue);

            case Calendar.SECOND:
                return addSeconds(date, scheduleValue);

            default:
                throw new RuntimeException("Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH");
        }
    }

    /**
     * Returns the cached version info, or requests it from {@link LatestRelease} when nothing is cached.
     *
     * @return return the valid cached release info
     */
    Single<ReleaseInfo> fetchReleaseInfo(){
        return Single.create(new SingleOnSubscribe<ReleaseInfo>() {
            @Override
            public void subscribe(final SingleEmitter<ReleaseInfo> emitter) {
                // The empty-string default means a missing key and an empty stored value are
                // handled the same way.
                String cahedVersionInfoJson = preferences.getString(lastVersionInfoKey, "");
                if(TextUtils.isEmpty(cahedVersionInfoJson)){
                    // With nothing cached, the emitter is completed from the LatestRelease
                    // callback; the fetched result is not written back from here.
                    LatestRelease.getInstance().requestVersionInfo(context, new LatestReleaseCallback() {
                        @Override
                        public void onFetchFailure(Throwable error) {
                            emitter.onError(error);
                        }

                        @Override
                        public void onFetchSuccess(ReleaseInfo releaseInfo) {
                            if(releaseInfo != null){
                                emitter.onSuccess(releaseInfo);
                            }else{
                                // A null success result is turned into an error, so the Single
                                // always ends with either a value or a throwable.
                                emitter.onError(new NullPointerException("Cann't get LatestReleaseInfo from either cache or server"));
                            }
                        }

                        @Override
                        public void onFetching() {

                        }
                    });
                }else{
                    // The stored JSON is parsed back into ReleaseInfo with the same Gson instance
                    // that cacheReleaseInfo used to write it.
                    emitter.onSuccess(gson.fromJson(cahedVersionInfoJson, ReleaseInfo.class));
                }
            }
        });
    }

    /**
     * If enabled in the options, cache the version info to preferences with a valid time period.
     * Otherwise, skip the process.
     */
    void cacheReleaseInfo(ReleaseInfo releaseInfo){
        // Writes happen only when LatestRelease exists and its options report enabled; otherwise
        // whatever was cached before stays.
        if(LatestRelease.getInstance() != null && LatestRelease.getInstance().getOptions().isEnabled()){
            ConsentLogger.log("Save Remote Version Info to Server");
            editor.putLong(lastHitTimestampKey, System.currentTimeMillis());
            // The expiry is stored as epoch milliseconds so isCacheExpired can compare it directly
            // with the current time.
            editor.putLong(hitValidTimeKey, calculateValidUntil().getTime());
            editor.putString(lastVersionInfoKey, gson.toJson(releaseInfo));
            // apply writes to disk in the background, but reads through the same preferences
            // object see the new values at once.
            editor.apply();
        }
    }

    /**
     * Check if the hit interval has expired
     *
     */
    boolean isCacheExpired(){
        long now = new Date().getTime();
        // The default of 0 makes a never-written expiry count as expired, so the first check
        // always goes to the server.
        long validTimestamp = preferences.getLong(hitValidTimeKey, 0);
        // Reaching the expiry exactly already counts as expired.
        return now >= validTimestamp;
    }
}
