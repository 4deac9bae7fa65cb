package net.valvinex.callrecorder.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands recordings to other apps through the FileProvider declared in the manifest
 * (paths in res/xml/cr_file_paths.xml).
 */
public class CrFileUtils {

    public static Uri fromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".cr.fileprovider", file);
    }
}
