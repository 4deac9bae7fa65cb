package net.valvinex.callrecorder.external;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.helper.CallLibsContactManager;
import net.valvinex.calllibs.helper.CallLibsUtils;
import net.valvinex.calllibs.helper.VNCharacterUtils;
import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.base.CrConsts;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.model.CrContact;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.utils.CrUtils;

/**
 * Contact cache, number keys, colours, time maths and storage paths shared by the recorder and its
 * screens. Several names lead to one function (the callers grew apart): formatPhoneNumber =
 * normalizePhoneNumber = buildContactKey, getAreaCode = getCountryCode, lookupContactName =
 * lookupPeopleName = getContactName.
 */
public class CrCallRecorderUtils implements CrConsts {
    /**
     * Seek bars showing playback use this as their max (the SeekBar default).
     */
    public static final int PROGRESS_MAX = 100;

    private static final int[] CALL_COLORS = {
            R.color.cr_call_color_0, R.color.cr_call_color_1, R.color.cr_call_color_2,
            R.color.cr_call_color_3, R.color.cr_call_color_4};

    public static SharedPreferences getContactPrefs(Context context) {
        return context.getSharedPreferences(CrCallRecorderConst.CONTACT, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getContactPhotoPrefs(Context context) {
        return context.getSharedPreferences(CrCallRecorderConst.CONTACT_PHOTO, Context.MODE_PRIVATE);
    }

    /**
     * The device's country as an ISO code ("US"): SIM first, then network, then the locale.
     */
    public static String getCountryCode(Context context) {
        String iso = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            iso = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }

    public static String getAreaCode(Context context) {
        return getCountryCode(context);
    }

    /**
     * The key a number is cached and matched under: separators dropped, so "555-010 2000" and
     * "5550102000" agree; a number given with "+" is brought to E.164 for the country. Placeholders
     * such as "Incoming" (no digits) and empty values come back unchanged.
     */
    public static String formatPhoneNumber(String number, String countryCode) {
        if (TextUtils.isEmpty(number) || !number.matches(".*[0-9].*")) {
            return number;
        }
        String stripped = PhoneNumberUtils.stripSeparators(number.trim());
        if (stripped.startsWith("+") && !TextUtils.isEmpty(countryCode)) {
            String e164 = PhoneNumberUtils.formatNumberToE164(stripped, countryCode);
            if (!TextUtils.isEmpty(e164)) {
                return e164;
            }
        }
        return stripped;
    }

    public static String normalizePhoneNumber(String number, String countryCode) {
        return formatPhoneNumber(number, countryCode);
    }

    public static String buildContactKey(String number, String countryCode) {
        return formatPhoneNumber(number, countryCode);
    }

    /**
     * The contact's display name for this number, or null when the number is not in the contacts.
     */
    public static String lookupContactName(Context context, String number) {
        if (TextUtils.isEmpty(number) || isUnknownContactName(number)) {
            return null;
        }
        CallLibsContactBean contact = CallLibsContactManager.getContactByPhoneNumber(context, number);
        // Without a contact id the manager answered with its "unknown" fallback.
        if (contact == null || TextUtils.isEmpty(contact.getContactId())) {
            return null;
        }
        return contact.getDisplayName();
    }

    public static String lookupPeopleName(Context context, String number) {
        return lookupContactName(context, number);
    }

    public static String getContactName(Context context, String number) {
        return lookupContactName(context, number);
    }

    /**
     * True for a call whose number is not known: empty, or the "Incoming"/"Outgoing" placeholder
     * the receiver uses when the system gives no number. Only such calls can be renamed.
     */
    public static boolean isUnknownContactName(String phoneNumber) {
        return TextUtils.isEmpty(phoneNumber) || INCOMING.equals(phoneNumber) || OUTGOING.equals(phoneNumber);
    }

    /**
     * The accent-free form stored next to a name, so search finds "Nguyễn" by "Nguyen".
     */
    public static String normalizeCallName(String name) {
        return VNCharacterUtils.removeAccent(name);
    }

    public static int getColorOfCall(Context context, String phoneNumber) {
        return getColorOfCall(context, TextUtils.isEmpty(phoneNumber) ? 0 : CrUtils.hash(phoneNumber, CALL_COLORS.length));
    }

    public static int getColorOfCall(Context context, int colorCode) {
        return ContextCompat.getColor(context, CALL_COLORS[Math.abs(colorCode) % CALL_COLORS.length]);
    }

    public static String formatDuration(long duration) {
        return CrUtils.formatDuration(duration);
    }

    /**
     * Playback position as seek-bar progress (0..PROGRESS_MAX).
     */
    public static int calculateProgress(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        long progress = currentDuration * PROGRESS_MAX / totalDuration;
        return (int) Math.max(0, Math.min(PROGRESS_MAX, progress));
    }

    /**
     * Seek-bar progress back to a position in milliseconds.
     */
    public static int calculatePosition(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / PROGRESS_MAX);
    }

    public static boolean isConnected(Context context) {
        return CallLibsUtils.isConnected(context);
    }

    public static String getStorePath(Context context) {
        return CrPrefManager.getStorePath();
    }

    /**
     * The file-system path of a folder picked with ACTION_OPEN_DOCUMENT_TREE, e.g.
     * "primary:Music/Calls" gives "<external storage>/Music/Calls". Returns File.separator when
     * the volume cannot be told.
     */
    public static String getFullPathFromTreeUri(Context context, Uri treeUri) {
        if (treeUri == null) {
            return null;
        }
        String documentId;
        try {
            documentId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (Exception e) {
            return File.separator;
        }
        String[] split = documentId.split(":", 2);
        String volumeId = split[0];
        String volumePath;
        if ("primary".equalsIgnoreCase(volumeId)) {
            volumePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (!TextUtils.isEmpty(volumeId)) {
            volumePath = "/storage/" + volumeId;
        } else {
            return File.separator;
        }
        if (volumePath.endsWith(File.separator)) {
            volumePath = volumePath.substring(0, volumePath.length() - 1);
        }
        String documentPath = split.length > 1 ? split[1] : "";
        if (documentPath.endsWith(File.separator)) {
            documentPath = documentPath.substring(0, documentPath.length() - 1);
        }
        if (documentPath.isEmpty()) {
            return volumePath;
        }
        return documentPath.startsWith(File.separator) ? volumePath + documentPath
                : volumePath + File.separator + documentPath;
    }

    /**
     * All contacts with a number, keyed like recorded calls (formatPhoneNumber). Reads the contacts
     * provider, so call it off the main thread.
     */
    public static List<CrContact> getContactList(Context context) {
        List<CrContact> contacts = new ArrayList<>();
        String countryCode = getCountryCode(context);
        for (CallLibsContactBean bean : CallLibsContactManager.getAllContact(context)) {
            if (TextUtils.isEmpty(bean.getNumber())) continue;
            contacts.add(new CrContact(formatPhoneNumber(bean.getNumber(), countryCode),
                    bean.getDisplayName(), bean.getPortraitUri()));
        }
        return contacts;
    }

    /**
     * Scales a contact photo so its longer side is 60dp, keeping the aspect ratio.
     */
    public static Bitmap toProfileBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        try {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    Resources.getSystem().getDisplayMetrics());
            int w = source.getWidth();
            int h = source.getHeight();
            float ratio = (float) w / h;
            if (ratio > 1) {
                w = size;
                h = Math.max(1, (int) (w / ratio));
            } else {
                h = size;
                w = Math.max(1, (int) (h * ratio));
            }
            return Bitmap.createScaledBitmap(source, w, h, true);
        } catch (Exception e) {
            return source;
        }
    }

    /**
     * Removes recordings older than the auto-delete setting (favourites kept), off the main thread.
     */
    public static void checkAndDeleteRecordTask(Context context) {
        Context appContext = context.getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() ->
                CrCallRecorderDatabase.getInstance(appContext).checkAndDeleteRecentCallIfNeed(appContext));
    }
}
