/* Stand-in for the Google Drive Android API (com.google.android.gms.drive), which is not served here. */
package com.google.android.gms.drive;

/**
 * The properties of a file or folder on Drive. The app only names the type (lists of files to
 * download in GooglePatch/GoogleDriveStorage, whose Drive code is emptied), so it has no members.
 */
public abstract class Metadata {
}
