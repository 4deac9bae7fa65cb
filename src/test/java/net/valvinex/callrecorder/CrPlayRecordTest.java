package net.valvinex.callrecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.feature.playrecord.CrPlayRecordActivity;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.views.CrBottomSheetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The player, opened as the record list opens it, and the action sheet it offers per recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrPlayRecordTest {
    private Application app;
    private CrCall older, middle, newest;
    private CrPlayRecordActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CrTestSupport.prepare(app);
        long now = System.currentTimeMillis() - 3600000;
        // Calls without a number share the "Incoming" placeholder, so they are one "number" here.
        older = CrTestSupport.saveCall(app, "Incoming", "Incoming", 1, now - 3000, "20240101", false);
        middle = CrTestSupport.saveCall(app, "Incoming", "Incoming", 1, now - 2000, "20240101", false);
        newest = CrTestSupport.saveCall(app, "Incoming", "Incoming", 1, now - 1000, "20240101", false);
        CrTestSupport.saveCall(app, "5550109000", "Other", 2, now, "20240101", false);
        for (CrCall call : new CrCall[]{older, middle, newest}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(call.getFilePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
        activity = Robolectric.buildActivity(CrPlayRecordActivity.class,
                new Intent(app, CrPlayRecordActivity.class).putExtra("call", middle)).setup().get();
        CrTestSupport.waitUntil(() -> rv().getAdapter().getItemCount() == 3);
    }

    private RecyclerView rv() {
        return activity.findViewById(R.id.rv_call);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Dialog openSheet(int position) throws Exception {
        CrTestSupport.waitUntil(() -> rv().findViewHolderForAdapterPosition(position) != null);
        rv().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_more).performClick();
        CrTestSupport.idleFor(100);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CrBottomSheetFragment.TAG);
        return sheet.getDialog();
    }

    @Test
    public void playsSeeksAndStepsThroughTheNumbersRecordings() throws Exception {
        assertEquals("01:05", text(R.id.text_duration));
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(Shadow.<ShadowMediaPlayer>extract(field("mediaPlayer")).getState() == ShadowMediaPlayer.State.STARTED);

        SeekBar seekBar = activity.findViewById(R.id.seek_bar_duration);
        seekBar.setProgress(50);
        activity.onStopTrackingTouch(seekBar);
        assertEquals("00:32", text(R.id.text_current_duration));

        // Newest first: newest, middle, older. Next from the middle plays the older one.
        activity.findViewById(R.id.btn_next).performClick();
        CrTestSupport.idleFor(100);
        assertTrue(((CrCall) activity.callList.get(2)).isSelected());
        activity.findViewById(R.id.btn_pre).performClick();
        activity.findViewById(R.id.btn_pre).performClick();
        CrTestSupport.idleFor(100);
        assertTrue(((CrCall) activity.callList.get(0)).isSelected());
        CrTestSupport.screenshot(activity, "cr_play_record");
    }

    @Test
    public void aRecordingThatCannotBeOpenedClosesThePlayerWithAMessage() throws Exception {
        // No media information is known for this file, so the player cannot open it.
        CrCall unreadable = CrTestSupport.saveCall(app, "5550109001", "Eve", 1, System.currentTimeMillis(), "20240101", false);
        CrPlayRecordActivity player = Robolectric.buildActivity(CrPlayRecordActivity.class,
                new Intent(app, CrPlayRecordActivity.class).putExtra("call", unreadable)).create().get();
        assertTrue(player.isFinishing());
        assertEquals(app.getString(R.string.cr_msg_error_play_record), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSheetRebuiltAfterRotationClosesInsteadOfOfferingActionsThatDoNothing() throws Exception {
        ActivityController<CrPlayRecordActivity> controller = Robolectric.buildActivity(CrPlayRecordActivity.class,
                new Intent(app, CrPlayRecordActivity.class).putExtra("call", middle)).setup();
        activity = controller.get();
        CrTestSupport.waitUntil(() -> rv().getAdapter().getItemCount() == 3);
        assertTrue(openSheet(2).isShowing());

        controller.recreate();
        activity = controller.get();
        CrTestSupport.idleFor(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(CrBottomSheetFragment.TAG));
    }

    private Object field(String name) throws Exception {
        java.lang.reflect.Field f = CrPlayRecordActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    @Test
    public void sheetRenamesNotesFavouritesSharesAndDeletes() throws Exception {
        CrCallRecorderDatabase db = CrCallRecorderDatabase.getInstance(app);

        Dialog sheet = openSheet(2);
        CrTestSupport.screenshot(sheet.getWindow().getDecorView(), "cr_action_sheet");
        sheet.findViewById(R.id.action_rename).performClick();
        CrTestSupport.idleFor(100);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Zoë");
        rename.findViewById(R.id.action_done).performClick();
        assertEquals("Zoë", db.getCallInfo(older.getId()).getPeopleName());
        // Search matches the accent-free form too.
        assertEquals(1, db.findCallInfo("Zoe").size());

        openSheet(2).findViewById(R.id.action_edit).performClick();
        CrTestSupport.idleFor(100);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.edit_text)).setText("call back");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CrTestSupport.idleFor(100);
        assertEquals("call back", db.getCallInfo(older.getId()).getNote());

        openSheet(2).findViewById(R.id.action_add_to_fav).performClick();
        assertTrue(db.getCallInfo(older.getId()).isFavorite());

        openSheet(2).findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".cr.fileprovider", stream.getAuthority());
        // The receiving app reads the recording's bytes through the link.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[]{1, 2, 3}, new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read()});
            assertEquals(-1, in.read());
        }

        openSheet(2).findViewById(R.id.action_delete).performClick();
        CrTestSupport.idleFor(100);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CrTestSupport.idleFor(100);
        assertFalse(new File(older.getFilePath()).exists());
        // The row is gone too, so search no longer lists it.
        assertTrue(db.findCallInfo("Zoe").isEmpty());
        assertEquals(2, rv().getAdapter().getItemCount());
    }
}
