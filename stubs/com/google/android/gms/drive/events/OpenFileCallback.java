/* Stand-in for the Google Drive Android API (com.google.android.gms.drive), which is not served here. */
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveContents;

/** Told about the progress and the outcome of opening (downloading) a Drive file. */
public abstract class OpenFileCallback {

    /** Called as bytes arrive; bytesExpected may be unknown (0 or less). */
    public abstract void onProgress(long bytesDownloaded, long bytesExpected);

    /** Called once with the whole contents. */
    public abstract void onContents(DriveContents driveContents);

    /** Called once, instead of onContents, if the file can't be opened. */
    public abstract void onError(Exception e);
}
