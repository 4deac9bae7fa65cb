/*
 * Room DAO for the records table. Reads come in reactive Single or blocking forms, and the
 * multi-row ones sort by start_record, newest first. Writes insert, replace, update or delete
 * RecordDb rows.
 */
package il.co.dorvinor.callrecorder.sync.cloud.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface CallsDao {

    @Query("Select * from records order by start_record DESC")
    Single<List<RecordDb>> getCalls();

    @Query("Select * from records order by start_record DESC")
    List<RecordDb> getCallsBlock();

    @Query("Select * from records where phone_number = :number order by start_record DESC")
    List<RecordDb> getCallsBlock(String number);

    @Query("Select * from records WHERE id = :id")
    Single<RecordDb> getCallsById(long id);

    @Query("Select * from records WHERE id = :id")
    RecordDb getCallByIdBlock(long id);

    @Query("Select * from records WHERE id IN (:ids)")
    List<RecordDb> getCallsByIdBlock(List<Integer> ids);

    /**
     * REPLACE makes a row with an existing id be replaced rather than rejected. The returned long
     * is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long addRecord(RecordDb recordDb);

    @Delete
    void removeRecord(RecordDb recordDb);

    /**
     * This is an insert with REPLACE, so calls not yet stored are added, not only updated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void updateCalls(List<RecordDb> calls);

    /**
     * Returns how many rows matched by primary key were changed, so 0 means no row has that id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateCall(RecordDb call);
}
