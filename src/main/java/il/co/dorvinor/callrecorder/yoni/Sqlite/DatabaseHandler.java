/*
 * Converts between the app's Record objects and the RecordDb rows kept by CallsDatabase, and links
 * local deletes to cloud sync. Writes copy each Record field into a fresh RecordDb. Reads copy the
 * fields back and merge the two cloud flags into one synced value. Removal marks rows for cloud
 * deletion and saves that mark, then deletes the audio files, then starts a sync so the controller
 * sees the marked rows.
 */
package il.co.dorvinor.callrecorder.yoni.Sqlite;

import android.text.TextUtils;

import il.co.dorvinor.callrecorder.di.DI;
import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;
import il.co.dorvinor.callrecorder.sync.cloud.db.CallsDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class DatabaseHandler {

    private final CallsDatabase callsDatabase;

    private final SyncController syncController;

    @Inject
    public DatabaseHandler(CallsDatabase callsDatabase) {
        this.callsDatabase = callsDatabase;

        // The sync controller is taken from the app-wide DI component, not injected, so that
        // component must already exist when this constructor runs.
        this.syncController = DI.appComponent().getSyncController();
    }

    public long addRecord(Record call) {
        RecordDb db = new RecordDb();
        db.setPath(call.path);
        db.setPhoneNumber(call.phoneNumber);
        db.setRecordTime(call.recordTime);
        db.setStartRecord(call.startRecord);
        db.setEndRecord(call.endRecord);
        db.setOutgoingCall(call.outgoingCall);
        return callsDatabase.addRecord(db);
    }

    /**
     * Every column is overwritten from call under the given id; the sync and delete flags are
     * never set here, so they keep whatever a new RecordDb holds.
     */
    public int updateRecord(long id, Record call) {
        RecordDb db = new RecordDb();
        db.setId(id);
        db.setPath(call.path);
        db.setPhoneNumber(call.phoneNumber);
        db.setRecordTime(call.recordTime);
        db.setStartRecord(call.startRecord);
        db.setEndRecord(call.endRecord);
        db.setOutgoingCall(call.outgoingCall);

        return callsDatabase.updateRecord(db);
    }

    public List<Record> getAllRecords(String phoneNumber) {
        List<Record> records = new ArrayList<>();

        // A null or empty number selects every row; any other value selects only rows for that
        // number.
        List<RecordDb> dbList = TextUtils.isEmpty(phoneNumber)
                ? callsDatabase.getCallsBlock()
                : callsDatabase.getCallsBlock(phoneNumber);

        for (RecordDb callsDb : dbList) {
            Record c = new Record();

            // The long id is cast to int, so an id above Integer.MAX_VALUE would wrap to a
            // negative value.
            c.setID((int) callsDb.getId());
            c.setPhoneNumber(callsDb.getPhoneNumber());
            c.setPath(callsDb.getPath());
            c.setRecordTime(callsDb.getRecordTime());
            c.setStartRecord(callsDb.getStartRecord());
            c.setEndRecord(callsDb.getEndRecord());
            c.setOutgoingCall(callsDb.getOutgoingCall());
            // A recording counts as synced once either the Dropbox flag or the Google flag is set.
            c.setSynced(callsDb.isSyncedDropbox() || callsDb.isSyncedGoogle());

            records.add(c);
        }

        return records;
    }

    public int getPhoneNumberCallsCount(String phoneNumber) {
        return callsDatabase.getCallsBlock(phoneNumber).size();
    }

    public boolean removeRecords(final List<Integer> ids, boolean deleteFromCloud) {
        try {
            List<RecordDb> block = callsDatabase.getCallsBlock(ids);

            if (deleteFromCloud) {
                for (RecordDb db : block) {
                    db.setDeleteFromCloud(true);
                }
                // The flags are saved before the files are deleted and before the sync starts, so
                // the sync run finds the rows to remove remotely.
                callsDatabase.updateCalls(block);
            }
            // The result of File.delete is ignored, so a missing file does not fail the call; the
            // method returns false only when an exception is thrown.
            for (RecordDb db : block) new File(db.getPath()).delete();

            if (deleteFromCloud) syncController.startSynchronization(false);

            return true;
        } catch (Exception ex) {
            Timber.e(ex);
            return false;
        }
    }

    public boolean removeRecord(final int id, boolean deleteFromCloud) {
        return removeRecord(id, deleteFromCloud, false);
    }

    /**
     * When onLocalChangeDeleteRecord is true the row itself is removed as well; the audio file is
     * deleted in every case.
     */
    public boolean removeRecord(final int id, boolean deleteFromCloud, boolean onLocalChangeDeleteRecord) {
        try {
            RecordDb db = callsDatabase.getCallBlock(id);

            if (deleteFromCloud) {
                db.setDeleteFromCloud(true);
                callsDatabase.updateRecord(db);
            }
            if (onLocalChangeDeleteRecord) {
                callsDatabase.removeRecord(db);
            }
            boolean deleteResult = new File(db.getPath()).delete();
            if (deleteFromCloud) syncController.startSynchronization(false);

            // The result reflects only the file deletion, so it is false for a missing file even
            // if the row was updated or removed.
            return deleteResult;
        } catch (Exception ex) {
            Timber.e(ex);
            return false;
        }
    }

    /**
     * Sums endRecord minus startRecord over all recordings, in the stored timestamps' units; for
     * example start 1000 and end 4000 add 3000. Any exception discards the partial sum and returns
     * 0.
     */
    public long calcTotalUsage() {
        try {
            List<Record> rs = getAllRecords(null);
            long totalSec = 0L;

            for (int i = 0; i < rs.size(); i++) {
                Record r = rs.get(i);
                totalSec += (r.getEndRecord() - r.getStartRecord());
            }
            return totalSec;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    public void sync() {
        syncController.startSynchronization(false);
    }
}
