/* Stand-in for the Google Drive Android API (com.google.android.gms.drive), which is not served here. */
package com.google.android.gms.drive;

/** A file or folder on Drive. */
public interface DriveResource {

    DriveId getDriveId();
}
