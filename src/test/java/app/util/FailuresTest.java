/*
 * Checks that Failures.logFailure writes one error-level entry under the tag Failures. The message
 * is the operation's description followed by " failed", with the original exception attached, as
 * captured by Robolectric's ShadowLog.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FailuresTest {

    @Test
    public void logsTheFailedOperation() {
        IOException failure = new IOException("offline");

        // The cast gives the lambda its Operation<String> target type.
        Failures.logFailure((Operation<String>) () -> "load feed", failure);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Failures");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("load feed failed", logs.get(0).msg);
        assertSame(failure, logs.get(0).throwable);
    }
}
