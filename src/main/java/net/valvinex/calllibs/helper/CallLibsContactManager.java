/*
 * Looks up device contacts through the ContactsContract phone table and turns rows into
 * CallLibsContactBean objects. Lookups go by phone number (digit-only comparison with an
 * unknown-contact fallback), by contact id, or over all contacts with one bean per contact. A
 * caller's bean list can be refreshed in place. Every method opens its own cursor, and most
 * failures are printed and turned into an empty result or null rather than thrown.
 */
package net.valvinex.calllibs.helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.service.callservice.CallLibsCallUtils;

/**
 * This class implements all of contact methods to get contact information
 */
public final class CallLibsContactManager {
    /**
     * Column names shared by every projection below, so each query reads the same four columns by
     * name.
     */
    private static final String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
    private static final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
    private static final String PHOTO_URI = ContactsContract.CommonDataKinds.Phone.PHOTO_URI;
    private static final String SORT_KEY = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
    private static final String DATA1 = ContactsContract.CommonDataKinds.Phone.NUMBER;

    /**
     * Find ContactBean from PhoneNumber. If fail return a ContactBean has number point to this phone number
     *
     * @return ContactBean extract from cursor
     */
    public static CallLibsContactBean getContactByPhoneNumber(Context context, String phone) {
        // Fallback: unknown contact name with this phone number
        CallLibsContactBean contactBean = new CallLibsContactBean(
                null, CallLibsCallUtils.getUnknownContactName(context), phone, null);

        // Unknown phone number
        if (TextUtils.isEmpty(phone)) {
            // An empty number cannot match any contact, so the fallback bean with the unknown name
            // is returned without querying.
            return contactBean;
        }
        final String[] projection = new String[]{CONTACT_ID, DISPLAY_NAME, DATA1, PHOTO_URI};

        // Cursor querying from device phone
        final Cursor cursor = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, SORT_KEY);
        // The fallback bean stays in place when the query gives no rows or no row matches.
        if (cursor != null && cursor.getCount() > 0) {
            boolean found = false;
            // Only digits are compared, so "+1 (555) 010-0000" becomes "15550100000"; a stored
            // number with a country code still won't equal an incoming one without it.
            final String numberUpdate = phone.replaceAll("[^0-9]", "").trim();
            // found is checked after moveToNext, so the loop stops on the row after the first
            // match and keeps the first match in sort-key order.
            while (cursor.moveToNext() && !found) {
                try {
                    final String displayName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                    // Rows with no display name are skipped; continue still advances the cursor
                    // through the loop condition.
                    if (TextUtils.isEmpty(displayName)) continue;
                    final String contactId = cursor.getString(cursor.getColumnIndex(CONTACT_ID));
                    final String contactPhone = cursor.getString(cursor.getColumnIndex(DATA1)).replaceAll("[^0-9]", "").trim();
                    if (numberUpdate.equalsIgnoreCase(contactPhone)) {
                        // The bean keeps the caller's original phone string, not the contact's
                        // stored formatting.
                        contactBean = new CallLibsContactBean()
                                .setContactId(contactId)
                                .setDisplayName(displayName)
                                .setNumber(phone)
                                .setPortraitUri(cursor.getString(cursor.getColumnIndex(PHOTO_URI)));
                        found = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return contactBean;
    }

    /**
     * Get all contact in device phone
     *
     * @param context A context object
     * @return A list contact in device phone
     */
    public static List<CallLibsContactBean> getAllContact(Context context) {
        // contactIds records ids already added, so a contact with several phone rows yields one
        // bean.
        List<CallLibsContactBean> contactBeanList = new ArrayList<>();
        List<String> contactIds = new ArrayList<>();
        try {
            final String[] projection = new String[]{CONTACT_ID, DISPLAY_NAME, DATA1, PHOTO_URI};
            final Cursor cursor = context.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, SORT_KEY);
            // A null cursor gives an empty list, not null.
            if (cursor == null) return contactBeanList;
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                if (TextUtils.isEmpty(displayName)) continue;
                String contactId = cursor.getString(cursor.getColumnIndex(CONTACT_ID));
                // If this contact have added before, ignore
                if (contactIds.indexOf(contactId) >= 0) continue;
                contactIds.add(contactId);

                contactBeanList.add(new CallLibsContactBean()
                        .setContactId(contactId)
                        .setDisplayName(displayName)
                        .setNumber(cursor.getString(cursor.getColumnIndex(DATA1)))
                        .setPortraitUri(cursor.getString(cursor.getColumnIndex(PHOTO_URI))));
            }
            cursor.close();
        } catch (Exception e) {
            // On an exception the list built so far is returned, so callers can get a partial
            // list.
            e.printStackTrace();
        }
        return contactBeanList;
    }

    /**
     * Update contact detail from contactId list
     *
     * @param context A context object
     * @param list    CallLibsContactBean list
     */
    public static void updateList(Context context, final List<CallLibsContactBean> list) {
        try {
            final String[] projection = new String[]{CONTACT_ID, DISPLAY_NAME, DATA1, PHOTO_URI};
            final Cursor cursor = context.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(projection[0]));

                // Every bean with a matching id is updated, so duplicate ids in the list all get
                // the same values.
                for (CallLibsContactBean contact : list) {
                    if (!contactId.equals(contact.getContactId())) continue;
                    contact.setDisplayName(cursor.getString(cursor.getColumnIndex(projection[1])))
                            .setNumber(cursor.getString(cursor.getColumnIndex(projection[2])))
                            .setPortraitUri(cursor.getString(cursor.getColumnIndex(projection[3])));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get contact photo from contact_id
     *
     * @param context   A context object
     * @param contactId Contact Id
     * @return Uri contact photo
     */
    public static Uri getPhotoUri(Context context, String contactId) {
        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='"
                            + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", new String[]{contactId},
                    null);
            if (cursor == null) {
                return null;
            }
            // No photo row means null, so callers can tell that there is no photo from an empty
            // image.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Parsed outside the try, so contactId must be numeric or NumberFormatException reaches
        // the caller.
        Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        // Result has the form Contacts/<id>/photo, the photo subdirectory of that contact.
        return Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    /**
     * Get contact from contact_id
     *
     * @param context   A context object
     * @param contactId Contact Id
     * @return Contact bean, or null if not found
     */
    public static CallLibsContactBean getContactById(Context context, String contactId) {
        try {

            String[] projection = new String[]{CONTACT_ID, DISPLAY_NAME, DATA1, PHOTO_URI};
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    CONTACT_ID + " = ?",
                    new String[]{contactId},
                    SORT_KEY);
            if (cursor == null) {
                return null;
            }
            // The result of moveToFirst is ignored; with no rows the getString below throws and
            // the catch returns null.
            cursor.moveToFirst();
            String displayName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
            // A row with no display name counts as not found.
            if (TextUtils.isEmpty(displayName)) return null;
            // Only the first phone row in sort-key order is used, so a contact with several
            // numbers returns one of them.
            CallLibsContactBean bean = new CallLibsContactBean()
                    .setContactId(contactId)
                    .setDisplayName(displayName)
                    .setNumber(cursor.getString(cursor.getColumnIndex(DATA1)))
                    .setPortraitUri(cursor.getString(cursor.getColumnIndex(PHOTO_URI)));
            cursor.close();
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
