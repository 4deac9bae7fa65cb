/* Stand-in for the Google Drive Android API (com.google.android.gms.drive), which is not served here. */
package com.google.android.gms.drive;

import java.io.InputStream;

/** The opened contents of a Drive file. */
public interface DriveContents {

    /** The file's bytes, read from the start. */
    InputStream getInputStream();
}
