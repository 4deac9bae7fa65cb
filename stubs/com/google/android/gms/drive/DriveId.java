/* Stand-in for the Google Drive Android API (com.google.android.gms.drive), which is not served here. */
package com.google.android.gms.drive;

/**
 * Identifies one file or folder on Drive. Only named here (as what {@link DriveResource#getDriveId()}
 * returns); this app builds none, since its Drive code is emptied.
 */
public abstract class DriveId {
}
