package net.valvinex.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvinex.callrecorder.activity.CrCallRecorderActivity;
import net.valvinex.callrecorder.event.CrRequireRefreshRecordLogEvent;
import net.valvinex.callrecorder.feature.main.fragment.CrRecordLogFragment;
import net.valvinex.callrecorder.model.CrCall;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home list CallRecorderHistoryView (hosted as in CrCallRecorderActivity): tabs, recordings
 * grouped by day, refresh, selection and delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrHistoryViewTest {
    private Application app;
    private final SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CrTestSupport.prepare(app);
    }

    private RecyclerView list(CrCallRecorderActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return pager.getChildAt(0) == null ? null
                : activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.rv_record_log);
    }

    private String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListRecordingsByDayRefreshSelectAndDelete() throws Exception {
        long now = System.currentTimeMillis();
        long yesterday = now - CrTestSupport.DAY;
        CrTestSupport.saveCall(app, "5550102000", "Alice", 1, now - 60000, day.format(new Date(now)), false);
        CrTestSupport.saveCall(app, "5550103000", "Bob", 2, now - 120000, day.format(new Date(now)), false);
        CrCall fav = CrTestSupport.saveCall(app, "5550104000", "Carol", 1, yesterday, day.format(new Date(yesterday)), true);

        CrCallRecorderActivity activity = Robolectric.buildActivity(CrCallRecorderActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Favourites", tabs.getTabAt(3).getText().toString());

        // All calls: a "Today" header, two calls, a header for yesterday, one call.
        CrTestSupport.waitUntil(() -> list(activity) != null && list(activity).getAdapter().getItemCount() == 5);
        RecyclerView rv = list(activity);
        assertEquals("Today", text(rv, 0, R.id.section_text));
        assertEquals("Alice", text(rv, 1, R.id.text_people_name));
        assertEquals("(01:05)", text(rv, 1, R.id.text_duration));
        assertEquals("Bob", text(rv, 2, R.id.text_people_name));
        assertEquals(new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(new Date(yesterday)), text(rv, 3, R.id.section_text));
        CrTestSupport.screenshot(activity, "cr_history");

        // Favourites tab.
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
        CrTestSupport.waitUntil(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals("Carol", text(list(activity), 1, R.id.text_people_name));

        // Refresh after a new recording.
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(0);
        CrTestSupport.saveCall(app, "5550105000", "Dave", 2, now, day.format(new Date(now)), false);
        EventBus.getDefault().post(new CrRequireRefreshRecordLogEvent());
        CrTestSupport.waitUntil(() -> list(activity).getAdapter().getItemCount() == 6);
        rv = list(activity);
        assertEquals("Dave", text(rv, 1, R.id.text_people_name));

        // Long press selects and opens the action mode; delete removes the selected recording.
        CallRecorderHistoryView view = activity.findViewById(R.id.view_call_recorder_history);
        rv.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.item_call).performLongClick();
        CrTestSupport.idleFor(500);
        assertEquals("1", view.actionMode.getTitle().toString());
        MenuBuilder menu = (MenuBuilder) view.actionMode.getMenu();
        menu.performItemAction(menu.findItem(R.id.action_delete), 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CrTestSupport.idleFor(500);
        assertFalse(new File(fav.getFilePath()).exists());
        CrTestSupport.waitUntil(() -> list(activity).getAdapter().getItemCount() == 4);
        assertTrue(view.actionMode == null);
    }

    @Test
    public void aSelectionBarClosedByBackOpensAgainOnTheNextSelection() throws Exception {
        long now = System.currentTimeMillis();
        CrTestSupport.saveCall(app, "5550102000", "Alice", 1, now - 60000, day.format(new Date(now)), false);
        CrCallRecorderActivity activity = Robolectric.buildActivity(CrCallRecorderActivity.class).setup().get();
        CrTestSupport.waitUntil(() -> list(activity) != null && list(activity).getAdapter().getItemCount() == 2);
        CallRecorderHistoryView view = activity.findViewById(R.id.view_call_recorder_history);
        list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_call).performLongClick();
        CrTestSupport.idleFor(500);
        ActionMode closed = view.actionMode;
        // Back (or the bar's done button) finishes the mode and clears the selection.
        closed.finish();
        CrTestSupport.idleFor(500);

        list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_call).performLongClick();
        CrTestSupport.idleFor(500);
        assertNotSame(closed, view.actionMode);
        assertEquals("1", view.actionMode.getTitle().toString());
    }

    @Test
    public void aSecondPullWhileTheListLoadsShowsEachCallOnceAndStopsTheSpinner() throws Exception {
        long now = System.currentTimeMillis();
        CrTestSupport.saveCall(app, "5550102000", "Alice", 1, now - 60000, day.format(new Date(now)), false);
        CrTestSupport.saveCall(app, "5550103000", "Bob", 2, now - 120000, day.format(new Date(now)), false);
        CrCallRecorderActivity activity = Robolectric.buildActivity(CrCallRecorderActivity.class).setup().get();
        CrTestSupport.waitUntil(() -> list(activity) != null && list(activity).getAdapter().getItemCount() == 3);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        CrRecordLogFragment fragment = (CrRecordLogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem());
        SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.refresh_layout);

        // Pull to refresh runs reloadData; the second pull comes before the first load is done.
        fragment.reloadData();
        fragment.reloadData();
        CrTestSupport.waitUntil(() -> !refresh.isRefreshing());
        CrTestSupport.idleFor(500);
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals("Alice", text(list(activity), 1, R.id.text_people_name));
        assertEquals("Bob", text(list(activity), 2, R.id.text_people_name));
    }
}
