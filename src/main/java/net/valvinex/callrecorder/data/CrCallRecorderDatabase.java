/*
 * Stores metadata about recorded calls in one SQLite table at a fixed file path, and turns those
 * rows back into CrCall objects. Callers get the shared helper from getInstance, then save,
 * update, rename, query, search or delete rows. Each public operation opens its own transaction
 * and catches its exceptions, so a failure shows up as a return value such as -1, 0, null or an
 * empty or partial list. Every read of full rows goes through fetchCallInfo. The condition-based
 * list queries also delete rows whose recording file is gone, and checkAndDeleteRecentCallIfNeed
 * removes expired rows using the auto-delete preference.
 */
package net.valvinex.callrecorder.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.valvinex.callrecorder.base.CrConsts;
import net.valvinex.callrecorder.external.CrCallRecorderConst;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrLogUtils;
import net.valvinex.callrecorder.utils.CrPrefManager;

public class CrCallRecorderDatabase extends SQLiteOpenHelper implements CrConsts {
	/**
	 * Passed to SQLiteOpenHelper, which calls onUpgrade when an existing database file carries a
	 * lower version than this.
	 */
	private static final int DB_VERSION = 1;

	private static final String CALLS = "calls";

	private static final String ID = "id";
	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String PEOPLE_NAME = "peopleName";
	/**
	 * Holds the normalizeCallName form of the name. saveCallInfo and both renameOfCallInfo
	 * overloads write it, and findCallInfo searches it. updateCallInfo and updateCallName leave it
	 * as it was.
	 */
	private static final String PEOPLE_NAME_EN = "peopleNameEn";
	private static final String TYPE = "type";
	/**
	 * Compared with System.currentTimeMillis, so it is an epoch time in milliseconds. It is also
	 * the newest-first sort key for every list query.
	 */
	private static final String CALL_AT = "callAt";
	private static final String NOTE = "note";
	private static final String IS_FAV = "isFav";
	private static final String FILE_PATH = "filePath";
	private static final String FILE_DURATION = "fileDuration";
	private static final String CREATE_DAY = "createDay";

	/**
	 * Holds the application context passed in by getInstance. fetchCallInfo reads it for contact
	 * preferences and call colours.
	 */
	private WeakReference<Context> contextWeakReference;

	private static CrCallRecorderDatabase instance;

	/**
	 * Creates the app data directory first so that the database file has an existing parent
	 * folder.
	 */
	public static CrCallRecorderDatabase getInstance(Context context) {
		synchronized (CrCallRecorderDatabase.class) {
			synchronized (CrCallRecorderDatabase.class) {
				File appDir = new File(CrCallRecorderConst.APP_DATA_PATH);
				if (!appDir.exists()) {
					appDir.mkdirs();
				}
				// Also builds a new helper when the database file at DB_PATH has disappeared. The
				// new helper opens a fresh file on first use, and onCreate builds the table there.
				if (instance == null || !(new File(CrCallRecorderConst.DB_PATH)).exists()) {
					instance = new CrCallRecorderDatabase(context.getApplicationContext());
				}
				return instance;
			}
		}
	}

	private CrCallRecorderDatabase(Context context) {
		super(context, CrCallRecorderConst.DB_PATH, null, DB_VERSION);
		contextWeakReference = new WeakReference<Context>(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The INTEGER PRIMARY KEY id aliases the SQLite rowid, so inserts get an id automatically.
		// LONG is not a SQLite type name, so under SQLite's affinity rules those columns get
		// NUMERIC affinity.
		String CREATE_CALLS_TABLE = "CREATE TABLE IF NOT EXISTS " + CALLS + "("
				+ ID + " INTEGER PRIMARY KEY,"
				+ PHONE_NUMBER + " TEXT,"
				+ PEOPLE_NAME + " TEXT,"
				+ PEOPLE_NAME_EN + " TEXT,"
				+ TYPE + " INTEGER,"
				+ CALL_AT + " LONG,"
				+ NOTE + " TEXT,"
				+ IS_FAV + " INTEGER,"
				+ FILE_PATH + " TEXT,"
				+ FILE_DURATION + " LONG,"
				+ CREATE_DAY + " LONG"
				+ ")";
		db.execSQL(CREATE_CALLS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		if (oldVersion != newVersion) {
			// Removes the calls table whenever the stored version differs from DB_VERSION.
			db.execSQL("DROP TABLE IF EXISTS " + CALLS);
		}
	}

	/**
	 * Leaves id out, so SQLite assigns it. Returns the new row id, or -1 when db.insert fails or
	 * any exception is thrown.
	 */
	public long saveCallInfo(CrCall crCall) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(PHONE_NUMBER, crCall.getPhoneNumber());
			values.put(PEOPLE_NAME, crCall.getPeopleName());
			values.put(PEOPLE_NAME_EN, CrCallRecorderUtils.normalizeCallName(crCall.getPeopleName()));
			values.put(TYPE, crCall.getType());
			values.put(CALL_AT, crCall.getCallAt());
			values.put(NOTE, crCall.getNote());
			// Stored as 1 or 0 because fetchCallInfo treats only 1 as favourite.
			values.put(IS_FAV, crCall.isFavorite() ? 1 : 0);
			values.put(FILE_PATH, crCall.getFilePath());
			values.put(FILE_DURATION, crCall.getFileDuration());
			values.put(CREATE_DAY, crCall.getCreatedDay());

			long result = db.insert(CALLS, null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Ending the transaction without marking it successful rolls the insert back.
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e1) {
			}
		}
		return -1;
	}

	public CrCall getCallInfo(int id) {
		CrCall callRecorderCall = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			db.beginTransaction();
			// The integer id is converted to a string so it can fill the ? placeholder.
			String rawQuery = id + "";
			String[] selectArgs = {rawQuery};
			cursor = db.query(CALLS, null, ID + "=?", selectArgs, null, null, null);

			dumpDataIfEnable(cursor);

			if (cursor != null) {
				// When no row matches, moveToFirst returns false and the column reads in
				// fetchCallInfo throw. The catch then turns this into a null result.
				cursor.moveToFirst();
				callRecorderCall = fetchCallInfo(cursor);
				cursor.close();

				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
			}
		}
		return callRecorderCall;
	}

	/**
	 * Reads the cursor's current row by column name, so the query must select every column this
	 * method uses.
	 */
	private CrCall fetchCallInfo(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		CrCall crCall = new CrCall();
		String phoneNumber = cursor.getString(cursor.getColumnIndex(PHONE_NUMBER));
		crCall.setId(cursor.getInt(cursor.getColumnIndex(ID)))
				.setPhoneNumber(phoneNumber);
		String peopleName = cursor.getString(cursor.getColumnIndex(PEOPLE_NAME));
		//should get custom contact name in SharePreferences if it's Unknown contact name
		if (CrCallRecorderUtils.isUnknownContactName(phoneNumber)) {
			SharedPreferences contactPrefs = CrCallRecorderUtils.getContactPrefs(contextWeakReference.get());
			String contactName = contactPrefs.getString(crCall.getPhoneNumber(), null);
			contactName = !TextUtils.isEmpty(contactName) ? contactName : peopleName;
			crCall.setPeopleName(contactName);
		} else {
			crCall.setPeopleName(peopleName);
		}

		// isNew is true when the call started less than 300000 ms (5 minutes) before now. A call
		// 120000 ms ago is new; one 400000 ms ago is not.
		crCall.setType(cursor.getInt(cursor.getColumnIndex(TYPE)))
				.setCallAt(cursor.getLong(cursor.getColumnIndex(CALL_AT)))
				.setNote(cursor.getString(cursor.getColumnIndex(NOTE)))
				.setFavorite(cursor.getInt(cursor.getColumnIndex(IS_FAV)) == 1 ? true : false)
				.setFilePath(cursor.getString(cursor.getColumnIndex(FILE_PATH)))
				.setFileDuration(cursor.getLong(cursor.getColumnIndex(FILE_DURATION)))
				.setCreatedDay(cursor.getString(cursor.getColumnIndex(CREATE_DAY)))
				.setNew(System.currentTimeMillis() - crCall.getCallAt() < 5 * 60 * 1000);
		crCall.setColor(CrCallRecorderUtils.getColorOfCall(contextWeakReference.get(), crCall.getPhoneNumber()));
		return crCall;
	}

	/**
	 * Walks every row, newest first. It deletes each non-favourite row whose age has reached the
	 * expire time, together with its recording file.
	 */
	public void checkAndDeleteRecentCallIfNeed(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			cursor = db.query(CALLS, null, null, null, null, null, CALL_AT + " DESC");

			dumpDataIfEnable(cursor);

			// On an empty table the transaction ends without being marked successful, which
			// changes nothing.
			if (cursor.moveToFirst()) {

				long callInfoExpireTime = getCallInfoExpireTime(context);
				long currentTime = System.currentTimeMillis();

				do {
					CrCall crCall = fetchCallInfo(cursor);
					// For example, option 2 gives 172800000 ms. A call 259200000 ms (3 days) old
					// then counts as expired.
					boolean isExpire = currentTime - crCall.getCallAt() >= callInfoExpireTime;
					// An expire time of 0 makes isExpire true for every past call, so this zero
					// check is what actually turns auto delete off.
					if (!crCall.isFavorite() && callInfoExpireTime != 0
							&& isExpire) {
						db.delete(CALLS, ID + "=?",
								new String[]{String.valueOf(crCall.getId())});
						// The file is deleted outside the SQL transaction, and the result of
						// file.delete is ignored.
						File file = new File(crCall.getFilePath());
						file.delete();
						CrLogUtils.logD("delete " + crCall.getFilePath());
					}
				} while (cursor.moveToNext());

				cursor.close();
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
			}
		}
	}

	// Expire time in milliseconds; 0 turns auto delete off, one day is the default.
	private long getCallInfoExpireTime(Context context) {
		// Option 1 and any value not listed keep one day (86400000 ms). Options 2 to 5 map to 2,
		// 7, 14 and 30 days; for example, option 4 gives 1209600000 ms.
		int autoDeleteRecordOption = CrPrefManager.getAutoDeleteRecordOption();

		long callInfoExpireTime = 86400000L;
		switch (autoDeleteRecordOption) {
			case 0:
				callInfoExpireTime = 0;
				break;
			case 2:
				callInfoExpireTime = 2 * 86400000L;
				break;
			case 3:
				callInfoExpireTime = 7 * 86400000L;
				break;
			case 4:
				callInfoExpireTime = 14 * 86400000L;
				break;
			case 5:
				callInfoExpireTime = 30 * 86400000L;
				break;
		}
		return callInfoExpireTime;
	}

	/**
	 * The selection uses ? placeholders filled from selectArgs, and a null selection returns every
	 * row, newest first. Reading also prunes, because rows whose recording file is missing are
	 * deleted instead of returned.
	 */
	public List<CrCall> getCallInfoByCondition(String selection, String[] selectArgs) {
		List<CrCall> crCallList = new ArrayList<CrCall>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			db.beginTransaction();

			cursor = db.query(CALLS, null, selection, selectArgs, null, null, CALL_AT + " DESC");
			dumpDataIfEnable(cursor);

			if (cursor.moveToFirst()) {
				do {
					CrCall crCall = fetchCallInfo(cursor);
					// A null file path makes the File constructor throw. The catch then returns
					// the rows gathered so far, and the transaction ends unsuccessful, which
					// undoes this call's deletions.
					File file = new File(crCall.getFilePath());
					if (file.exists()) {
						crCallList.add(crCall);
					} else {
						db.delete(CALLS, ID + " = ?", new String[]{String.valueOf(crCall.getId())});
					}
				} while (cursor.moveToNext());
				cursor.close();
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
			}
		}
		return crCallList;
	}

	/**
	 * Logs the whole cursor once, then clears the flag, so only the next query after
	 * enableDumpData is dumped.
	 */
	private void dumpDataIfEnable(Cursor cursor) {
		if (dumpData) {
			CrLogUtils.logI(DatabaseUtils.dumpCursorToString(cursor));
			dumpData = false;
		}
	}

	/**
	 * This and the filtered list methods below go through getCallInfoByCondition, so each call
	 * also prunes rows whose files are missing.
	 */
	public List<CrCall> getListCallInfo() {
		return getCallInfoByCondition(null, null);
	}

	public List<CrCall> getListIncomingCallInfo() {
		return getCallInfoByCondition(TYPE + "=?",
				new String[]{String.valueOf(1)});
	}

	public List<CrCall> getListOutgoingCallInfo() {
		return getCallInfoByCondition(TYPE + "=?",
				new String[]{String.valueOf(2)});
	}

	public List<CrCall> getListFavoriteCallInfo() {
		return getCallInfoByCondition(IS_FAV + "=?",
				new String[]{String.valueOf(1)});
	}

	/**
	 * Logs the number before querying all rows recorded for it.
	 */
	public List<CrCall> getListCallInfoByPhoneNumber(String phoneNumber) {
		CrLogUtils.logD(phoneNumber);
		return getCallInfoByCondition(PHONE_NUMBER + "=?",
				new String[]{phoneNumber});
	}

	/**
	 * An empty string or a single space returns an empty list without opening the database.
	 */
	public List<CrCall> findCallInfo(String str) {

		List<CrCall> crCallList = new ArrayList<CrCall>();

		if (TextUtils.isEmpty(str) || str.equals(" ")) {
			return crCallList;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			db.beginTransaction();

			if (str.length() != 0) {
				// The % wildcards make LIKE match a substring, so "123" becomes "%123%" and
				// matches "0912345". SQLite's LIKE ignores ASCII case.
				str = "%" + str + "%";
			}

			// The same pattern is bound three times, so a match on the stored name, the number or
			// the normalized name is enough. Unlike the list queries, matches are returned even
			// when their file is missing.
			cursor = db.rawQuery("SELECT * FROM " + CALLS + " WHERE "
					+ PEOPLE_NAME + " LIKE ? OR "
					+ PHONE_NUMBER + " LIKE ? OR "
					+ PEOPLE_NAME_EN + " LIKE ?"
					+ " ORDER BY " + CALL_AT + " DESC", new String[]{str, str, str});

			if (cursor.moveToFirst()) {
				do {
					CrCall crCall = fetchCallInfo(cursor);
					crCallList.add(crCall);
				} while (cursor.moveToNext());
				cursor.close();
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
			}
		}
		return crCallList;
	}

	// Update a row of callInfo.
	public int updateCallInfo(CrCall crCall) {
		// Stays -1 if an exception is thrown. Otherwise it is the number of rows whose id matched,
		// which is 0 when none did.
		int affectedRows = -1;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			// Writes every column except id and peopleNameEn.
			ContentValues values = new ContentValues();
			values.put(PHONE_NUMBER, crCall.getPhoneNumber());
			values.put(PEOPLE_NAME, crCall.getPeopleName());
			values.put(TYPE, crCall.getType());
			values.put(CALL_AT, crCall.getCallAt());
			values.put(NOTE, crCall.getNote());
			values.put(IS_FAV, crCall.isFavorite() ? 1 : 0);
			values.put(FILE_PATH, crCall.getFilePath());
			values.put(FILE_DURATION, crCall.getFileDuration());
			values.put(CREATE_DAY, crCall.getCreatedDay());

			affectedRows = db.update(CALLS, values, ID + "=?",
					new String[]{String.valueOf(crCall.getId())});

			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
			}
		}
		return affectedRows;
	}

	// Update the name in a row of callInfo.
	public int updateCallName(CrCall crCall) {
		int affectedRows = -1;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			ContentValues values = new ContentValues();
			// Only the stored name changes, so the normalized search name keeps its old value.
			values.put(PEOPLE_NAME, crCall.getPeopleName());

			affectedRows = db.update(CALLS, values, ID + "=?",
					new String[]{String.valueOf(crCall.getId())});

			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return affectedRows;
	}

	/**
	 * Updates both the name and its normalized search form of the row with this id. Returns -1 on
	 * an exception.
	 */
	public int renameOfCallInfo(int callId, String newName) {
		int affectedRows = -1;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put(PEOPLE_NAME, newName);
			values.put(PEOPLE_NAME_EN, CrCallRecorderUtils.normalizeCallName(newName));

			affectedRows = db.update(CALLS, values, ID + "=?",
					new String[]{String.valueOf(callId)});
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return affectedRows;
	}

	/**
	 * Renames every row that has this phone number. The count starts at 0, so an exception and "no
	 * matching row" both return 0.
	 */
	public int renameOfCallInfo(String targetPhoneNumber, String newName) {
		int affectedRows = 0;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put(PEOPLE_NAME, newName);
			values.put(PEOPLE_NAME_EN, CrCallRecorderUtils.normalizeCallName(newName));

			affectedRows = db.update(CALLS, values, PHONE_NUMBER + "=?",
					new String[]{targetPhoneNumber});
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return affectedRows;
	}

	/**
	 * Opening the database happens outside the try, so a failure to open reaches the caller. Only
	 * the row is removed; the recording file is left in place.
	 */
	public int deleteCallInfo(int id) {
		int affectedRows = -1;
		SQLiteDatabase db = null;
		db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			affectedRows = db.delete(CALLS, ID + "=?",
					new String[]{String.valueOf(id)});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return affectedRows;
	}

	public List<CrCall> getAllCallInfo() {
		return getCallInfoByCondition(null, null);
	}

	/**
	 * A one-shot flag read and cleared by dumpDataIfEnable.
	 */
	private boolean dumpData;

	/**
	 * Returns this so it can be chained, as in
	 * getInstance(context).enableDumpData().getListCallInfo().
	 */
	public CrCallRecorderDatabase enableDumpData() {
		dumpData = true;
		return this;
	}

	public List<String> getListPhoneNumber() {
		List<String> phoneNumberList = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			db.beginTransaction();

			// Grouping by phone number returns each distinct number once, with no ORDER BY, and
			// without checking recording files.
			cursor = db.query(CALLS, new String[]{PHONE_NUMBER}, null, null,
					PHONE_NUMBER, null, null);
			dumpDataIfEnable(cursor);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					phoneNumberList.add(cursor.getString(cursor
							.getColumnIndex(PHONE_NUMBER)));
				} while (cursor.moveToNext());

				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return phoneNumberList;
	}

	public String getPeopleNameByPhoneNumber(String phoneNumber) {
		String peopleName = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			db.beginTransaction();

			// The limit of "1" with no ordering returns the stored name of one matching row. The
			// result is null when no row matches or an exception is thrown, and contact
			// preferences are not consulted.
			cursor = db.query(CALLS, new String[]{PEOPLE_NAME}, PHONE_NUMBER + "=?",
					new String[]{phoneNumber}, null, null, null, "1");
			dumpDataIfEnable(cursor);

			if (cursor != null && cursor.moveToFirst()) {
				peopleName = cursor.getString(cursor.getColumnIndex(PEOPLE_NAME));
				cursor.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return peopleName;
	}

}
