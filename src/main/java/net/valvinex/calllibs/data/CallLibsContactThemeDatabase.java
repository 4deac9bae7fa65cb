/*
 * Stores which theme each contact uses, in a single SQLite table of row id, contact id and theme
 * id. insertOrUpdate makes the set of contacts holding a theme match a given list. The getAll
 * methods read rows back, and delete clears a contact. getChosenTheme resolves a contact to a
 * theme item from the cached theme data, falling back to the saved preference and then to
 * "colorful". Every write method closes the database when it is done.
 */
package net.valvinex.calllibs.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.helper.CallLibsConsts;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

public final class CallLibsContactThemeDatabase extends SQLiteOpenHelper implements CallLibsConsts {
    private static final String TABLE_CONTACT_THEME = "CONTACT_TABLE";
    private static final String DB_NAME= "CONTACT_DATABASE";
    private static final String FIELD_ID = "_id";
    private static final String FIELD_THEME = "theme";
    private static final String FIELD_CONTACT_ID = "contact_id";

    public CallLibsContactThemeDatabase(Context context) {
        // Schema version 1; onUpgrade is empty, so raising this number leaves the existing table
        // as it is.
        super(context, DB_NAME, null, 1);
    }

    public void insertOrUpdate(List<String> contactIdList, CallLibsThemesItem theme) {
        SQLiteDatabase db = getWritableDatabase();
        if (!db.isOpen()) {
            return;
        }

        // First pass: among rows that already hold this theme, those whose contact is not in the
        // new list are removed.
        String where = FIELD_THEME + "=?";
        String[] args = new String[]{theme.getId()};
        Cursor cursor = db.query(TABLE_CONTACT_THEME, null, where, args, null, null, null);
        while (cursor.moveToNext()) {
            String fetchedContactId = cursor.getString(cursor.getColumnIndex(FIELD_CONTACT_ID));
            if (!contactIdList.contains(fetchedContactId)){
                where = FIELD_CONTACT_ID + "=?";
                args = new String[]{fetchedContactId};
                // Deleting by contact id removes every row of that contact, not only the row with
                // this theme.
                db.delete(TABLE_CONTACT_THEME, where, args);
            }
        }
        cursor.close();

        // Second pass: an update rewrites every row of the contact, and an insert adds a row only
        // when the contact has none. E.g. theme t with rows for A and B and the list [B, C]: A's
        // rows are deleted, B is set to t, and C gets a new row.
        for (String contactId : contactIdList) {
            ContentValues values = new ContentValues();
            values.put(FIELD_THEME, theme.getId());
            where = FIELD_CONTACT_ID + "=?";
            args = new String[]{contactId};

            cursor = db.query(TABLE_CONTACT_THEME, null, where, args, null, null, null);
            if (cursor.getCount() > 0) {
                db.update(TABLE_CONTACT_THEME, values, where, args);
            } else{
                values.put(FIELD_CONTACT_ID, contactId);
                db.insert(TABLE_CONTACT_THEME, null, values);
            }

            cursor.close();
        }
        // After this close, the next getWritableDatabase call on the helper opens the database
        // again.
        db.close();
    }


    /**
     * Reads rows matching an optional WHERE fragment whose ? placeholders are bound from
     * whereArgs, ordered by theme id descending. Any exception returns the rows collected so far.
     */
    private List<CallLibsContactTheme> getAll(String where, String[] whereArgs) {
        List<CallLibsContactTheme> contacts = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (!db.isOpen()) {
                return contacts;
            }
            // The where text is concatenated straight into the SQL, so it must be a fixed
            // fragment, with every value passed through whereArgs.
            String selectSQL =  "SELECT * FROM "+TABLE_CONTACT_THEME + (where == null ? "" : (" WHERE "+where)) + " ORDER BY "+FIELD_THEME+" DESC";
            Cursor cursor = db.rawQuery(selectSQL, whereArgs);
            if (cursor == null || cursor.isClosed()) {
                return contacts;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CallLibsContactTheme contact = fetchContactThemeInfo(cursor);
                if (contact != null) {
                    contacts.add(contact);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * A null item gives an empty list without opening the database.
     */
    public List<CallLibsContactTheme> getAllByTheme(CallLibsThemesItem themesItem) {
        if (themesItem == null) {
            return new ArrayList<>();
        }
        return getAll(FIELD_THEME + "=?", new String[]{themesItem.getId()});
    }

    public List<CallLibsContactTheme> getAll() {
        return getAll(null, null);
    }

    /**
     * Maps the cursor's current row to a bean; a column missing from the result leaves its default
     * of 0 or null.
     */
    private CallLibsContactTheme fetchContactThemeInfo(Cursor cursor) {
        CallLibsContactTheme contact = null;
        try {
            contact = new CallLibsContactTheme();
            if (cursor.getColumnIndex(FIELD_ID) >= 0) {
                contact.setId(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
            }
            if (cursor.getColumnIndex(FIELD_THEME) >= 0) {
                contact.setTheme(cursor.getString(cursor.getColumnIndex(FIELD_THEME)));
            }
            if (cursor.getColumnIndex(FIELD_CONTACT_ID) >= 0) {
                contact.setContactId(cursor.getString(cursor.getColumnIndex(FIELD_CONTACT_ID)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // contact_id has no unique constraint, so keeping one row per contact depends on
        // insertOrUpdate checking before it inserts.
        String sql = "CREATE TABLE IF NOT EXISTS "
                + TABLE_CONTACT_THEME
                + "("
                + FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + FIELD_CONTACT_ID+" VARCHAR,"
                + FIELD_THEME + "  VARCHAR"
                + ")";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Removes every row for the contact; any exception is printed and swallowed.
     */
    public void delete(String contactId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db.isOpen()) {
                String deleteQuery = FIELD_CONTACT_ID + "=?";
                db.delete(TABLE_CONTACT_THEME, deleteQuery, new String[]{contactId});
                db.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resolves a contact's theme item from the first stored row's theme id, or else from the saved
     * preference. A database that fails to open gives null. An id missing from the cached data, or
     * any exception, gives a new local item with id "colorful".
     */
    public CallLibsThemesItem getChosenTheme(Context context, String contactId) {
        String dialerTheme;
        CallLibsPreferencesUtil pref = CallLibsPreferencesUtil.get();
        try {
            CallLibsContactThemeDatabase contactDB = new CallLibsContactThemeDatabase(context);
            dialerTheme = "";
            SQLiteDatabase db = contactDB.getReadableDatabase();
            if (!db.isOpen()) {
                return null;
            }
            String selection = FIELD_CONTACT_ID + "=?";
            String[] selectionArgs = {contactId};
            Cursor cursor = db.query(TABLE_CONTACT_THEME, null, selection, selectionArgs, null, null, null);
            // Only the first matching row is used if a contact has several.
            if (cursor.moveToFirst()) {
                dialerTheme = cursor.getString(cursor.getColumnIndex(FIELD_THEME));
            }
            cursor.close();
            db.close();
            if (TextUtils.isEmpty(dialerTheme)) {
                dialerTheme = pref.getChooseTheme();
            }
            // Java precedence groups this as (wallet && !leased && !local) || empty. E.g. with the
            // wallet on, a theme "x" that is neither leased nor local becomes "colorful"; with the
            // wallet off, "x" is kept.
            if (CallLibs.isWalletEnable() && !pref.isLeaseTheme(dialerTheme) && !CallLibsLocalThemeItem.isLocalTheme(dialerTheme)
                    || TextUtils.isEmpty(dialerTheme)) {
                dialerTheme = "colorful";
            }
            // Parses the cached theme JSON on every call, with no network access.
            CallLibsDataBean callLibsDataBean = CallLibDataParser.getCacheDataBean(context);
            Map<String, CallLibsThemesItem> themesItemMap = callLibsDataBean.getThemeBeanHashMap();
            if (themesItemMap.containsKey(dialerTheme)) {
                return themesItemMap.get(dialerTheme);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The fallback item carries only its id; every other field keeps CallLibsLocalThemeItem's
        // defaults.
        return new CallLibsLocalThemeItem().setId("colorful");
    }
}
