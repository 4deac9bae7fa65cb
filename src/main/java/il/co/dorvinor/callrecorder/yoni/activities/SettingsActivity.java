/*
 * Builds the settings screen as a RecyclerView of menu rows: three checkable toggles seeded from
 * stored booleans, then a plain privacy-policy row. The adapter reports taps by row position.
 * onCheckItem turns a position into a preference key and commits the new value. onClickItem opens
 * the privacy policy or the consent dialog. The integer constants must match the order in which
 * rows are added. The record-list hooks from NavigationDrawerBaseActivity are filled with empty
 * bodies, false or null, since this screen lists no records.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;


import il.co.dorvinor.callrecorder.yoni.AndroidApplication;
import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.adapter.MenuItemsAdapter;
import il.co.dorvinor.callrecorder.yoni.config.CheckableMenuItem;
import il.co.dorvinor.callrecorder.yoni.config.MenuItem;

import unnamed.ConsentManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends NavigationDrawerBaseActivity {

    /**
     * Row positions in menuItems; reordering the add calls in onCreate without changing these
     * would write a toggle to the wrong preference key.
     */
    protected static final int RECORD_INCOMING = 0;
    protected static final int RECORD_OUTGOING = 1;
    protected static final int CALLER_ID = 2;
    protected static final int PRIVACY_POLICY = 3;
    /**
     * ADS_CONSENT only has a matching row when the entry guarded by if (false) in onCreate is
     * added.
     */
    protected static final int ADS_CONSENT = 4;

    /**
     * Any exception from ConsentManager is printed and swallowed, so a failure leaves the user on
     * the settings screen.
     */
    private void showPrivacyPolicy(){
        try {
            ConsentManager.getInstance().openPrivacyPolicy(this);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        toolbar.setTitle(R.string.settings_activity_name);
        // Each key defaults to true when it has never been written, so on first run all three
        // toggles start checked.
        final boolean recordOutgoingCall = ((AndroidApplication)getApplication()).preference().getBoolean("out_call_record", true);
        final boolean recordIncomingCall = ((AndroidApplication)getApplication()).preference().getBoolean("in_call_record", true);
        final boolean autoCallerDetect = ((AndroidApplication)getApplication()).preference().getBoolean("auto_detect_caller", true);
        // The instance initializer of this anonymous ArrayList adds rows in order, giving
        // positions 0 to 3 while the ads row stays disabled.
        List<MenuItem> menuItems = new ArrayList<MenuItem>(){{
            add(new CheckableMenuItem(getString(R.string.navigation_drawer_record_incoming), R.drawable.incoming_stroke, recordIncomingCall));
            add(new CheckableMenuItem(getString(R.string.navigation_drawer_record_outgoing), R.drawable.outgoing_stroke, recordOutgoingCall));
            add(new CheckableMenuItem(getString(R.string.navigation_drawer_caller_id), R.drawable.incoming_stroke, autoCallerDetect));
            add(new MenuItem(getString(R.string.navigation_drawer_privacy_policy), R.drawable.ic_white_list));

            // The ads consent entry is currently disabled
            if (false) {
                add(new MenuItem(getString(R.string.navigation_drawer_ads), R.drawable.ic_consent_2));
            }
        }};
        RecyclerView rv = (RecyclerView)findViewById(R.id.rv_menu);
        MenuItemsAdapter adapter = new MenuItemsAdapter(this, menuItems, R.layout.settings_item, new MenuItemsAdapter.MenuOperationsListener() {
            @Override
            public void onCheckItem(int position, boolean isChecked) {
                // Position 1 unchecked writes out_call_record=false. Any position other than 0, 1
                // or 2 only shows a toast and returns before anything is written.
                String key;
                switch (position) {
                    case RECORD_INCOMING:
                        key = "in_call_record"; break;
                    case RECORD_OUTGOING:
                        key = "out_call_record"; break;
                    case CALLER_ID:
                        key = "auto_detect_caller"; break;
                    default:
                        Toast.makeText(SettingsActivity.this, "Coming soon!", Toast.LENGTH_SHORT).show();
                        return;
                }
                // The value is committed right away; if putBoolean or commit throws, the error is
                // printed and otherwise ignored.
                try {
                    ((AndroidApplication)getApplication()).preference().putBoolean(key, isChecked);
                    ((AndroidApplication)getApplication()).preference().commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickItem(int position) {
                // Only positions 3 and 4 act here; taps on other rows do nothing.
                switch (position) {
                    case PRIVACY_POLICY:
                        showPrivacyPolicy();
                        break;
                    case ADS_CONSENT:
                        showConsentDialog();
                }
            }

            @Override
            public void onSelectItem(int position, int type) {}

        });
        // Tells the RecyclerView that adapter changes will not change its own size.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    private void showConsentDialog() {
        ((AndroidApplication)getApplication()).getAdsManagement().showConsentDialog(this, false, true);
    }

    private void checkItem(int position, boolean isChecked){
    }

    /**
     * No record list exists on this screen, so the base class receives null here.
     */
    @Override
    protected List<Record> getRecordsList() {
        return null;
    }

    @Override
    protected void selectAllRows() {

    }

    @Override
    protected void clearSelections() {

    }

    @Override
    protected void showHelpSnackbar() {

    }

    @Override
    protected int getType() {
        // Reports the value 4, the ADS_CONSENT constant, as this screen's type to the base class.
        return ADS_CONSENT;
    }

    @Override
    public void removeRecord(int position, boolean deleteFile) {

    }

    @Override
    protected void onRecordsDeleted() {

    }

    @Override
    public boolean onRecordClicked(Record record, View v, int position) {
        return false;
    }

    @Override
    protected void actionModeDestroyed() {

    }

}
