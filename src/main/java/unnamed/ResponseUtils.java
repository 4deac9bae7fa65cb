package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.androidnetworking.error.ANError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.Cache;
import okhttp3.Response;

import okio.Okio;

public class ResponseUtils {

    /**
     * Cache files live under the app's cache directory, which the system may clear when storage
     * runs low.
     */
    public static File getCacheFile(final Context context, final String fileName) {
        return new File(context.getCacheDir(), fileName);
    }
    /**
     * OkHttp treats cacheSize as a limit in bytes, so the int caps the cache just under 2 GiB.
     */
    public static Cache createCache(final Context context, final int cacheSize, final String cacheFileName) {
        return new Cache(getCacheFile(context, cacheFileName), cacheSize);
    }

    /**
     * The type is guessed from the file name's extension; unknown extensions fall back to a
     * generic binary type.
     */
    public static String getMimeType(String filePath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(filePath);
        if (type == null) {
            type = "application/octet-stream";
        }
        return type;
    }
    public static ImageResult<Bitmap> decodeBitmap(Response response, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, ImageView.ScaleType scaleType) {
        return decodeBitmap(response, maxWidth, maxHeight, decodeConfig, new BitmapFactory.Options(), scaleType);
    }

    /**
     * decodeOptions is changed in place, so a caller passing its own options sees the bounds,
     * sample size and preferred config left set.
     */
    public static ImageResult<Bitmap> decodeBitmap(Response response, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, BitmapFactory.Options decodeOptions, ImageView.ScaleType scaleType) {
        Bitmap bitmap = null;
        byte[] responseBody = new byte[0];
        try {
            // The whole body is read into memory. If reading fails the array stays empty, decoding
            // yields no bitmap, and the result is a parse error.
            responseBody = Okio.buffer(response.body().source()).readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both limits 0 means no size limit, so the image is decoded at full size.
        if (maxWidth == 0 && maxHeight == 0) {
            BitmapFactory.Options options = decodeOptions;
            options.inPreferredConfig = decodeConfig;
            bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, options);
        } else {
            BitmapFactory.Options options = decodeOptions;
            // This first pass reads only the image's width and height and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, options);
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;
            // Width and height are computed with the arguments swapped, so each call treats its
            // own dimension as primary.
            int desiredWidth = calculateTargetSize(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            int desiredHeight = calculateTargetSize(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            // options and decodeOptions are the same object, so this decode uses the sample size
            // set above.
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, decodeOptions);
            // The bitmap is only ever scaled down, never up. The sampled bitmap is recycled once a
            // scaled copy replaces it.
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
                 bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                 tempBitmap.recycle();
            } else {
                 bitmap = tempBitmap;
            }
        }
        if (bitmap == null) {
            return ImageResult.failed(ResponseUtils.setParseError(new ANError(response)));
        } else {
            return ImageResult.success(bitmap);
        }
    }

    /**
     * Finds the target size of one dimension of the image, depending on the requested sizes
     * and the scale type.
     *
     * @param reqPrimary primary requested dimension
     * @param reqSecondary secondary requested dimensions
     * @param actualPrimary primary value of the source
     * @param actualSecondary secondary value of the source
     * @param scaleType The ImageViews ScaleType
     * @return Size expected for the primary dimension
     */
    private static int calculateTargetSize(int reqPrimary, int reqSecondary, int actualPrimary,
                                          int actualSecondary, ImageView.ScaleType scaleType) {

        // If no dominant value at all, just return the actual.
        if ((reqPrimary == 0) && (reqSecondary == 0)) {
            return actualPrimary;
        }

        // If ScaleType.FIT_XY fill the whole rectangle, ignore ratio.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (reqPrimary == 0) {
                return actualPrimary;
            } else {
                return reqPrimary;
            }
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (reqPrimary == 0) {
            // Keeps the aspect ratio from the secondary side. For example, a 200-wide limit on an
            // 800x600 source gives a height of 600 * 0.25 = 150.
            double ratio = (double) reqSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (reqSecondary == 0) {
            return reqPrimary;
        }

        // For example, a 100x100 request on a 400x200 source gives width 200 and height 100 with
        // CENTER_CROP, which covers the box. Other types give 100x50, which fits inside it.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = reqPrimary;

        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((resized * ratio) < reqSecondary) {
                resized = (int) (reqSecondary / ratio);
            }
        } else {
            if ((resized * ratio) > reqSecondary) {
                resized = (int) (reqSecondary / ratio);
            }
        }
        return resized;
    }

    /**
     * Calculates the size to use for an image to be decoded such that it complies with
     * {@link BitmapFactory.Options#inSampleSize}. Essentially the image can be shrunk by a power of two if we
     * scale it down. By scaling it down first our resulting bitmap is closer to what we need and
     * saves memory.
     * @param actualWidth Actual width of the source
     * @param actualHeight Actual height of the source
     * @param desiredWidth Desired width of the source
     * @param desiredHeight Desired height of the source
     * @return The sample size to use with {@link BitmapFactory.Options#inSampleSize}
     */
    public static int calculateSampleSize(int actualWidth, int actualHeight, int desiredWidth,
                                           int desiredHeight) {
        // Figure out how much to scale down by
        double s = Math.min((double) actualWidth/(double) desiredWidth, (double) actualHeight/(double) desiredHeight);

        // Only powers of two are returned. For example, 4000x3000 into 1000x1000 gives s = min(4,
        // 3) = 3, so n = 2.
        float n = 1.0f;
        while ((n * 2) <= s) {
            n *= 2;
        }
        return (int) n;
    }

    /**
     * An existing file with the same name is overwritten. If the directory cannot be created,
     * opening the stream throws and the IOException reaches the caller.
     */
    public static void saveResponseToFile(Response response, String filePath, String fileName) throws IOException {
        byte[] buf = new byte[2048];
        int len;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

        } finally {
           // Close failures are only printed, so the caller sees just the errors from reading and
           // writing.
           try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
               e.printStackTrace();
           }
           try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
               e.printStackTrace();
           }
        }
    }

    /**
     * The callback runs on the callback executor, not on the calling thread. A null listener is
     * skipped there, not here.
     */
    public static void notifyProgress(final ProgressListener listener, final long bytesRead,final long totalRead, final long totalBytes,final boolean run) {
        ExecutorSupplier.getInstance().getExecutors().callbackExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(bytesRead, totalRead, totalBytes, run);
                        }
                    }
                });
    }



    /**
     * Connection errors carry error code 0, because no response code exists.
     */
    public static ANError setConnectionError(ANError anError) {
        anError.a("connectionError");
        anError.setErrorCode(0);
        return anError;
    }

    /**
     * The mapper runs first, so any error code it sets is then replaced by errorCode.
     */
    public static ANError setResponseError(ANError anError, ErrorMapper errorMapper, int errorCode) {
        anError = errorMapper.map(anError);
        anError.setErrorCode(errorCode);
        anError.a("responseFromServerError");
        return anError;
    }

    /**
     * Parse errors also use code 0, even when the HTTP exchange itself succeeded.
     */
    public static ANError setParseError(ANError anError) {
        anError.setErrorCode(0);
        anError.a("parseError");
        return anError;
    }
}
