package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * A job whose schedule is kept in preferences under its key; a JobRunner calls execute().
 */
public abstract class BaseJob {

    protected String preferenceJobKey;

    protected SharedPreferences preferences;

    protected SharedPreferences.Editor editor;

    public BaseJob(Context context, String preferenceJobKey) {
        this.preferenceJobKey = preferenceJobKey;
        preferences = context.getSharedPreferences(prefix() + "_jobs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    abstract void execute();

    abstract boolean mustExecute();

    abstract void skipped();

    public abstract void scheduleNext();

    protected abstract String prefix();

    protected abstract String tag();

    /**
     * The work, run when the job is due.
     */
    public abstract void task();

    /**
     * Called instead of task() when the job is not due.
     */
    public abstract void skip();

    public void cancel() {
        Log.i(tag(), "[" + preferenceJobKey + "] Cancel Job...");
    }
}
