/*
 * Wraps the default SharedPreferences with a single Editor created in the constructor. The put
 * methods stage values on that editor and return this for chaining, and nothing is saved until
 * commit is called. Because the get methods read from the SharedPreferences itself, staged values
 * are not visible to them before commit.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {
	
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editorPrefs;
	private Context ctx;
	
	public Preference(Context context) {
		ctx = context;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		editorPrefs = sharedPrefs.edit();
	}

	public SharedPreferences getShared(){
		return this.sharedPrefs;
	}
	
	public SharedPreferences.Editor getEditor(){
		return editorPrefs;
	}

	public String getString(String name, String defValue){
		return sharedPrefs.getString(name, defValue);
	}
	
	public boolean getBoolean(String name, boolean defValue){
		return sharedPrefs.getBoolean(name, defValue);
	}
	
	public int getInt(String name, int defValue){
		return sharedPrefs.getInt(name, defValue);
	}
	
	public long getLong(String name, long defValue){
		return sharedPrefs.getLong(name, defValue);
	}
	
	public float getFloat(String name, float defValue){
		return sharedPrefs.getFloat(name, defValue);
	}
	
	
	/**
	 * Despite its name, the defValue parameter is the value that gets stored, not a fallback.
	 */
	public Preference putString(String name, String defValue){
		editorPrefs.putString(name, defValue);
		return this;
	}
	
	public Preference putBoolean(String name, boolean defValue){
		editorPrefs.putBoolean(name, defValue);
		return this;
	}
	
	public Preference putInt(String name, int defValue){
		editorPrefs.putInt(name, defValue);
		return this;
	}
	
	public Preference putLong(String name, long defValue){
		editorPrefs.putLong(name, defValue);
		return this;
	}
	
	public Preference putFloat(String name, float defValue){
		editorPrefs.putFloat(name, defValue);
		return this;
	}

    /**
     * Writes the staged changes synchronously on the calling thread and discards the boolean
     * success result.
     */
    public void commit(){
        editorPrefs.commit();
    }
}
