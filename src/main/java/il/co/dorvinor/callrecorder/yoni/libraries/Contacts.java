/*
 * Resolves phone numbers to device contacts through ContactsContract.PhoneLookup and caches every
 * match in a static map that all Contacts instances share. A lookup reads the contact id and
 * display name, then loads the contact photo through ImagesUtils.decodeUri when one exists.
 * Numbers with no match are not cached, so each later lookup queries the content provider again.
 * byPhoneNumbers applies the single lookup to a list and keeps only the matches.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import il.co.dorvinor.callrecorder.yoni.ImagesUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Contacts {
    /**
     * Static, so entries survive across instances; keyed by the number string exactly as passed
     * in, so differently formatted copies of one number get separate entries.
     */
    private static Map<String, Contact> contactsCache;
	private Context ctx;
    private List<Contact> contactsList;

	public Contacts(Context ctx) {
		this.ctx = ctx;
        // Creates the map only on first use, so a new instance reuses entries cached by earlier
        // ones; clearList is the only way to empty it.
        if (contactsCache == null) {
            clearList();
        }
	}

    public static void clearList() {
        contactsCache = new HashMap<>();
    }
	
	/**
	 * Returns the cached contact when present, otherwise queries and caches; returns null when no
	 * row matches or reading the row throws.
	 */
	public Contact byPhoneNumber(String number) throws Exception {
        try {
            Contact cachedContact = contactsCache.get(number);
            if (cachedContact != null) {
                return cachedContact;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        String name = "";
        Bitmap profilePic = null;

        long contactId = 0;

        String projection[] = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.Contacts._ID};
        // Uri.encode escapes the number so characters such as '+' or '#' stay inside a single path
        // segment of the filter URI.
        Uri uri = Uri.withAppendedPath( ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(number));
        Cursor cur = ctx.getContentResolver().query(uri, projection , null, null, null);
        if (cur != null && cur.moveToFirst()) {
            try{
            contactId = cur.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
            name = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

            Uri person = ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, contactId);
            // Passing true asks the provider for the high-resolution photo when the contact has
            // one.
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(),person,true);
            if (input != null) {
                // A photo decode failure is only printed, so the contact is still built and cached
                // with a null picture.
                try {
                    profilePic = ImagesUtils.decodeUri(input, 150, 150, 150);
                }catch (Exception exPic){
                    exPic.printStackTrace();
                }
            }
            Contact contact = new Contact(contactId,name,number,profilePic);
                contactsCache.put(number, contact);
            // The cursor is closed here on the success path, because the return below skips the
            // close after the if block.
            cur.close();
            return contact;
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // Reached when nothing matched or reading the row threw; the try also absorbs the
        // exception thrown when the query returned a null cursor.
        try {
            cur.close();
        }
        catch (Exception exc){
            exc.printStackTrace();
        }
        return null;
	}

	
	/**
	 * Each number is looked up on its own, so a failure on one number skips only that entry;
	 * unmatched numbers are dropped, so the result can be shorter than the input.
	 */
	public List<Contact> byPhoneNumbers(List<String> listOfNumbers){
        List<Contact> listContact = new ArrayList<>();
        for (String phoneNumber : listOfNumbers) {
            try {
                Contact contact = byPhoneNumber(phoneNumber);
                if (contact != null) {
                    listContact.add(contact);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
		return listContact;
	}
	
	/**
	 * Inner class, so each instance is created through an outer Contacts; it holds the id, name,
	 * number and optional picture and offers only getters.
	 */
	public class Contact{
		private long id;
		private String name;

        private String phoneNumber;
		
		private Bitmap profilePicture = null;
		
		public Contact(long id, String name,String phoneNumber,Bitmap profilePicture) {
			super();
			this.id = id;
			this.name = name;
			this.profilePicture = profilePicture;
            this.phoneNumber = phoneNumber;
		}

		public long getId(){
			return id;
		}
		
		public String  getName(){
			return name;
		}

        public String  getPhoneNumber(){
            return phoneNumber;
        }
		
		public Bitmap getProfilePicture(){
			return profilePicture;
		}
	}
}
