/*
 * A single SQLite helper holding one messages table that stores each Message's content, link,
 * param, read flag and time. init must run before getInstance, which throws until then, and all
 * reads and writes go through that shared instance. Most writes run in a transaction whose
 * failures are printed and rolled back rather than thrown. The schema is created at version 4,
 * with onUpgrade adding the columns that later versions introduced.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageDatabase extends SQLiteOpenHelper {

    /**
     * Raising this triggers onUpgrade for existing installs; a new column needs both a step there
     * and an entry in onCreate.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "message_center";

    private static final String TABLE_MESSAGES = "messages";

    // Columns
    private static final String KEY_MESSAGE_ID = "_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";
    private static final String KEY_BUTTON = "button";
    private static final String KEY_LINK = "link";
    private static final String KEY_ICON = "icon";
    private static final String KEY_BANNER = "banner";
    private static final String KEY_IS_READ = "is_read";
    private static final String KEY_TIME = "time";
    private static final String KEY_SHOW_LABEL = "label";
    /**
     * The column is named "param" but reached through KEY_ACTION; insert and both readers use this
     * key.
     */
    private static final String KEY_ACTION = "param";

    /**
     * Created once by init and kept for the life of the process.
     */
    private static MessageDatabase instance;

    private MessageDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static MessageDatabase getInstance() {
        if (null == instance)
            throw new NullPointerException("DB is null");
        return instance;
    }

    static void init(Context context) {
        // The lock makes concurrent init calls build only one helper; getInstance reads the field
        // without it.
        synchronized (MessageDatabase.class) {
            if (null == instance)
                instance = new MessageDatabase(context);
        }
    }

    /**
     * Counts rows whose is_read equals the argument, so 0 gives the unread count and 1 the read
     * count.
     */
    final long countUnread(int isRead) {
        SQLiteDatabase db = getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, TABLE_MESSAGES, KEY_IS_READ + "=?", new String[]{String.valueOf(isRead)});
    }

    final boolean deleteMessage(final Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        // True when at least one row with the message id was removed.
        return db.delete(TABLE_MESSAGES, KEY_MESSAGE_ID + "=" + message.getMessageId(), null) > 0;
    }

    final int insert(Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        int id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_TITLE, message.getTitle());
            values.put(KEY_BODY, message.getBody());
            values.put(KEY_BUTTON, message.getButton());
            values.put(KEY_LINK, message.getDeepLink());
            values.put(KEY_ICON, message.getIcon());
            values.put(KEY_BANNER, message.getBanner());
            values.put(KEY_IS_READ, message.isRead() ? 1 : 0);
            values.put(KEY_TIME, message.getTime());
            values.put(KEY_SHOW_LABEL, message.isShowLabel() ? 1 : 0);
            values.put(KEY_ACTION, message.getParam());

            // Returns the new row id cast to int, or -1 when the insert throws and the transaction
            // rolls back; the Message itself is given no id.
            id = (int) db.insertOrThrow(TABLE_MESSAGES, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    public final Message getMessage(int id) {
        Message message = new Message();
        // Callers get a fresh default Message, not null, when no row has this id.
        String query = "SELECT * FROM " + TABLE_MESSAGES + " WHERE " + KEY_MESSAGE_ID + " = " + id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                message.setMessageId(cursor.getInt(cursor.getColumnIndex(KEY_MESSAGE_ID)));
                message.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                message.setBody(cursor.getString(cursor.getColumnIndex(KEY_BODY)));
                message.setButton(cursor.getString(cursor.getColumnIndex(KEY_BUTTON)));
                message.setDeepLink(cursor.getString(cursor.getColumnIndex(KEY_LINK)));
                message.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
                message.setBanner(cursor.getString(cursor.getColumnIndex(KEY_BANNER)));
                message.setRead(cursor.getInt(cursor.getColumnIndex(KEY_IS_READ)) == 1);
                message.setShowLabel(cursor.getInt(cursor.getColumnIndex(KEY_SHOW_LABEL)) == 1);
                message.setTime(cursor.getLong(cursor.getColumnIndex(KEY_TIME)));
                message.setParam(cursor.getString(cursor.getColumnIndex(KEY_ACTION)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, including after a read error.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Removes all rows in one transaction; a failure leaves the table unchanged.
     */
    final void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_MESSAGES, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    final List<Message> getAllMessages() {
        List<Message> message = new ArrayList<>();
        // Newest time comes first, and equal times fall back to ascending id. Example: times 5, 9,
        // 9 with ids 1, 2, 3 come out as ids 2, 3, 1.
        String query = "SELECT * FROM " + TABLE_MESSAGES + " ORDER BY " + KEY_TIME + " DESC, " + KEY_MESSAGE_ID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Message message1 = new Message();
                    message1.setMessageId(cursor.getInt(cursor.getColumnIndex(KEY_MESSAGE_ID)));
                    message1.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    message1.setBody(cursor.getString(cursor.getColumnIndex(KEY_BODY)));
                    message1.setButton(cursor.getString(cursor.getColumnIndex(KEY_BUTTON)));
                    message1.setDeepLink(cursor.getString(cursor.getColumnIndex(KEY_LINK)));
                    message1.setParam(cursor.getString(cursor.getColumnIndex(KEY_ACTION)));
                    message1.setIcon(cursor.getString(cursor.getColumnIndex(KEY_ICON)));
                    message1.setBanner(cursor.getString(cursor.getColumnIndex(KEY_BANNER)));
                    message1.setRead(cursor.getInt(cursor.getColumnIndex(KEY_IS_READ)) == 1);
                    message1.setTime(cursor.getLong(cursor.getColumnIndex(KEY_TIME)));
                    message1.setShowLabel(cursor.getInt(cursor.getColumnIndex(KEY_SHOW_LABEL)) == 1);
                    message.add(message1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On a read error, the rows collected so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return message;
    }

    public final void markRead(Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Writes whatever the flag currently holds, so onMessageOpened sets it to true before
            // calling this.
            values.put(KEY_IS_READ, message.isRead() ? 1 : 0);
            db.update(TABLE_MESSAGES, values, KEY_MESSAGE_ID + "=" + message.getMessageId(), null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this after its ALTERs without error. is_read and label
        // hold 0 or 1, and time holds a long.
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES +
                        "(" +
                        KEY_MESSAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + "NOT NULL,"
                        + KEY_TITLE + " TEXT," +
                        KEY_BODY + " TEXT," +
                        KEY_BUTTON + " TEXT," +
                        KEY_LINK + " TEXT," +
                        KEY_ICON + " TEXT," +
                        KEY_BANNER + " TEXT," +
                        KEY_IS_READ + " INTEGER," +
                        KEY_TIME + " INTEGER," +
                        KEY_SHOW_LABEL + " INTEGER," +
                        KEY_ACTION + " TEXT" +
                        ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step covers every version below its threshold, so steps stack. Example: upgrading
        // from 2 adds button, link and banner, then param; upgrading from 1 also adds label first,
        // with default 0.
        if (oldVersion < 2)
            db.execSQL(String.format("ALTER TABLE %1$s ADD COLUMN %2$s INTEGER DEFAULT 0;", TABLE_MESSAGES, KEY_SHOW_LABEL));
        if (oldVersion < 3) {
            db.execSQL(String.format("ALTER TABLE %1$s ADD COLUMN %2$s TEXT;", TABLE_MESSAGES, KEY_BUTTON));
            db.execSQL(String.format("ALTER TABLE %1$s ADD COLUMN %2$s TEXT;", TABLE_MESSAGES, KEY_LINK));
            db.execSQL(String.format("ALTER TABLE %1$s ADD COLUMN %2$s TEXT;", TABLE_MESSAGES, KEY_BANNER));
        }
        if (oldVersion < 4)
            db.execSQL(String.format("ALTER TABLE %1$s ADD COLUMN %2$s TEXT;", TABLE_MESSAGES, KEY_ACTION));
        // With the table present, this only re-runs a create that does nothing.
        onCreate(db);
    }
}
