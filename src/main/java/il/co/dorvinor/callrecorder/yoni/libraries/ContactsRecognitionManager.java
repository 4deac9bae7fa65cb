/*
 * Finds phone numbers from recent records that have no device contact and asks a ContactsCollector
 * to name them. getNames ignores a null or empty list; otherwise it starts a GetNamesAsyncTask on
 * the shared thread-pool executor, so it can run alongside other AsyncTasks. In the background the
 * task checks at most the first 20 records against Contacts and sends the unmatched numbers to
 * numbersToNames. The listener is called on the main thread only with a non-empty map, and only
 * while the activity is alive and not finishing.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvolin.grep.ContactsCollector;
import com.jalvolin.grep.Person;

import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsRecognitionManager {

    /**
     * Caps the scan at the head of the list; with 50 records only indices 0 to 19 are examined.
     */
    private static final int NUMBER_OF_RECORDS_TO_CHECK = 20;
    private OnNamesReceivedListener onNamesReceivedListener;
    private ContactsCollector contactsCollector;
    private Activity activity;
    private Contacts contacts;

    public interface OnNamesReceivedListener {
        void onNamesReceived(Map<String, Person> names);
    }

    public ContactsRecognitionManager(Activity activity, ContactsCollector collector, OnNamesReceivedListener onNamesReceivedListener) {
        this.contactsCollector = collector;
        this.activity = activity;
        this.onNamesReceivedListener = onNamesReceivedListener;
        contacts = new Contacts(activity);
    }

    public void getNames(List<Record> records) {
        if (records == null || records.size() == 0) {
            return;
        }
        GetNamesAsyncTask getNamesAsyncTask = new GetNamesAsyncTask(records);
        getNamesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetNamesAsyncTask extends AsyncTask<Void, Void, Map<String, Person>> {

        private List<Record> records;
        /**
         * Captured when the task is created, so onPostExecute can tell whether the activity is
         * gone before delivering results.
         */
        private final WeakReference<Activity> weakActivity = new WeakReference<>(activity);

        GetNamesAsyncTask(List<Record> records) {
            this.records = records;
        }

        @Override
        protected Map<String, Person> doInBackground(Void... voids) {
            Set<String> phoneNumbers = getUnmatchedRecords();
            // No unmatched numbers means the collector is never called, and the null result makes
            // onPostExecute return early.
            if (phoneNumbers == null || phoneNumbers.size() == 0) {
                return null;
            }
            return contactsCollector.numbersToNames(new ArrayList<>(phoneNumbers));
        }

        @Override
        protected void onPostExecute(Map<String, Person> namesMap) {
            final Activity activity = weakActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (namesMap == null || namesMap.size() == 0 || onNamesReceivedListener == null) {
                return;
            }
            onNamesReceivedListener.onNamesReceived(namesMap);
        }

        /**
         * Records with empty numbers are skipped, and a lookup that throws counts as unmatched.
         * The LinkedHashSet drops repeats in first-seen order, so numbers A, A, B with no contacts
         * give {A, B}.
         */
        private Set<String> getUnmatchedRecords() {
            Set<String> unmatchedRecords = new LinkedHashSet<>();
            final int recordsSize = Math.min(records.size(), NUMBER_OF_RECORDS_TO_CHECK);
            for (int i = 0; i < recordsSize; i++) {
                if (TextUtils.isEmpty(records.get(i).getPhoneNumber())) {
                    continue;
                }
                Contacts.Contact contact = null;
                try {
                    contact = contacts.byPhoneNumber(records.get(i).getPhoneNumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (contact == null) {
                    unmatchedRecords.add(records.get(i).getPhoneNumber());
                }
            }
            return unmatchedRecords;
        }
    }
}
