/*
 * Base for the cloud back ends. It holds the context, router, calls database and the listener that
 * receives start, end and authentication events. Subclasses supply sign-in, activation, the sync
 * itself and patch handling. Run state is kept in two volatile fields that releaseSync clears. The
 * helpers match local and remote records by path, drop records marked as failed, write results to
 * the database and make new files visible to the media scanner.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import il.co.dorvinor.callrecorder.sync.cloud.db.CallsDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.model.Patch;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;
import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class SynchronizedCloud {
    protected final Context context;
    protected final AppRouter appRouter;
    protected final CallsDatabase database;

    protected static final String FOLDER_NAME = "CallRecords";
    protected static final String PATH_ERROR = "path error";
    protected final CloudStorageListener listener;

    /**
     * Volatile because these fields are read and written from different threads during a sync.
     */
    protected volatile boolean syncRunning;
    protected volatile Disposable syncProcess;

    protected SynchronizedCloud(Context context,
                                AppRouter appRouter,
                                CallsDatabase database,
                                CloudStorageListener listener) {
        this.context = context;
        this.appRouter = appRouter;
        this.database = database;
        this.listener = listener;
    }

    protected abstract void signIn(boolean create);

    public abstract void synchronizeStorage();

    protected abstract Single<List<RecordDb>> runPatch(Patch patch);

    public abstract void activateStorage();

    /**
     * Disposes a live sync, then clears the running flag; it can be called when no sync exists.
     */
    public void releaseSync() {
        if (syncProcess != null && !syncProcess.isDisposed()) {
            syncProcess.dispose();
        }
        syncRunning = false;
    }

    protected final Completable updateDatabase(List<RecordDb> list) {
        // Deferred: the database update runs only when the Completable is subscribed.
        return Completable.fromAction(() -> database.updateCalls(list));
    }

    /**
     * Linear scan that returns the first record whose path equals fileName exactly, or null when
     * there is none.
     */
    protected final RecordDb containsInLocal(List<RecordDb> localData, String fileName) {
        for (RecordDb recordDb : localData) {
            if (recordDb.getPath().equals(fileName)) {
                return recordDb;
            }
        }

        return null;
    }

    /**
     * Returns a new list without records whose path is the PATH_ERROR marker; the input list is
     * left unchanged.
     */
    protected final List<RecordDb> excludeErrors(List<RecordDb> remoteData) {
        List<RecordDb> list = new ArrayList<>();
        for (RecordDb recordDb : remoteData) {
            if (!recordDb.getPath().equals(PATH_ERROR)) {
                list.add(recordDb);
            }
        }
        return list;
    }

    protected final boolean isFileExists(String path) {
        return new File(path).exists();
    }

    protected final void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Sends the media-scanner broadcast so the new file shows up in the device's media index.
     */
    protected final void notifyDevice(File createdFile) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(createdFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    protected void syncFailed(Throwable error) {
        Timber.e(error);
        syncCompleted(false);
    }

    /**
     * Releases first, so the running flag is already cleared when the listener records the result.
     */
    public void syncCompleted(boolean success) {
        releaseSync();
        listener.syncEnded(success);
    }

    public abstract void completeSync();
}
