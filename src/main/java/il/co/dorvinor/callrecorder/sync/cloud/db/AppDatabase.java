/*
 * Room database over the single records table that serves the CallsDatabase operations by passing
 * each one to the CallsDao returned by callsDao(). The reactive getCalls runs its query on the io
 * scheduler and turns any error into an empty list after logging it. The blocking reads for all
 * rows or for one number drop rows whose path no longer points to an existing file. createDatabase
 * builds the instance with main-thread queries allowed and the 12-to-13 migration registered.
 */
package il.co.dorvinor.callrecorder.sync.cloud.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import android.content.Context;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Database(entities = {RecordDb.class}, version = 13, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase implements CallsDatabase {
    @Override
    public Single<List<RecordDb>> getCalls() {
        // Subscribers never receive an error from this Single, so a failed read looks the same as
        // an empty table.
        return callsDao().getCalls().subscribeOn(Schedulers.io())
                .onErrorReturn(e -> {
                    Timber.e(e);
                    return new ArrayList<>(); //return empty in case of error
                });
    }

    @Override
    public void updateCalls(List<RecordDb> calls) {
        // An empty list returns without calling the DAO.
        if (calls.size() > 0) {
            callsDao().updateCalls(calls);
        }
    }

    @Override
    public long addRecord(RecordDb recordDb) {
        return callsDao().addRecord(recordDb);
    }

    @Override
    public void removeRecord(RecordDb recordDb) {
        callsDao().removeRecord(recordDb);
    }

    @Override
    public int updateRecord(RecordDb recordDb) {
        return callsDao().updateCall(recordDb);
    }

    @Override
    public List<RecordDb> getCallsBlock() {
        return removeNonexistentItems(callsDao().getCallsBlock());
    }

    @Override
    public List<RecordDb> getCallsBlock(String number) {
        return removeNonexistentItems(callsDao().getCallsBlock(number));
    }

    @Override
    public RecordDb getCallBlock(long id) {
        return callsDao().getCallByIdBlock(id);
    }

    @Override
    public List<RecordDb> getCallsBlock(List<Integer> idList) {
        // Unlike the other list reads, these rows skip the file-existence filter, so rows with
        // missing files are returned too.
        return callsDao().getCallsByIdBlock(idList);
    }

    abstract CallsDao callsDao();

    public static AppDatabase createDatabase(Context context, String name) {
        return Room.databaseBuilder(context, AppDatabase.class, name)
                .allowMainThreadQueries()
                .addMigrations(Migrations.MIGRATION_12_13)
                .build();
    }

    // Keeps the DAO's order, so the newest-first sort survives. A row whose path check throws,
    // such as a null path making new File throw, is logged and dropped and does not stop the loop.
    private List<RecordDb> removeNonexistentItems(List<RecordDb> list) {
        List<RecordDb> items = new ArrayList<>();
        for (RecordDb recordDb : list) {
            try {
                if (new File(recordDb.getPath()).exists()) {
                    items.add(recordDb);
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return items;
    }
}
