/*
 * Wraps the app's default SharedPreferences with typed get and save methods keyed by string. Saves
 * use apply, which updates the in-memory values at once and writes to disk in the background.
 * Reads of an absent key return the fixed defaults below, and reading a key stored under another
 * type throws ClassCastException.
 */
package il.co.dorvinor.callrecorder.sync.cloud.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KeyStorage {

	/**
	 * Defaults for absent keys are 0 for ints, -1 for longs, an empty string for strings, and true
	 * for booleans, so an unset boolean key reads as true.
	 */
	public static final int DEFAULT_INT = 0;
	public static final int DEFAULT_LONG = -1;
	public static final String DEFAULT_STRING = "";
	private static final boolean DEFAULT_BOOL = true;

	@NonNull
	private SharedPreferences preferences;

	@Inject
	public KeyStorage(Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, DEFAULT_BOOL);
	}

	public int getInt(String key) {
		return preferences.getInt(key, DEFAULT_INT);
	}

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public long getLong(String key) {
		return preferences.getLong(key, DEFAULT_LONG);
	}

	public void saveLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void saveString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public String getString(String key) {
		return preferences.getString(key, DEFAULT_STRING);
	}
}
