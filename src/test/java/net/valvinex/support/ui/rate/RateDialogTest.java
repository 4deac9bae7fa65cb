package net.valvinex.support.ui.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.utils.AppUtils;
import app.utils.PrefManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // As MainApplication does before any rate prompt.
        PrefManager.initialize(activity);
    }

    /** The rate prompt as program A shows it (Back on the main screen, the call screens' delegate). */
    private Dialog showRateAsAppUtils() {
        ShadowDialog.reset();
        AppUtils.showRate(activity, false, null, activity);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private long nextShowTime() {
        return activity.getSharedPreferences("periodic_jobs", Context.MODE_PRIVATE)
                .getLong("asr_show_rate", 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void rateDialogShowsAndPositiveOpensStorePageAndMarksRated() throws Exception {
        Dialog rateDialog = showRateAsAppUtils();
        assertTrue(rateDialog.isShowing());
        screenshot(rateDialog, "rate_dialog");

        rateDialog.findViewById(R.id.asr_btn_positive).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(PrefManager.isRated());
        assertFalse(rateDialog.isShowing());
    }

    @Test
    public void rateDialogShowsAtMostOncePerTenSeconds() {
        long before = System.currentTimeMillis();
        Dialog first = showRateAsAppUtils();
        assertTrue(first.isShowing());
        assertTrue(nextShowTime() >= before + 10_000 && nextShowTime() <= System.currentTimeMillis() + 10_000);
        first.dismiss();

        assertNull(showRateAsAppUtils());

        // Ten seconds on: the job compares the stored time with the clock.
        activity.getSharedPreferences("periodic_jobs", Context.MODE_PRIVATE).edit()
                .putLong("asr_show_rate", nextShowTime() - 10_000).commit();
        Dialog third = showRateAsAppUtils();
        assertTrue(third.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void starsDecideBetweenStorePageAndFeedbackMail() throws Exception {
        RateDialog rateDialog = new RateDialog(activity);
        RateView rateView = rateDialog.getRateView();
        View positive = rateView.findViewById(R.id.asr_btn_positive);
        RateBar stars = rateView.getRatingBar();
        assertTrue(rateDialog.show(false));

        // No star yet: a hint, nothing opens.
        positive.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.asr_toast_pick_star), ShadowToast.getTextOfLatestToast());

        // Two stars: a feedback mail, the dialog closes.
        ((View) stars.getChildAt(1)).performClick();
        positive.performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:", feedback.getDataString());
        assertFalse(rateDialog.isShowing());

        // Four stars: the store page.
        assertTrue(rateDialog.show(false));
        ((View) stars.getChildAt(3)).performClick();
        assertEquals(4, stars.getRating());
        screenshot(ShadowDialog.getLatestDialog(), "rate_dialog_stars");
        positive.performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShakesOnceThenCloses() {
        Dialog dialog = showRateAsAppUtils();

        pressBack(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.asr_toast_not_rate), ShadowToast.getTextOfLatestToast());

        pressBack(dialog);
        assertFalse(dialog.isShowing());
        assertFalse(PrefManager.isRated());
    }

    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void screenshot(Dialog dialog, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        View dialogDecor = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        canvas.drawColor(0x99000000);
        canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f,
                (decor.getHeight() - dialogDecor.getHeight()) / 2f);
        dialogDecor.draw(canvas);
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
