/*
 * Handles the library's files: it sets two storage folders, copies bundled assets into private
 * storage, reads text from files and assets, and downloads theme videos. init must run first,
 * because the copy and download paths are built from the static themePath and cacheThemePath it
 * sets. Downloads run through FileDownloader and report progress, completion and failure only as
 * CallLibsAppMessageEvent posts on EventBus. Each event carries the item and list position it
 * belongs to.
 */
package net.valvinex.calllibs.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Objects;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.data.CallLibsCacheManager;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.event.CallLibsAppMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * This Class implemented all our file required.
 * {@link #readFileFromAssets(Context, String, String)} We want copy all of our assets files to the device
 */
public class CallLibsFileManager {
    /**
     * Prefix for loading bundled local assets by URL.
     */
    public static final String ASSSETS_FOLDER_PATH = "file:///android_asset/local/";
    /**
     * Base64 text that downloadFile decodes and fills with two %s values, category then param.
     */
    private static final String VIDEO_DOWNLOAD_URL_FORMAT = "aHR0cHM6Ly90aGVtZS52aWRlb3Nob3cubW9iaS9jYWxsZmxhc2gvMS4wL3ZpZD9jPSVzJmk9JXM=";
    // Downloaded theme resources
    public static String themePath;
    // Copy of the bundled local assets
    public static String cacheThemePath;

    /**
     * Both folder names are the MD5 hex of the package name, for example a 32-character folder
     * under external storage for themePath and the same name under getFilesDir for cacheThemePath.
     */
    public static void init(Context context) {

        themePath = Environment.getExternalStorageDirectory() + "/" + md5(context.getPackageName());

        cacheThemePath = context.getFilesDir().getAbsolutePath() + "/" + md5(context.getPackageName());

        // Only themePath is created here; cacheThemePath is created by readFileFromAssets on its
        // first top-level call.
        createFolderIfNeed();
    }

    /**
     * Hex MD5 of the string: OR-ing 0x100 forces three hex digits so substring(1,3) keeps two
     * zero-padded ones, for example byte 0x0A gives "10a" then "0a". Returns "" if MD5 is
     * unavailable, so both paths would end in "/".
     */
    private static String md5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte anArray : array) {
                sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    private static void createFolderIfNeed() {
        File folder = new File(themePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Returns "" when the file can't be opened.
     */
    public static String readFile(File file) {
        try {
            return readFile(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-byte chunks and closes it, so callers must not reuse
     * the stream; any read error gives "".
     */
    public static String readFile(final InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            return outputStream.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {

            try {
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copy all resource files to device
     */
    public static void readFileFromAssets(Context context, String filePathAssets, String filePathStore) {
        // An empty asset path marks the top-level call: it copies the "local" asset folder into
        // cacheThemePath and gives up if that folder can't be created.
        if (TextUtils.isEmpty(filePathAssets)) {
            filePathStore = cacheThemePath;
            File themePathFile = new File(filePathStore);
            if (!(themePathFile.exists() || themePathFile.mkdirs())) {
                return;
            }
            filePathAssets = "local";
        }

        try {
            // list() is the names of one asset folder; each entry is copied as a file or, when
            // opening fails, walked as a subfolder.
            for (String subFileName : Objects.requireNonNull(context.getAssets().list(filePathAssets))) {

                String filePathAssetTemp = filePathAssets + "/" + subFileName;
                String filePathTemp = filePathStore + "/" + subFileName;
                File tempFile = new File(filePathTemp);
                // Files already on disk are skipped, so a changed asset with the same name is not
                // copied again.
                if (tempFile.exists() && !tempFile.isDirectory()) {
                    continue;
                }
                try {
                    // open() fails on an asset folder, so the IOException branch handles folders,
                    // for example "local/json" becomes cacheThemePath + "/json" and is copied
                    // recursively.
                    InputStream is = context.getAssets().open(filePathAssetTemp);
                    FileOutputStream fos = new FileOutputStream(filePathTemp);
                    writeFile(is, fos);
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // it's folder
                    (new File(filePathTemp)).mkdirs();
                    readFileFromAssets(context, filePathAssetTemp, filePathTemp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeFile(InputStream is, OutputStream os) throws IOException {
        final byte[] builder = new byte[1024];
        int bytesRead;
        while (-1 != (bytesRead = is.read(builder))) {
            os.write(builder, 0, bytesRead);
        }
    }

    /**
     * Same as the token overload with no token, so no header is sent.
     */
    private static void downloadFile(final String param, final String category, final String fileName, final boolean enableProgress, final Object object, final int position) {
        downloadFile(null, param, category, fileName, enableProgress, object, position);
    }

    private static void downloadFile(final String token, final String param, final String category, final String fileName, final boolean enableProgress, final Object object, final int position) {
        // The decoded format gets category then param; downloadVideo passes the item's category
        // and the category id in that order.
        String fileUrlTmp = String.format(Locale.US, CallLibsEncryptUtil.decrypt(VIDEO_DOWNLOAD_URL_FORMAT), category, param);
        final BaseDownloadTask task = FileDownloader.getImpl().create(fileUrlTmp);

        //Set default token
        if (!TextUtils.isEmpty(token)) {
            task.addHeader("M-SEC", CallLibsCacheManager.getTokenCacheData(CallLibs.get().getContext()).get());
        }

        // The file lands at themePath/param/fileName, so downloadVideo writes
        // themePath/<categoryId>/video.mp4.
        task.setPath(themePath + "/" + param + "/" + fileName)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (enableProgress) {
                            // Percent done, for example 512 of 2048 bytes gives 25; only sent when
                            // progress was asked for.
                            EventBus.getDefault().post(new CallLibsAppMessageEvent("UPDATE_DOWNLOAD_PROGRESS", object, true, (int) (((float) soFarBytes / (float) totalBytes) * 100)).setPosition(position));
                        }
                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        CallLibsLogUtils.logD("completed " + new Gson().toJson(object));
                        // Listeners tell which list item finished from the object and position
                        // carried by the event.
                        EventBus.getDefault().post(new CallLibsAppMessageEvent("COMPLETE_DOWNLOAD_RESOURCE", object).setPosition(position));
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        EventBus.getDefault().post(new CallLibsAppMessageEvent("DOWNLOAD_RESOURCE_FAILED", object).setPosition(position));
                    }
                }).start();
    }

    /**
     * Download file video
     *
     * @param context    For get {@link CallLibsCacheManager}
     * @param categoryId For create video path
     * @param item       Object for trigger view behavior
     * @param position   For trigger view behavior
     */
    public static void downloadVideo(Context context, final String categoryId, final CallLibsThemesItem item, final int position) {
        CallLibsLogUtils.logI(categoryId);
        // Log
        CallLibs.get().getFirebaseTracker().logEvent("DOWNLOAD_THEME_VIDEO");
        // Start download
        String token = CallLibsCacheManager.getTokenCacheData(context).get();
        downloadFile(token, categoryId, item.getCategory(), "video.mp4", true, item, position);
    }

    /**
     * Returns "" when the asset is missing or can't be read.
     */
    public static String getJsonFromAsset(Context context, String name) {
        String json = "";
        try {
            InputStream is = context.getAssets().open(name);
            json = readFile(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
}
