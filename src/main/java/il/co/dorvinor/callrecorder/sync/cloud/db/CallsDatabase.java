package il.co.dorvinor.callrecorder.sync.cloud.db;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import io.reactivex.Single;

import java.util.List;

/**
 * The records table as the app and the cloud storages use it; AppDatabase implements it.
 */
public interface CallsDatabase {
    Single<List<RecordDb>> getCalls();

    void updateCalls(List<RecordDb> calls);

    long addRecord(RecordDb recordDb);

    void removeRecord(RecordDb recordDb);

    int updateRecord(RecordDb recordDb);

    List<RecordDb> getCallsBlock();

    List<RecordDb> getCallsBlock(String number);

    List<RecordDb> getCallsBlock(List<Integer> idList);

    RecordDb getCallBlock(long id);
}
