/*
 * SQLite helper for a table of phone numbers, each with an integer status. A status above 0 makes
 * recordHim return false, and status 1 puts a number in getAllIgnoreListPhoneNumbers. Most methods
 * first reduce a number to its national digits using the SIM country as the default region;
 * removeContact matches the raw string. A version upgrade drops the table, so all stored entries
 * are lost.
 */
package il.co.dorvinor.callrecorder.yoni.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListHandler extends SQLiteOpenHelper {
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 3;

	// Database Name
	private static final String DATABASE_NAME = "whitelist";

	// Contacts table name
	public static final String TABLE_NAME = "contacts";

	// Contacts Table Columns names
	public static final String KEY_ID = "id";
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_STATUS = "status";

	/**
	 * Upper-case SIM country ISO code, used as the parse region; if the lookup throws (for example
	 * on a null value), it falls back to "IL".
	 */
	private String defaultRegion;

	public IgnoreListHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		try {
			TelephonyManager telMan = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			defaultRegion = telMan.getSimCountryIso().toUpperCase();
		} catch (Exception ex) {
			defaultRegion = "IL";
		}
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// phone_number has no unique constraint, so the same number can be stored in more than
			// one row.
			String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "("
					+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_PHONE_NUMBER
					+ " TEXT," + KEY_STATUS + " INTEGER" + ")";
			// A failure here is only printed, so the table may not exist afterwards.
			db.execSQL(CREATE_CONTACTS_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addContact(String phone_number, int status) {
		// With region IL, an input such as "+972 50 000 0000" is stored as the digits 500000000,
		// without the country code or a leading zero.
		phone_number = getPhoneNumberWithoutCountryCode(phone_number);
		Log.d("TAG","PN addContact "+phone_number);
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PHONE_NUMBER, phone_number);
		values.put(KEY_STATUS, status);
		// Inserts without checking for an existing row, so repeated calls create duplicates.
		db.insert(TABLE_NAME, null, values);
	}

	public void removeContact(String phone_number) throws Exception {
		SQLiteDatabase db = this.getWritableDatabase();
		// The number is not normalized here, so the match is exact and the caller must pass the
		// stored form.
		db.delete(TABLE_NAME, KEY_PHONE_NUMBER + "= ?",
				new String[] { phone_number });
	}

	public void updateContact(String phone_number, int status) throws Exception {
		phone_number = getPhoneNumberWithoutCountryCode(phone_number);
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "SELECT status FROM contacts WHERE phone_number = ?";
		List<Cursor> query = query(sql, new String[] { phone_number });
		
		// An existing number has the status of all its matching rows updated; otherwise a new row
		// is inserted.
		if (query.size() > 0) {
			String rowUp = "phone_number= ?";
			ContentValues values = new ContentValues();
			values.put(KEY_STATUS, status);
			db.update(TABLE_NAME, values, rowUp, new String[] { phone_number });
		} else {
			addContact(phone_number, status);
		}

	}


	public List<String> getAllIgnoreListPhoneNumbers() throws Exception {
		List<String> ret = new ArrayList<String>();
		String sql = "SELECT phone_number FROM contacts WHERE status = 1";
		List<Cursor> query = query(sql);
		// Returns null rather than an empty list when no number has status 1.
		if (query.size() <= 0)
			return null;
		// The helper leaves the cursor past its last row, so moveToFirst is needed to rewind it
		// before reading.
		Cursor cursor = query.get(0);
		if (cursor != null && cursor.moveToFirst()) {
			int index = cursor.getColumnIndex(IgnoreListHandler.KEY_PHONE_NUMBER);
			do {
				ret.add(cursor.getString(index));
			} while (cursor.moveToNext());
		}

		return ret;
	}

	/**
	 * Returns true when the call should be recorded. It is false only when a matching row has a
	 * status above 0; no match, or any exception, gives true.
	 */
	public boolean recordHim(String phone) {
		Log.d("TAG","PN recordHim before "+phone);
		phone = getPhoneNumberWithoutCountryCode(phone);
		try {
			Log.d("TAG","PN recordHim "+phone);
			String sql = "SELECT status FROM contacts WHERE phone_number LIKE ?";
			// LIKE with a leading % matches stored numbers that end with these digits, so
			// 501234567 also matches a stored 0501234567. Only the first matching row's status is
			// checked.
			List<Cursor> query = query(sql, new String[] { "%" + phone });
			if (query.size() <= 0) {
				return true;
			}
			Cursor cursor = query.get(0);
			cursor.moveToFirst();
			cursor.getInt(cursor
					.getColumnIndex(IgnoreListHandler.KEY_STATUS));
			if (cursor.getInt(cursor
					.getColumnIndex(IgnoreListHandler.KEY_STATUS)) > 0) {
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

	private String getPhoneNumberWithoutCountryCode(String tLP) {
		try {
			// Numbers starting with "*" skip parsing and are returned unchanged.
			if(tLP != null && tLP.startsWith("*")) return tLP;

			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			Phonenumber.PhoneNumber phone;
			phone = phoneUtil.parse(tLP, defaultRegion);

			// The national number is a long, so leading zeros are dropped; on any parse failure
			// the input is returned as given.
			return String.valueOf(phone.getNationalNumber());
		} catch (Exception ex) {
			ex.printStackTrace();
			return tLP;
		}
	}


	public List<Cursor> query(String sql) throws Exception {
		return query(sql, null);
	}

	// Runs a raw query with bound arguments
	private List<Cursor> query(String sql, String[] selectionArgs) throws Exception {
		// The list holds the same Cursor object once per row, so its size is the row count and the
		// cursor is left past the last row.
		SQLiteDatabase db = getWritableDatabase();
		List<Cursor> ret = new ArrayList<Cursor>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (cursor.moveToFirst()) {
			do {
				ret.add(cursor);
			} while (cursor.moveToNext());
		}
		return ret;
	}

	/**
	 * A version change deletes every stored entry and recreates an empty table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

}
