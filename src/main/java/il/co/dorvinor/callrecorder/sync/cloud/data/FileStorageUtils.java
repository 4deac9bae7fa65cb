package il.co.dorvinor.callrecorder.sync.cloud.data;

import android.os.Environment;

import java.io.File;

/**
 * Where the recordings live: the CallRecords folder on external storage.
 */
public class FileStorageUtils {

    public static File getRecordsDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), SynchronizedCloud.FOLDER_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file's name with its extension, without the folders: "/a/b/call.mp3" gives "call.mp3".
     */
    public static String getFileExtensionName(String path) {
        return new File(path).getName();
    }
}
