/*
 * Concrete Room database for AppDatabase at schema version 13. It supplies the SQLite open helper
 * whose delegate creates, drops, opens and validates the records table, an invalidation tracker
 * watching that table, a routine that wipes the table, and a lazily created CallsDao.
 * createOpenHelper wraps the delegate in a RoomOpenHelper and hands it to the configuration's
 * helper factory together with the configured context and name. Room calls the delegate when the
 * file is first created, on every open, and after migrations, so table layout, creation SQL and
 * validation must agree.
 */
package il.co.dorvinor.callrecorder.sync.cloud.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so the double-checked locking in callsDao() gives other threads a fully built DAO.
   */
  private volatile CallsDao _callsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 13 must equal the @Database version, and the same identity hash is written
    // at creation and passed to RoomOpenHelper.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match the TableInfo built in
        // validateMigration column for column. Otherwise a migrated database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `records` (`phone_number` TEXT, `record_date` TEXT, `start_record` INTEGER NOT NULL, `end_record` INTEGER NOT NULL, `output` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `synced_google` INTEGER NOT NULL, `synced_dropbox` INTEGER NOT NULL, `deletedCloud` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, however many times
        // creation runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f34e281381adafbff3c9c4c7e713f83a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only records; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `records`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered; otherwise each one receives the
        // new database in order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialised before user callbacks run, so those
        // callbacks already see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes name, type, notNull and primary-key position. Only id has position 1;
        // 0 marks a column that is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsRecords = new HashMap<String, TableInfo.Column>(10);
        _columnsRecords.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0));
        _columnsRecords.put("record_date", new TableInfo.Column("record_date", "TEXT", false, 0));
        _columnsRecords.put("start_record", new TableInfo.Column("start_record", "INTEGER", true, 0));
        _columnsRecords.put("end_record", new TableInfo.Column("end_record", "INTEGER", true, 0));
        _columnsRecords.put("output", new TableInfo.Column("output", "INTEGER", true, 0));
        _columnsRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecords.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsRecords.put("synced_google", new TableInfo.Column("synced_google", "INTEGER", true, 0));
        _columnsRecords.put("synced_dropbox", new TableInfo.Column("synced_dropbox", "INTEGER", true, 0));
        _columnsRecords.put("deletedCloud", new TableInfo.Column("deletedCloud", "INTEGER", true, 0));
        // No foreign keys or indices are expected, so an index added to the real table by a
        // migration would make the comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecords = new TableInfo("records", _columnsRecords, _foreignKeysRecords, _indicesRecords);
        final TableInfo _existingRecords = TableInfo.read(_db, "records");
        // Any difference in columns, keys or indices throws, and the message carries both the
        // expected and the found layout for diagnosis.
        if (! _infoRecords.equals(_existingRecords)) {
          throw new IllegalStateException("Migration didn't properly handle records(il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb).\n"
                  + " Expected:\n" + _infoRecords + "\n"
                  + " Found:\n" + _existingRecords);
        }
      }
    }, "f34e281381adafbff3c9c4c7e713f83a", "4d7a43075d4f335122d420fc5581ec3e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only records is tracked, so writes to it are the only ones that notify table observers.
    return new InvalidationTracker(this, "records");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The delete runs in a transaction. The finally block always ends it, then forces a full WAL
    // checkpoint, and runs VACUUM only when no outer transaction is still open, because SQLite
    // rejects VACUUM inside a transaction.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `records`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The cursor is closed at once because only the checkpoint's side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  CallsDao callsDao() {
    // The fast path reads without locking. The second null check inside the lock ensures one
    // CallsDao_Impl per database even when threads race.
    if (_callsDao != null) {
      return _callsDao;
    } else {
      synchronized(this) {
        if(_callsDao == null) {
          _callsDao = new CallsDao_Impl(this);
        }
        return _callsDao;
      }
    }
  }
}
