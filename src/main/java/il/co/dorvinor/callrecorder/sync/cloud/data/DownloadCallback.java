/*
 * Copies the opened contents of a Drive file into a local file through GoogleDriveStorage.copyFile
 * and announces the file with notifyDevice. It then completes the Single with the local path. On
 * error it logs the Drive id, deletes the local file and completes the same Single with a marker
 * string, so a failed download reaches the subscriber as a success value rather than an error.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import androidx.annotation.NonNull;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.events.OpenFileCallback;

import io.reactivex.SingleEmitter;

import java.io.File;
import java.io.FileOutputStream;

import timber.log.Timber;

class DownloadCallback extends OpenFileCallback {
    final File fileLocal;
    final SingleEmitter<String> singleEmitter;
    final GoogleDriveStorage googleDriveStorage;
    final DriveFile fileCloud;

    DownloadCallback(GoogleDriveStorage googleDriveStorage, File fileLocal, SingleEmitter<String> singleEmitter, DriveFile fileCloud) {

        this.googleDriveStorage = googleDriveStorage;
        this.fileLocal = fileLocal;
        this.singleEmitter = singleEmitter;
        this.fileCloud = fileCloud;
    }

    @Override
    public void onProgress(long bytesDownloaded, long bytesExpected) {

      // Integer percentage of bytes received; 512 of 2048 bytes gives 25, and a bytesExpected of
      // zero would throw ArithmeticException.
      long percentage = bytesDownloaded * 100 / bytesExpected;
    }

    @Override
    public void onContents(@NonNull DriveContents driveContents) {
        try {
            googleDriveStorage.copyFile(driveContents.getInputStream(),
                    new FileOutputStream(fileLocal));

        } catch (Exception e) {
            onError(e);
        }

        googleDriveStorage.notifyDevice(fileLocal);
        singleEmitter.onSuccess(fileLocal.getPath());
    }

    @Override
    public void onError(@NonNull Exception e) {
        Timber.e(e, "CLOUD/ GOOGLE/ download %s", fileCloud.getDriveId());

        fileLocal.delete();
        // The Single is finished with onSuccess, not onError, so downstream code has to recognise
        // this marker value.
        singleEmitter.onSuccess("path error");
    }
}
