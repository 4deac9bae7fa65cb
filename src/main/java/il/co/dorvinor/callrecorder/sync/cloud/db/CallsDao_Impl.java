/*
 * Maps RecordDb objects to and from the `records` SQLite table through a RoomDatabase. Writes go
 * through three statement adapters built once in the constructor: insert-or-replace, delete by id,
 * and update by id. Each write method runs its adapter inside its own transaction, which commits
 * only if the adapter call returns without throwing. Reads acquire a RoomSQLiteQuery, run it, and
 * copy each cursor row column by column into a new RecordDb. The blocking variants run on the
 * caller's thread and release the query when done, while getCalls and getCallsById defer the query
 * into an RxJava Single that runs it on each subscription. Every bind and every read repeats the
 * same ten column names, so a schema change must be mirrored in all of them.
 */
package il.co.dorvinor.callrecorder.sync.cloud.db;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import android.database.Cursor;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class CallsDao_Impl implements CallsDao {
    // Every query and transaction in this class goes through this database.
    private final RoomDatabase database;
    // Insert-or-replace adapter shared by updateCalls and addRecord.
    private final EntityInsertionAdapter insertionAdapterOfRecordDb;
    // Delete-by-id adapter used by removeRecord.
    private final EntityDeletionOrUpdateAdapter deletionAdapterOfRecordDb;
    // Update-by-id adapter used by updateCall.
    private final EntityDeletionOrUpdateAdapter updateAdapterOfRecordDb;

    public CallsDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapterOfRecordDb = new EntityInsertionAdapter<RecordDb>(database) {
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so a record with id 0 is written
                // with a NULL id instead of 0. OR REPLACE means that when a new row conflicts with
                // an existing row's unique key, the existing row is deleted and the new one takes
                // its place.
                return "INSERT OR REPLACE INTO `records`(`phone_number`,`record_date`,`start_record`,`end_record`,`output`,`id`,`path`,`synced_google`,`synced_dropbox`,`deletedCloud`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?)";
            }

            // Placeholders are 1-based and follow the column list above. Nullable strings are
            // bound with bindNull, and the three flags are stored as 1 or 0, so isSyncedGoogle()
            // returning true binds 1 into synced_google.
            public void bind(SupportSQLiteStatement stmt, RecordDb value) {
                if (value.phoneNumber == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.phoneNumber);
                }

                if (value.recordTime == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.recordTime);
                }

                stmt.bindLong(3, (long) value.startRecord);
                stmt.bindLong(4, (long) value.endRecord);
                // The output column holds outgoingCall as an integer; reads take it back with
                // getInt.
                stmt.bindLong(5, (long) value.outgoingCall);
                stmt.bindLong(6, (long) value.getId());
                if (value.getPath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPath());
                }

                stmt.bindLong(8, (long) (value.isSyncedGoogle() ? 1 : 0));
                stmt.bindLong(9, (long) (value.isSyncedDropbox() ? 1 : 0));
                stmt.bindLong(10, (long) (value.isDeleteFromCloud() ? 1 : 0));
            }
        };
        this.deletionAdapterOfRecordDb = new EntityDeletionOrUpdateAdapter<RecordDb>(database) {
            public String createQuery() {
                // Rows are matched on id alone, so the other fields of the passed record play no
                // part.
                return "DELETE FROM `records` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, RecordDb value) {
                stmt.bindLong(1, (long) value.getId());
            }
        };
        this.updateAdapterOfRecordDb = new EntityDeletionOrUpdateAdapter<RecordDb>(database) {
            public String createQuery() {
                // The eleventh placeholder feeds the WHERE clause. SET also writes id, and OR
                // REPLACE lets an update that collides with a unique constraint replace the
                // conflicting row.
                return "UPDATE OR REPLACE `records` SET `phone_number` = ?,`record_date` = ?,`start_record` = ?,`end_record` = ?,`output` = ?,`id` = ?,`path` = ?,`synced_google` = ?,`synced_dropbox` = ?,`deletedCloud` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, RecordDb value) {
                if (value.phoneNumber == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.phoneNumber);
                }

                if (value.recordTime == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.recordTime);
                }

                stmt.bindLong(3, (long) value.startRecord);
                stmt.bindLong(4, (long) value.endRecord);
                stmt.bindLong(5, (long) value.outgoingCall);
                stmt.bindLong(6, (long) value.getId());
                if (value.getPath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPath());
                }

                stmt.bindLong(8, (long) (value.isSyncedGoogle() ? 1 : 0));
                stmt.bindLong(9, (long) (value.isSyncedDropbox() ? 1 : 0));
                stmt.bindLong(10, (long) (value.isDeleteFromCloud() ? 1 : 0));
                // Placeholder 11 gets the same getId() as placeholder 6, so the matched row keeps
                // its id. Unlike the insert, there is no nullif here, so a record with id 0 only
                // matches a row whose id is 0.
                stmt.bindLong(11, (long) value.getId());
            }
        };
    }

    // Writes every record in the list with insert-or-replace inside one transaction. If any insert
    // throws, none of the rows are committed. An empty list runs no statements and commits an
    // empty transaction.
    public void updateCalls(List<RecordDb> recordDbs) {
        this.database.beginTransaction();

        try {
            // setTransactionSuccessful must follow the write: if the insert throws, it is skipped
            // and endTransaction in finally rolls the transaction back.
            this.insertionAdapterOfRecordDb.insert(recordDbs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    // Returns the row id that the insert statement reports for the written row. Like the other
    // writes, it is wrapped in its own transaction.
    public long addRecord(RecordDb recordDb) {
        this.database.beginTransaction();

        long insertedId;
        try {
            // insertedId is assigned only when the insert succeeds; an exception skips the commit
            // and propagates after endTransaction.
            insertedId = this.insertionAdapterOfRecordDb.insertAndReturnId(recordDb);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return insertedId;
    }

    // Deletes the row whose id equals the record's id. If no row matches, nothing is deleted and
    // the empty transaction still commits.
    public void removeRecord(RecordDb recordDb) {
        this.database.beginTransaction();

        try {
            this.deletionAdapterOfRecordDb.handle(recordDb);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    // Returns the number of rows the update changed, so 0 means no row had the record's id.
    public int updateCall(RecordDb record) {
        int updatedRows = 0;

        this.database.beginTransaction();

        try {
            // handle returns the affected-row count, which is added onto the starting 0.
            updatedRows += this.updateAdapterOfRecordDb.handle(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return updatedRows;
    }

    // Returns a Single that, on each subscription, runs the query on whatever thread subscribes
    // and emits all records ordered by start_record, largest first. The query object is acquired
    // once here and reused by every subscription. It is released in finalize, when the Callable is
    // garbage collected, not after each call.
    public Single<List<RecordDb>> getCalls() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * from records order by start_record DESC", 0);
        return Single.fromCallable(new Callable<List<RecordDb>>() {
            // Release waits until the Callable is collected because a later subscription may run
            // the same query again.
            protected void finalize() {
                statement.release();
            }

            public List<RecordDb> call() throws Exception {
                Cursor cursor = CallsDao_Impl.this.database.query(statement);

                List records;
                try {
                    // Column indexes are looked up by name once before the loop, so the mapping
                    // does not depend on the column order of SELECT *. A missing column makes
                    // getColumnIndexOrThrow throw IllegalArgumentException.
                    int _cursorIndexOfPhoneNumber = cursor.getColumnIndexOrThrow("phone_number");
                    int _cursorIndexOfRecordDate = cursor.getColumnIndexOrThrow("record_date");
                    int _cursorIndexOfStartRecord = cursor.getColumnIndexOrThrow("start_record");
                    int _cursorIndexOfEndRecord = cursor.getColumnIndexOrThrow("end_record");
                    int _cursorIndexOfOutput = cursor.getColumnIndexOrThrow("output");
                    int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfPath = cursor.getColumnIndexOrThrow("path");
                    int _cursorIndexOfSyncedGoogle = cursor.getColumnIndexOrThrow("synced_google");
                    int _cursorIndexOfSyncedDropbox = cursor.getColumnIndexOrThrow("synced_dropbox");
                    int _cursorIndexOfDeleteFromCloud = cursor.getColumnIndexOrThrow("deletedCloud");
                    // The list is pre-sized to the row count so it does not grow while being
                    // filled.
                    List<RecordDb> _result = new ArrayList(cursor.getCount());

                    // The cursor starts before the first row, so moveToNext visits each row once
                    // and an empty table yields an empty list.
                    while (cursor.moveToNext()) {
                        RecordDb _item = new RecordDb();
                        _item.phoneNumber = cursor.getString(_cursorIndexOfPhoneNumber);
                        _item.recordTime = cursor.getString(_cursorIndexOfRecordDate);
                        _item.startRecord = cursor.getLong(_cursorIndexOfStartRecord);
                        _item.endRecord = cursor.getLong(_cursorIndexOfEndRecord);
                        _item.outgoingCall = cursor.getInt(_cursorIndexOfOutput);
                        _item.setId(cursor.getLong(_cursorIndexOfId));
                        _item.setPath(cursor.getString(_cursorIndexOfPath));
                        boolean _tmp;
                        // Flags are stored as integers, and any nonzero value reads as true: 1
                        // gives true, 0 gives false.
                        _tmp = cursor.getInt(_cursorIndexOfSyncedGoogle) != 0;
                        _item.setSyncedGoogle(_tmp);
                        _tmp = cursor.getInt(_cursorIndexOfSyncedDropbox) != 0;
                        _item.setSyncedDropbox(_tmp);
                        _tmp = cursor.getInt(_cursorIndexOfDeleteFromCloud) != 0;
                        _item.setDeleteFromCloud(_tmp);
                        _result.add(_item);
                    }

                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + statement.getSql());
                    }

                    records = _result;
                } finally {
                    // Closing the cursor in finally frees it even when mapping a row throws.
                    cursor.close();
                }

                return records;
            }
        });
    }

    // Runs the same query and mapping as getCalls, but on the caller's thread, and returns the
    // list directly; an empty table gives an empty list.
    public List<RecordDb> getCallsBlock() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from records order by start_record DESC", 0);
        Cursor _cursor = this.database.query(_statement);

        List records;
        try {
            int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
            int _cursorIndexOfRecordDate = _cursor.getColumnIndexOrThrow("record_date");
            int _cursorIndexOfStartRecord = _cursor.getColumnIndexOrThrow("start_record");
            int _cursorIndexOfEndRecord = _cursor.getColumnIndexOrThrow("end_record");
            int _cursorIndexOfOutput = _cursor.getColumnIndexOrThrow("output");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfSyncedGoogle = _cursor.getColumnIndexOrThrow("synced_google");
            int _cursorIndexOfSyncedDropbox = _cursor.getColumnIndexOrThrow("synced_dropbox");
            int _cursorIndexOfDeleteFromCloud = _cursor.getColumnIndexOrThrow("deletedCloud");
            List<RecordDb> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                RecordDb _item = new RecordDb();
                _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                _item.recordTime = _cursor.getString(_cursorIndexOfRecordDate);
                _item.startRecord = _cursor.getLong(_cursorIndexOfStartRecord);
                _item.endRecord = _cursor.getLong(_cursorIndexOfEndRecord);
                _item.outgoingCall = _cursor.getInt(_cursorIndexOfOutput);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                boolean _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSyncedGoogle) != 0;
                _item.setSyncedGoogle(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfSyncedDropbox) != 0;
                _item.setSyncedDropbox(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfDeleteFromCloud) != 0;
                _item.setDeleteFromCloud(_tmp);
                _result.add(_item);
            }

            records = _result;
        } finally {
            _cursor.close();
            // The query is not reused here, so it is released together with the cursor.
            _statement.release();
        }

        return records;
    }

    // Returns the records for one phone number, ordered by start_record, largest first. A null
    // phoneNumber binds NULL, and since `phone_number = NULL` is never true in SQL, it yields an
    // empty list rather than the rows with a null number.
    public List<RecordDb> getCallsBlock(String phoneNumber) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from records where phone_number = ? order by start_record DESC", 1);
        if (phoneNumber == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, phoneNumber);
        }

        Cursor _cursor = this.database.query(_statement);

        List records;
        try {
            int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
            int _cursorIndexOfRecordDate = _cursor.getColumnIndexOrThrow("record_date");
            int _cursorIndexOfStartRecord = _cursor.getColumnIndexOrThrow("start_record");
            int _cursorIndexOfEndRecord = _cursor.getColumnIndexOrThrow("end_record");
            int _cursorIndexOfOutput = _cursor.getColumnIndexOrThrow("output");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfSyncedGoogle = _cursor.getColumnIndexOrThrow("synced_google");
            int _cursorIndexOfSyncedDropbox = _cursor.getColumnIndexOrThrow("synced_dropbox");
            int _cursorIndexOfDeleteFromCloud = _cursor.getColumnIndexOrThrow("deletedCloud");
            List<RecordDb> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                RecordDb _item = new RecordDb();
                _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                _item.recordTime = _cursor.getString(_cursorIndexOfRecordDate);
                _item.startRecord = _cursor.getLong(_cursorIndexOfStartRecord);
                _item.endRecord = _cursor.getLong(_cursorIndexOfEndRecord);
                _item.outgoingCall = _cursor.getInt(_cursorIndexOfOutput);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                boolean _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSyncedGoogle) != 0;
                _item.setSyncedGoogle(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfSyncedDropbox) != 0;
                _item.setSyncedDropbox(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfDeleteFromCloud) != 0;
                _item.setDeleteFromCloud(_tmp);
                _result.add(_item);
            }

            records = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return records;
    }

    // Builds an IN list with one placeholder per id. For example, ids [3, 7] produce "IN (?,?)",
    // with 3 bound at index 1 and 7 at index 2. An empty list produces "IN ()", which SQLite
    // accepts and which matches no rows. A null id binds NULL, which matches nothing. With no
    // ORDER BY, rows come back in whatever order SQLite returns them, and a duplicated id still
    // yields its row once.
    public List<RecordDb> getCallsByIdBlock(List<Integer> ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("Select * from records WHERE id IN (");
        int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The argument count must equal the number of placeholders appended above, or binding past
        // the end fails.
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
        int _argIndex = 1;

        // _argIndex starts at 1 and advances in the loop header, so it stays in step with the
        // iterator position.
        for (Iterator<Integer> iterator = ids.iterator(); iterator.hasNext(); ++_argIndex) {
            Integer _id = iterator.next();
            if (_id == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, (long) _id.intValue());
            }
        }

        Cursor _cursor = this.database.query(_statement);

        List records;
        try {
            int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
            int _cursorIndexOfRecordDate = _cursor.getColumnIndexOrThrow("record_date");
            int _cursorIndexOfStartRecord = _cursor.getColumnIndexOrThrow("start_record");
            int _cursorIndexOfEndRecord = _cursor.getColumnIndexOrThrow("end_record");
            int _cursorIndexOfOutput = _cursor.getColumnIndexOrThrow("output");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfSyncedGoogle = _cursor.getColumnIndexOrThrow("synced_google");
            int _cursorIndexOfSyncedDropbox = _cursor.getColumnIndexOrThrow("synced_dropbox");
            int _cursorIndexOfDeleteFromCloud = _cursor.getColumnIndexOrThrow("deletedCloud");
            List<RecordDb> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                RecordDb _item = new RecordDb();
                _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                _item.recordTime = _cursor.getString(_cursorIndexOfRecordDate);
                _item.startRecord = _cursor.getLong(_cursorIndexOfStartRecord);
                _item.endRecord = _cursor.getLong(_cursorIndexOfEndRecord);
                _item.outgoingCall = _cursor.getInt(_cursorIndexOfOutput);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                boolean _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSyncedGoogle) != 0;
                _item.setSyncedGoogle(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfSyncedDropbox) != 0;
                _item.setSyncedDropbox(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfDeleteFromCloud) != 0;
                _item.setDeleteFromCloud(_tmp);
                _result.add(_item);
            }

            records = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return records;
    }

    // Returns a Single that emits the record with the given id, or fails with
    // EmptyResultSetException when no row matches. As in getCalls, the bound query is reused
    // across subscriptions and released in finalize.
    public Single<RecordDb> getCallsById(long id) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * from records WHERE id = ?", 1);
        statement.bindLong(1, id);
        return Single.fromCallable(new Callable<RecordDb>() {
            protected void finalize() {
                statement.release();
            }

            public RecordDb call() throws Exception {
                RecordDb callback = null;
                Cursor cursor = CallsDao_Impl.this.database.query(statement);

                try {
                    int _cursorIndexOfPhoneNumber = cursor.getColumnIndexOrThrow("phone_number");
                    int _cursorIndexOfRecordDate = cursor.getColumnIndexOrThrow("record_date");
                    int _cursorIndexOfStartRecord = cursor.getColumnIndexOrThrow("start_record");
                    int _cursorIndexOfEndRecord = cursor.getColumnIndexOrThrow("end_record");
                    int _cursorIndexOfOutput = cursor.getColumnIndexOrThrow("output");
                    int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfPath = cursor.getColumnIndexOrThrow("path");
                    int _cursorIndexOfSyncedGoogle = cursor.getColumnIndexOrThrow("synced_google");
                    int _cursorIndexOfSyncedDropbox = cursor.getColumnIndexOrThrow("synced_dropbox");
                    int _cursorIndexOfDeleteFromCloud = cursor.getColumnIndexOrThrow("deletedCloud");
                    // Only the first row is read; any further rows are ignored.
                    if (cursor.moveToFirst()) {
                        RecordDb _result = new RecordDb();
                        _result.phoneNumber = cursor.getString(_cursorIndexOfPhoneNumber);
                        _result.recordTime = cursor.getString(_cursorIndexOfRecordDate);
                        _result.startRecord = cursor.getLong(_cursorIndexOfStartRecord);
                        _result.endRecord = cursor.getLong(_cursorIndexOfEndRecord);
                        _result.outgoingCall = cursor.getInt(_cursorIndexOfOutput);
                        _result.setId(cursor.getLong(_cursorIndexOfId));
                        _result.setPath(cursor.getString(_cursorIndexOfPath));
                        boolean _tmp;
                        _tmp = cursor.getInt(_cursorIndexOfSyncedGoogle) != 0;
                        _result.setSyncedGoogle(_tmp);
                        _tmp = cursor.getInt(_cursorIndexOfSyncedDropbox) != 0;
                        _result.setSyncedDropbox(_tmp);
                        _tmp = cursor.getInt(_cursorIndexOfDeleteFromCloud) != 0;
                        _result.setDeleteFromCloud(_tmp);
                        callback = _result;
                    }

                    // A Single cannot emit null, so a missing row becomes an error for the
                    // subscriber.
                    if (callback == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + statement.getSql());
                    }

                    return callback;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    // Blocking lookup by id that returns null when no row matches, instead of throwing like
    // getCallsById.
    public RecordDb getCallByIdBlock(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from records WHERE id = ?", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.database.query(_statement);

        RecordDb record;
        try {
            int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
            int _cursorIndexOfRecordDate = _cursor.getColumnIndexOrThrow("record_date");
            int _cursorIndexOfStartRecord = _cursor.getColumnIndexOrThrow("start_record");
            int _cursorIndexOfEndRecord = _cursor.getColumnIndexOrThrow("end_record");
            int _cursorIndexOfOutput = _cursor.getColumnIndexOrThrow("output");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfSyncedGoogle = _cursor.getColumnIndexOrThrow("synced_google");
            int _cursorIndexOfSyncedDropbox = _cursor.getColumnIndexOrThrow("synced_dropbox");
            int _cursorIndexOfDeleteFromCloud = _cursor.getColumnIndexOrThrow("deletedCloud");
            RecordDb _result;
            // If there are no rows, moveToFirst returns false and the result stays null.
            if (_cursor.moveToFirst()) {
                _result = new RecordDb();
                _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                _result.recordTime = _cursor.getString(_cursorIndexOfRecordDate);
                _result.startRecord = _cursor.getLong(_cursorIndexOfStartRecord);
                _result.endRecord = _cursor.getLong(_cursorIndexOfEndRecord);
                _result.outgoingCall = _cursor.getInt(_cursorIndexOfOutput);
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setPath(_cursor.getString(_cursorIndexOfPath));
                boolean _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSyncedGoogle) != 0;
                _result.setSyncedGoogle(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfSyncedDropbox) != 0;
                _result.setSyncedDropbox(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfDeleteFromCloud) != 0;
                _result.setDeleteFromCloud(_tmp);
            } else {
                _result = null;
            }

            record = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return record;
    }
}
