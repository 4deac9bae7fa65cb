/* Stand-in for the Google Drive Android API (com.google.android.gms.drive), which is not served here. */
package com.google.android.gms.drive;

/** A file on Drive. */
public interface DriveFile extends DriveResource {
}
