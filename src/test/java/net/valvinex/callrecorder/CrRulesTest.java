package net.valvinex.callrecorder;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import net.valvinex.callrecorder.data.CrCallRecorderDatabase;
import net.valvinex.callrecorder.external.CrCallRecorderUtils;
import net.valvinex.callrecorder.model.CrCall;
import net.valvinex.callrecorder.utils.CrPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CrTestSupport.prepare(app);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (CrCall call : CrCallRecorderDatabase.getInstance(app).getListCallInfo()) names.add(call.getPeopleName());
        return names;
    }

    /**
     * Auto delete (the splash's CallRecorder.checkAndDeleteRecordTask): option 0 keeps all, then
     * 1/2/7/14/30 days; favourites are never removed.
     */
    @Test
    public void autoDeleteRemovesRecordingsOlderThanTheChosenAge() throws Exception {
        long now = System.currentTimeMillis();
        long day = CrTestSupport.DAY;
        CrTestSupport.saveCall(app, "1", "h12", 1, now - day / 2, "d", false);
        CrTestSupport.saveCall(app, "2", "d3", 1, now - 3 * day, "d", false);
        CrTestSupport.saveCall(app, "3", "d10", 1, now - 10 * day, "d", false);
        CrTestSupport.saveCall(app, "4", "d20", 1, now - 20 * day, "d", false);
        CrTestSupport.saveCall(app, "5", "d40", 1, now - 40 * day, "d", false);
        CrTestSupport.saveCall(app, "6", "fav", 1, now - 40 * day, "d", true);
        int[] options = {0, 5, 4, 3, 1};
        String[] expected = {
                "[h12, d3, d10, d20, d40, fav]",
                "[h12, d3, d10, d20, fav]",
                "[h12, d3, d10, fav]",
                "[h12, d3, fav]",
                "[h12, fav]"};
        for (int i = 0; i < options.length; i++) {
            CrPrefManager.setAutoDeleteRecord(options[i]);
            CallRecorder.checkAndDeleteRecordTask(app);
            String want = expected[i];
            CrTestSupport.waitUntil(() -> names().toString().equals(want));
        }
    }

    @Test
    public void durationAndSeekMaths() {
        assertEquals("00:00", CrCallRecorderUtils.formatDuration(0));
        assertEquals("01:05", CrCallRecorderUtils.formatDuration(65000));
        assertEquals("1:02:05", CrCallRecorderUtils.formatDuration(3725000));
        assertEquals(25, CrCallRecorderUtils.calculateProgress(30000, 120000));
        assertEquals(100, CrCallRecorderUtils.calculateProgress(121000, 120000));
        assertEquals(0, CrCallRecorderUtils.calculateProgress(500, 0));
        assertEquals(30000, CrCallRecorderUtils.calculatePosition(25, 120000));
        assertEquals(120000, CrCallRecorderUtils.calculatePosition(100, 120000));
    }
}
