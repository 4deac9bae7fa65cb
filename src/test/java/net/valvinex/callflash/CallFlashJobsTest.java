package net.valvinex.callflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Calendar;

import net.valvinex.callflash.activity.CfCallFlashActivity;
import net.valvinex.callflash.activity.CfGeneralSettingsActivity;
import net.valvinex.callflash.activity.CfThemeActivity;
import net.valvinex.callflash.ads.CfSaveContactAdActivity;
import net.valvinex.callflash.ads.CfViewThemeAdActivity;
import net.valvinex.callflash.contact.CfContactThemeActivity;
import net.valvinex.callflash.contact.CfSelectContactActivity;
import net.valvinex.callflash.event.CfAppMessageEvent;
import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.data.CallLibsContactThemeDatabase;
import net.valvinex.calllibs.data.CallLibsDataBean;
import net.valvinex.calllibs.data.CallLibDataParser;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.helper.CallLibsFileManager;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallFlashJobsTest extends CallFlashTestBase {

    @Test
    public void engineSetupSetsPathsAndLeasesTheChosenThemeForOneDayOnce() {
        // setUp ran prepare once already (default theme is local); choose an online theme and
        // run the first-run pass again from a clean flag.
        CallLibsPreferencesUtil prefs = CallLibsPreferencesUtil.get();
        assertTrue(CallLibsFileManager.themePath.startsWith(android.os.Environment.getExternalStorageDirectory().getPath()));
        prefs.getSharedPreferences().edit().clear().apply();
        prefs.setChooseTheme("neon_city");
        long before = System.currentTimeMillis();

        CfEngine.get().prepare(app);
        long lease = prefs.getTimeLeaseTheme("neon_city");
        CfEngine.get().prepare(app);

        assertTrue(prefs.isLeaseTheme("neon_city"));
        long day = 24L * 60 * 60 * 1000;
        assertTrue(lease >= before + day - 1000 && lease <= System.currentTimeMillis() + day);
        assertEquals(lease, prefs.getTimeLeaseTheme("neon_city"));
    }

    @Test
    public void callFlashButtonOpensTheGalleryWithCategoriesThemesAndPreviewThroughTheAdScreen() throws Exception {
        CallLibs.openCallFlashActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CfCallFlashActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CfCallFlashActivity> controller = Robolectric.buildActivity(CfCallFlashActivity.class, intent).setup();
        CfCallFlashActivity activity = controller.get();
        RecyclerView rvTheme = activity.findViewById(R.id.rv_theme);
        waitFor(() -> rvTheme.getAdapter() != null && rvTheme.getAdapter().getItemCount() == 4);
        // header + the served theme + the two bundled ones
        assertEquals(4, rvTheme.getAdapter().getItemCount());
        RecyclerView rvCategory = activity.findViewById(R.id.rv_theme_category);
        assertTrue(rvCategory.getAdapter().getItemCount() >= 3);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        screenshot(activity, "cf_gallery");

        // "neon" keeps only the served theme
        rvCategory.findViewHolderForAdapterPosition(indexOfCategory(rvCategory, "Neon")).itemView.performClick();
        waitFor(() -> rvTheme.getAdapter().getItemCount() == 2);
        assertEquals(2, rvTheme.getAdapter().getItemCount());
        // "all" again, then open the bundled "colorful" theme
        rvCategory.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> rvTheme.getAdapter().getItemCount() == 4);
        clickTheme(rvTheme, "Colorful");

        Intent adIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CfViewThemeAdActivity.class.getName(), adIntent.getComponent().getClassName());
        CfViewThemeAdActivity adActivity = Robolectric.buildActivity(CfViewThemeAdActivity.class, adIntent).setup().get();
        screenshot(adActivity, "cf_view_theme_ad");
        waitFor(adActivity::isFinishing);
        assertTrue(adActivity.isFinishing()); // the stand-in SDK has no ad

        controller.pause().resume();
        Intent themeIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CfThemeActivity.class.getName(), themeIntent.getComponent().getClassName());
        assertEquals("colorful", ((CallLibsThemesItem) themeIntent.getSerializableExtra("theme_bean")).getId());
    }

    @Test
    public void applyingAThemeMakesTheNextIncomingCallUseIt() throws Exception {
        CfThemeActivity activity = openPreview(bundledTheme("color_round"));
        TextView btSetting = activity.findViewById(R.id.bt_setting);
        assertEquals(app.getString(R.string.cf_theme_apply), btSetting.getText().toString());
        screenshot(activity, "cf_theme_preview");

        btSetting.performClick();
        waitFor(() -> !btSetting.isEnabled());

        assertEquals(app.getString(R.string.cf_theme_applied), btSetting.getText().toString());
        assertEquals("color_round", CallLibsPreferencesUtil.get().getChooseTheme());
        assertEquals("color_round", new CallLibsContactThemeDatabase(app).getChosenTheme(app, "42").getId());
    }

    @Test
    public void aThemeNotYetDownloadedGoesThroughTheRewardedAdGateAndOnAdFailureOpensToDownload() throws Exception {
        CfCallFlashActivity activity = Robolectric.buildActivity(CfCallFlashActivity.class).setup().get();
        RecyclerView rvTheme = activity.findViewById(R.id.rv_theme);
        waitFor(() -> rvTheme.getAdapter() != null && rvTheme.getAdapter().getItemCount() == 4);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        clickTheme(rvTheme, "Neon City");

        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        gate.findViewById(R.id.bt_watch_ad).performClick();
        waitFor(() -> !gate.isShowing());

        Intent themeIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CfThemeActivity.class.getName(), themeIntent.getComponent().getClassName());
        CfThemeActivity preview = Robolectric.buildActivity(CfThemeActivity.class, themeIntent).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_downloading).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.bt_setting).getVisibility());
    }

    @Test
    public void pickedContactsGetTheThemeForTheirCalls() throws Exception {
        insertContacts();
        CfThemeActivity themeActivity = openPreview(bundledTheme("color_round"));
        themeActivity.findViewById(R.id.bt_select_contact).performClick();
        Intent pickIntent = shadowOf(themeActivity).getNextStartedActivity();
        assertEquals(CfSelectContactActivity.class.getName(), pickIntent.getComponent().getClassName());

        CfSelectContactActivity picker = Robolectric.buildActivity(CfSelectContactActivity.class, pickIntent).setup().get();
        RecyclerView rvContact = picker.findViewById(R.id.rv_contact);
        layout(rvContact);
        assertEquals(2, rvContact.getAdapter().getItemCount());
        rvContact.findViewHolderForAdapterPosition(0).itemView.performClick(); // Alice
        screenshot(picker, "cf_select_contact");
        picker.findViewById(R.id.bt_save).performClick();

        assertTrue(picker.isFinishing());
        CallLibsContactThemeDatabase database = new CallLibsContactThemeDatabase(app);
        assertEquals("color_round", database.getChosenTheme(app, "1").getId());
        assertEquals("colorful", database.getChosenTheme(app, "2").getId());
        assertEquals(CfSaveContactAdActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactThemesListsAssignmentsAndDeletesTheCheckedOnesAfterConfirm() throws Exception {
        insertContacts();
        new CallLibsContactThemeDatabase(app).insertOrUpdate(Arrays.asList("1", "2"), bundledTheme("color_round"));
        CallLibs.openContactThemeActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CfContactThemeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CfContactThemeActivity> controller = Robolectric.buildActivity(CfContactThemeActivity.class, intent).setup();
        CfContactThemeActivity activity = controller.get();
        RecyclerView rvContact = activity.findViewById(R.id.rv_contact);
        layout(rvContact);
        assertEquals(2, rvContact.getAdapter().getItemCount());
        screenshot(activity, "cf_contact_themes");

        activity.findViewById(R.id.tv_edit).performClick();
        layout(rvContact);
        rvContact.findViewHolderForAdapterPosition(1).itemView.performClick(); // Bob
        activity.findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, rvContact.getAdapter().getItemCount());
        assertEquals(1, new CallLibsContactThemeDatabase(app).getAll().size());
        assertEquals("colorful", new CallLibsContactThemeDatabase(app).getChosenTheme(app, "2").getId());

        // A theme given to Bob on another screen is listed on return.
        controller.pause();
        new CallLibsContactThemeDatabase(app).insertOrUpdate(Arrays.asList("1", "2"), bundledTheme("color_round"));
        EventBus.getDefault().post(new CfAppMessageEvent("MY_THEME_CHANGED"));
        controller.resume();
        layout(rvContact);
        assertEquals(2, rvContact.getAdapter().getItemCount());
    }

    @Test
    public void missedCallSettingTurnsTheCallEndDialogOnAndOff() throws Exception {
        CfCallFlashActivity host = Robolectric.buildActivity(CfCallFlashActivity.class).setup().get();
        CfEngine.openMissCallSettingActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CfGeneralSettingsActivity activity = Robolectric.buildActivity(CfGeneralSettingsActivity.class, intent).setup().get();
        Switch sw = activity.findViewById(R.id.sw_enable_call_assistant);
        boolean before = CallLibsPreferencesUtil.get().isEnableCallEndDialog();
        assertEquals(before, sw.isChecked());

        sw.performClick();

        assertEquals(!before, CallLibsPreferencesUtil.get().isEnableCallEndDialog());
        assertEquals(!before, sw.isChecked());
        screenshot(activity, "cf_general_settings");
    }

    /** Opens the preview the way the gallery and the contact-themes screen do, from an activity. */
    private static CfThemeActivity openPreview(CallLibsThemesItem theme) {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CfThemeActivity.open(host, theme);
        return Robolectric.buildActivity(CfThemeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private CallLibsThemesItem bundledTheme(String id) {
        CallLibsDataBean data = CallLibDataParser.getCacheDataBean(app);
        CallLibsThemesItem theme = data.getThemeBeanHashMap().get(id);
        assertNotNull(theme);
        return theme;
    }

    static void layout(RecyclerView rv) {
        int width = rv.getWidth() > 0 ? rv.getWidth() : 720;
        int height = rv.getHeight() > 0 ? rv.getHeight() : 1200;
        rv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getLeft() + width, rv.getTop() + height);
    }

    static int indexOfCategory(RecyclerView rvCategory, String name) {
        layout(rvCategory);
        for (int i = 0; i < rvCategory.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rvCategory.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.tv_theme_category)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no category " + name);
    }

    static void clickTheme(RecyclerView rvTheme, String name) {
        for (int i = 1; i < rvTheme.getAdapter().getItemCount(); i++) {
            rvTheme.scrollToPosition(i);
            layout(rvTheme);
            RecyclerView.ViewHolder holder = rvTheme.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString())) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no theme " + name);
    }
}
