package il.co.dorvinor.callrecorder.yoni.Sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IgnoreListHandlerTest {

    @Test
    public void anIgnoredNumberIsNotRecordedUntilItIsAllowedAgain() throws Exception {
        IgnoreListHandler handler = new IgnoreListHandler(RuntimeEnvironment.getApplication());
        handler.addContact("+972501234567", 1);

        assertEquals(Collections.singletonList("501234567"), handler.getAllIgnoreListPhoneNumbers());
        assertFalse(handler.recordHim("+972501234567"));
        assertTrue(handler.recordHim("+972509999999"));

        handler.updateContact("501234567", 0);
        assertTrue(handler.recordHim("+972501234567"));
    }
}
