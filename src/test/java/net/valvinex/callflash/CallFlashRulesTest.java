package net.valvinex.callflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import net.valvinex.callflash.activity.CfCallFlashActivity;
import net.valvinex.callflash.activity.CfThemeActivity;
import net.valvinex.callflash.contact.CfContactThemeActivity;
import net.valvinex.callflash.contact.CfSelectContactActivity;
import net.valvinex.calllibs.data.CallLibDataParser;
import net.valvinex.calllibs.data.CallLibsContactThemeDatabase;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallFlashRulesTest extends CallFlashTestBase {

    private CfCallFlashActivity gallery() throws Exception {
        CfCallFlashActivity activity = Robolectric.buildActivity(CfCallFlashActivity.class).setup().get();
        RecyclerView rvTheme = activity.findViewById(R.id.rv_theme);
        waitFor(() -> rvTheme.getAdapter() != null && rvTheme.getAdapter().getItemCount() == 4);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        return activity;
    }

    @Test
    public void withinTheCachePeriodATapOpensThePreviewWithoutTheAdScreen() throws Exception {
        CallLibsPreferencesUtil.get().setTimeRequestViewTheme(System.currentTimeMillis() - 30_000);
        CfCallFlashActivity activity = gallery();

        CallFlashJobsTest.clickTheme(activity.findViewById(R.id.rv_theme), "Colorful");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CfThemeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineATapOnALockedThemeOnlySaysThereIsNoConnection() throws Exception {
        CfCallFlashActivity activity = gallery();
        ShadowDialog.reset();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        CallFlashJobsTest.clickTheme(activity.findViewById(R.id.rv_theme), "Neon City");

        assertEquals(app.getString(R.string.cf_no_connect_to_internet_msg), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savingWithNoContactPickedWarnsAndStays() throws Exception {
        insertContacts();
        Intent intent = new Intent(app, CfSelectContactActivity.class)
                .putExtra("theme_bean", CallLibDataParser.getCacheDataBean(app).getThemeBeanHashMap().get("color_round"));
        CfSelectContactActivity picker = Robolectric.buildActivity(CfSelectContactActivity.class, intent).setup().get();

        picker.findViewById(R.id.bt_save).performClick();

        assertEquals(app.getString(R.string.cf_select_contact_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertEquals(0, new CallLibsContactThemeDatabase(app).getAll().size());
    }

    @Test
    public void backInEditModeLeavesEditModeInsteadOfClosing() throws Exception {
        insertContacts();
        new CallLibsContactThemeDatabase(app).insertOrUpdate(Arrays.asList("1"),
                CallLibDataParser.getCacheDataBean(app).getThemeBeanHashMap().get("color_round"));
        CfContactThemeActivity activity = Robolectric.buildActivity(CfContactThemeActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        activity.findViewById(R.id.tv_edit).performClick();
        assertEquals(app.getString(R.string.cf_contact_theme_edit_title), title.getText().toString());

        activity.onBackPressed();

        assertEquals(app.getString(R.string.cf_contact_theme), title.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
