package net.valvinex.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.valvinex.calllibs.activity.CallLibsSettingActivity;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.callrecorder.base.CrBaseActivity;
import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.external.CrCallEndActivity;
import net.valvinex.callrecorder.feature.excludednumber.CrExcludedNumberActivity;
import net.valvinex.callrecorder.feature.history.CrContactHistoryActivity;
import net.valvinex.callrecorder.feature.passcode.CrPassCodeActivity;
import net.valvinex.callrecorder.feature.search.CrSearchActivity;
import net.valvinex.callrecorder.feature.setting.CrSettingActivity;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.ringdroid.CrRingdroidEditActivity;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.views.CrSettingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The recorder's other screens, each started the way the program reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrScreensTest {
    private Application app;

    /**
     * A home screen that opts in to the launch lock, as program A's MainActivity does.
     */
    public static class LockedHome extends CrBaseActivity {
        @Override
        protected boolean enableLockScreenOnLaunch() {
            return true;
        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
        }

        @Override
        public int onLayout() {
            return R.layout.cr_activity_call_recorder;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CrTestSupport.prepare(app);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void item(androidx.appcompat.app.AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        CrTestSupport.idleFor(100);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFindsRecordingsByNameWithoutAccents() throws Exception {
        CrTestSupport.saveCall(app, "5550102000", "Nguyễn An", 1, System.currentTimeMillis(), "20240101", false);
        CrTestSupport.saveCall(app, "5550103000", "Bob", 2, System.currentTimeMillis(), "20240101", false);
        CrSearchActivity activity = start(CrSearchActivity.class, new Intent(app, CrSearchActivity.class));
        ((SearchView) activity.findViewById(R.id.search)).setQuery("nguyen", false);
        RecyclerView rv = activity.findViewById(R.id.rv_record_log);
        CrTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        CrTestSupport.idleFor(100);
        assertEquals("Nguyễn An", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.text_people_name));
        CrTestSupport.screenshot(activity, "cr_search");
    }

    @Test
    public void contactHistoryListsThatNumbersRecordingsAndDials() throws Exception {
        CrCall call = CrTestSupport.saveCall(app, "5550102000", "Alice", 1, System.currentTimeMillis(), "20240101", false);
        CrTestSupport.saveCall(app, "5550102000", "Alice", 2, System.currentTimeMillis() - 1000, "20240101", false);
        CrTestSupport.saveCall(app, "5550103000", "Bob", 2, System.currentTimeMillis(), "20240101", false);
        CrContactHistoryActivity activity = start(CrContactHistoryActivity.class,
                new Intent(app, CrContactHistoryActivity.class).putExtra("call", call));
        RecyclerView rv = activity.findViewById(R.id.rv_record_log);
        CrTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Alice", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_call);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550102000", dial.getDataString());
        CrTestSupport.screenshot(activity, "cr_contact_history");
    }

    @Test
    public void settingsChangeFormatBitrateAutoDeleteRecordFromAndFolder() throws Exception {
        // CrSettingView.start is the view's own way in to its screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CrSettingView.start(caller);
        Intent open = shadowOf(caller).getNextStartedActivity();
        assertEquals(CrSettingActivity.class.getName(), open.getComponent().getClassName());
        CrSettingActivity activity = start(CrSettingActivity.class, open);
        assertEquals("MP3", text(activity.getWindow().getDecorView(), R.id.tv_file_format));

        activity.findViewById(R.id.change_file_format).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("m4a", CrPrefManager.getFormatTypeName(app));
        assertEquals("M4A", text(activity.getWindow().getDecorView(), R.id.tv_file_format));

        activity.findViewById(R.id.change_bitrate).performClick();
        item((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), 3);
        assertEquals(128, CrPrefManager.getBitrateValue());
        assertEquals("128 kbps", text(activity.getWindow().getDecorView(), R.id.tv_bitrate));

        activity.findViewById(R.id.auto_delete_record).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(3, CrPrefManager.getAutoDeleteRecordOption());
        assertEquals("7 days", text(activity.getWindow().getDecorView(), R.id.summary_auto_delete));

        activity.findViewById(R.id.record_from).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, CrPrefManager.getInt(Consts.RECORD_FROM, 0));

        // The folder chooser answers with a document tree; the activity hands it to the view.
        activity.findViewById(R.id.store_location).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Music/Calls");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        String expected = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/Calls";
        assertEquals(expected, CrPrefManager.getStorePath());
        assertEquals(expected, text(activity.getWindow().getDecorView(), R.id.summary_path_store));
        // With no app for a document tree (activities resolved through the manifest, as on a
        // device without one), the library's chooser opens instead and its folder is stored.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.store_location).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectoryChooserActivity.class.getName(), choose.getComponent().getClassName());
        DirectoryChooserActivity chooser = start(DirectoryChooserActivity.class, choose);
        CrTestSupport.screenshot(chooser, "cr_directory_chooser");
        chooser.findViewById(R.id.btnConfirm).performClick();
        assertEquals(DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED, shadowOf(chooser).getResultCode());
        shadowOf(activity).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, CrPrefManager.getStorePath());
        assertEquals(root, text(activity.getWindow().getDecorView(), R.id.summary_path_store));

        activity.findViewById(R.id.excluded_numbers).performClick();
        assertEquals(CrExcludedNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CrTestSupport.screenshot(activity, "cr_settings");
    }

    @Test
    public void callSettingsScreenHostsTheRecorderSettings() throws Exception {
        CallLibsSettingActivity activity = start(CallLibsSettingActivity.class, new Intent(app, CallLibsSettingActivity.class));
        assertTrue(activity.findViewById(R.id.store_location).isShown());
        activity.findViewById(R.id.store_location).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Rec");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Rec", CrPrefManager.getStorePath());
        CrTestSupport.screenshot(activity, "cr_settings_in_call_settings");
    }

    @Test
    public void excludedNumbersTypedAndPickedFromContacts() throws Exception {
        File photo = new File(app.getCacheDir(), "bob.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF8E24AA);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        CrTestSupport.contacts(new String[]{"1", "Alice", "555-010-2000", null},
                new String[]{"2", "Bob", "555-010-3000", Uri.fromFile(photo).toString()});
        CrExcludedNumberActivity activity = start(CrExcludedNumberActivity.class, new Intent(app, CrExcludedNumberActivity.class));
        RecyclerView rv = activity.findViewById(R.id.recycler_view);

        // Typed: "+..." numbers are stored in the form calls are matched under.
        activity.findViewById(R.id.btn_action).performClick();
        item((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), 0);
        androidx.appcompat.app.AlertDialog add = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_text)).setText("+1 555 010 4444");
        add.getButton(Dialog.BUTTON_POSITIVE).performClick();
        CrTestSupport.idleFor(100);
        assertEquals("+15550104444;", CrPrefManager.getExcludedNumbers());
        assertEquals(1, rv.getAdapter().getItemCount());

        // Picked: the contact list, then "select".
        activity.findViewById(R.id.btn_action).performClick();
        item((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), 1);
        CrTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        CrTestSupport.idleFor(100);
        assertEquals("Bob", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.text_people_name));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_contact).performClick();
        CrTestSupport.idleFor(500);
        androidx.appcompat.view.ActionMode mode = field(activity, "actionMode");
        androidx.appcompat.view.menu.MenuBuilder menu = (androidx.appcompat.view.menu.MenuBuilder) mode.getMenu();
        menu.performItemAction(menu.findItem(R.id.action_select), 0);
        CrTestSupport.idleFor(500);
        assertEquals("+15550104444;5550103000;", CrPrefManager.getExcludedNumbers());
        CrTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        CrTestSupport.idleFor(100);
        // Bob's cached photo is shown in the excluded list.
        View bobRow = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bob", text(bobRow, R.id.text_people_name));
        assertEquals(View.GONE, bobRow.findViewById(R.id.ic_people).getVisibility());
        CrTestSupport.screenshot(activity, "cr_excluded_numbers");

        // Numbers already excluded are not offered again.
        activity.findViewById(R.id.btn_action).performClick();
        item((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog(), 1);
        CrTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        CrTestSupport.idleFor(100);
        assertEquals("Alice", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.text_people_name));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static void type(CrPassCodeActivity activity, String code) {
        for (char c : code.toCharArray()) {
            activity.findViewById(activity.getResources().getIdentifier("btn_" + c, "id", activity.getPackageName())).performClick();
        }
        CrTestSupport.idleFor(400);
    }

    @Test
    public void passCodeIsSetUnlocksAtLaunchAndIsDisabled() throws Exception {
        CrSettingActivity settings = start(CrSettingActivity.class, new Intent(app, CrSettingActivity.class));
        settings.findViewById(R.id.app_lock).performClick();
        Intent set = shadowOf(settings).getNextStartedActivity();
        CrPassCodeActivity setting = start(CrPassCodeActivity.class, set);
        CrTestSupport.screenshot(setting, "cr_pass_code_set");
        type(setting, "1234");
        assertEquals(app.getString(R.string.cr_msg_retype_password), text(setting.getWindow().getDecorView(), R.id.text_title));
        type(setting, "1234");
        assertTrue(setting.isFinishing());
        assertEquals("1234", CrPrefManager.getString(Consts.PASSWORD, null));
        assertTrue(CrPrefManager.getBoolean(Consts.ENABLE_APP_LOCK, false));

        LockedHome home = start(LockedHome.class, new Intent(app, LockedHome.class));
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals("action_enter_password", lock.getStringExtra("extra_pass_action"));
        CrPassCodeActivity unlock = start(CrPassCodeActivity.class, lock);
        type(unlock, "9999");
        assertEquals(app.getString(R.string.cr_msg_password_wrong), ShadowToast.getTextOfLatestToast());
        type(unlock, "1234");
        assertTrue(unlock.isFinishing());
        assertTrue(CallLibsPreferencesUtil.get().isPassCodeLock());

        CrPassCodeActivity disable = start(CrPassCodeActivity.class,
                new Intent(app, CrPassCodeActivity.class).putExtra("extra_pass_action", "action_disable_pass"));
        type(disable, "1234");
        assertTrue(disable.isFinishing());
        assertTrue(!CrPrefManager.getBoolean(Consts.ENABLE_APP_LOCK, true));
        assertNull(CrPrefManager.getString(Consts.PASSWORD, null));
    }

    @Test
    public void callEndScreenRenamesAnUnknownCallerAndOpensTheApp() throws Exception {
        CrCall call = CrTestSupport.saveCall(app, "Incoming", "Incoming", 1, System.currentTimeMillis(), "20240101", false);
        CrCallEndActivity activity = start(CrCallEndActivity.class, new Intent(app, CrCallEndActivity.class).putExtra("call", call));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_edit_name).getVisibility());
        CrTestSupport.screenshot(activity, "cr_call_end");
        activity.findViewById(R.id.bt_edit_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Dana");
        rename.findViewById(R.id.action_done).performClick();
        assertEquals("Dana", text(activity.getWindow().getDecorView(), R.id.tv_contact_name));
        assertEquals("Dana", CrCallRecorderDatabase.getInstance(app).getCallInfo(call.getId()).getPeopleName());
        activity.findViewById(R.id.button_listen).performClick();
        assertEquals(CrTestSupport.MainStandIn.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cutScreenOpensWithTheWholeRecordingSelected() throws Exception {
        CrCall call = CrTestSupport.saveCall(app, "5550102000", "Alice", 1, System.currentTimeMillis(), "20240101", false);
        CrRingdroidEditActivity activity = start(CrRingdroidEditActivity.class,
                new Intent(app, CrRingdroidEditActivity.class).putExtra("call", call));
        assertEquals("Alice", text(activity.getWindow().getDecorView(), R.id.text_people_name));
        assertEquals("00:00", text(activity.getWindow().getDecorView(), R.id.text_start));
        assertEquals("01:05", text(activity.getWindow().getDecorView(), R.id.text_end));
        CrTestSupport.screenshot(activity, "cr_cut");
    }
}
