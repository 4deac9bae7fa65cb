/*
 * Applies a GooglePatch to Google Drive: runPatch starts four batches together, covering records
 * to update as they stand plus download, upload and delete work, and joins their results into one
 * list of RecordDb. Each batch turns its items into Singles with RxJava, gathers them with toList
 * and delivers results on the io scheduler. Per-item uploads and deletes are Single.create
 * wrappers whose emitters are completed by the static onDeleted, onDeleteFailed and onSendFailed
 * methods. Activation and synchronization both enter through signIn, and completion is reported to
 * SynchronizedCloud.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.CustomPropertyKey;

import il.co.dorvinor.callrecorder.sync.cloud.db.CallsDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.model.GooglePatch;
import il.co.dorvinor.callrecorder.sync.cloud.model.Patch;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.GoogleDriveProperties;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;
import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class GoogleDriveStorage extends SynchronizedCloud {
    /**
     * Drive-specific settings supplied at construction; the context, router, database and listener
     * go to SynchronizedCloud instead.
     */
    private final GoogleDriveProperties googleProperties;

    public GoogleDriveStorage(Context context, AppRouter router,
                              CallsDatabase callsDb, CloudStorageListener cloudStorageListener,
                              GoogleDriveProperties googleProperties) {

        super(context, router, callsDb, cloudStorageListener);
        this.googleProperties = googleProperties;
    }

    @Override
    protected final void signIn(boolean sync) {

    }

    private void startSync() {


    }

    private void createFolder() {

    }

    /**
     * Copies through a 1024-byte buffer until read returns -1 at end of stream; a 2500-byte input
     * is written as 1024, 1024 and 452 bytes. The finally block closes both streams whether the
     * copy ends normally or with an IOException, so callers must not use either stream afterwards.
     */
    final void copyFile(InputStream in, OutputStream out) throws IOException {
        final byte[] mainBuffer = new byte[1024];
        int bufferLength;
        try {
            while ((bufferLength = in.read(mainBuffer)) > 0) {
                out.write(mainBuffer, 0, bufferLength);
            }
        } catch (IOException e) {
            throw new IOException();
        } finally {
            close(in);
            close(out);
        }
    }

    private GooglePatch compareLists(List<Metadata> filesCloud, List<RecordDb> recordsLocal) {
        return null;
    }

    private void makeSync() {

    }

    /**
     * The cast means any Patch that is not a GooglePatch fails here with ClassCastException.
     * Single.zip subscribes to all four sources, waits for one value from each and passes them to
     * mergeLists in argument order; an error from any single source fails the whole result.
     */
    @Override
    protected final Single<List<RecordDb>> runPatch(Patch googleData) {
        GooglePatch googleDataPatch = (GooglePatch) googleData;

        return Single.zip(Single.just(googleDataPatch.getUpdateList()),
                downloadFiles(googleDataPatch.getDownloadList()),
                uploadFiles(googleDataPatch.getUploadList()),
                deleteFiles(googleDataPatch.getDeleteList()),
                this::mergeLists);
    }

    /**
     * Joins the four batch results in the fixed order update, downloaded, upload, deleted, without
     * removing duplicates. With sizes 2, 1, 0 and 3 the result holds 6 records, with the two
     * update records first. The full merged list is logged before it is returned.
     */
    @NonNull
    private List<RecordDb> mergeLists(List<RecordDb> update,
                                      List<RecordDb> downloaded,
                                      List<RecordDb> upload,
                                      List<RecordDb> deleted) {

        List<RecordDb> result = new ArrayList<>();
        result.addAll(update);
        result.addAll(downloaded);
        result.addAll(upload);
        result.addAll(deleted);

        Timber.i("CLOUD/ GOOGLE/ merged list %s : %s",
                result.size(),
                Arrays.toString(result.toArray()));

        return result;
    }

    private boolean hasProperties(Map<CustomPropertyKey, String> customProperties) {
        return false;
    }


    /**
     * Starts one downloadContents Single for each Metadata entry. flatMapSingle runs them
     * concurrently, so toList collects records in completion order rather than input order, and an
     * empty download list yields an empty list. The collected list then passes through
     * excludeErrors, and results are delivered on the io scheduler.
     */
    private Single<List<RecordDb>> downloadFiles(List<Metadata> downloadList) {
        Timber.i("CLOUD/ GOOGLE/ Download with %s", downloadList.size());
        Single<List<RecordDb>> download = Observable.fromIterable(downloadList)
                .flatMapSingle(this::downloadContents)
                .toList()
                .map(this::excludeErrors)
                .observeOn(Schedulers.io());

        return download;
    }

    private Single<RecordDb> downloadContents(Metadata fileCloud) {
        return null;
    }

    private Single<List<RecordDb>> uploadFiles(List<RecordDb> uploadList) {
        Timber.i("CLOUD/ Upload with %s",
                Arrays.toString(uploadList.toArray()));

        // subscribeOn moves the subscription, and with it each sendContents call, onto the io
        // scheduler. The log line above prints every record in the upload list, not only its size.
        Single<List<RecordDb>> upload = Observable.fromIterable(uploadList)
                .subscribeOn(Schedulers.io())
                .flatMapSingle(this::sendContents)
                .toList()
                .observeOn(Schedulers.io());

        return upload;
    }

    private Single<List<RecordDb>> deleteFiles(List<Pair<DriveResource, RecordDb>> deleteList) {
        Timber.i("CLOUD/ DROPBOX/ Delete with %s", deleteList.size());
        // Works the same way as uploadFiles: each resource and record pair becomes a
        // deleteContents Single on the io scheduler, and the emitted records are gathered into one
        // list.
        Single<List<RecordDb>> delete = Observable.fromIterable(deleteList)
                .subscribeOn(Schedulers.io())
                .flatMapSingle(this::deleteContents)
                .toList()
                .observeOn(Schedulers.io());

        return delete;
    }

    private void deleteFile(Pair<DriveResource, RecordDb> recordPair, SingleEmitter<RecordDb> singleEmitter) throws Exception {

    }

    static final void  onDeleted(Pair<DriveResource, RecordDb> recordPair,
                                 SingleEmitter<RecordDb> singleEmitter,
                                 Void voidResult) {
        // Clears the record's delete-from-cloud flag before emitting it, so the record that
        // reaches mergeLists shows the cloud deletion as done.
        Timber.i("CLOUD/ GOOGLE/ deleted %s", recordPair.second);
        recordPair.second.setDeleteFromCloud(false);
        singleEmitter.onSuccess(recordPair.second);
    }

    static final void onDeleteFailed(Pair<DriveResource, RecordDb> recordPair,
                                     SingleEmitter<RecordDb> singleEmitter,
                                     Exception e) {
    }

    private void sendFile(RecordDb record, SingleEmitter<RecordDb> singleEmitter) throws Exception {
    }

    // A failed upload still emits the record so the zipped sync keeps going
    static final void onSendFailed(SingleEmitter<RecordDb> singleEmitter,
                                   RecordDb record,
                                   Exception e) {
        Timber.e(e, "CLOUD/ GOOGLE/ FILE ERROR");
        singleEmitter.onSuccess(record);
    }

    private Single<RecordDb> sendContents(RecordDb record) {
        // Single.create defers sendFile until subscription. An exception thrown from sendFile is
        // delivered to the emitter as an error, and that error fails the zip in runPatch.
        return Single.create(emitter -> sendFile (record, emitter));
    }

    private Single<RecordDb> deleteContents(Pair<DriveResource, RecordDb> recordPair) {
        // Uses the same deferral as sendContents, wrapping deleteFile for one resource and record
        // pair.
        return Single.create(emitter -> deleteFile (recordPair, emitter));
    }

    @Override
    public final void completeSync() {
        // Reports the sync to SynchronizedCloud as finished with true, then logs the completion.
        super.syncCompleted(true);
        Timber.i("CLOUD/ GOOGLE/ Completed");
    }

    @Override
    public final void activateStorage() {
        // Both public entry points go through signIn: activateStorage passes false and
        // synchronizeStorage passes true.
        signIn(false);
    }

    @Override
    public final void synchronizeStorage() {
        signIn(true);
    }
}
