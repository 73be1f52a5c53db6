package org.zalvilix.muzutozvednout.activities.main.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.CallLog;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.zalvilix.muzutozvednout.AppTestBase;
import org.zalvilix.muzutozvednout.TestCallLog;
import org.zalvilix.muzutozvednout.data.ReviewRecord;

public class CallHistoryLoaderTest extends AppTestBase {
    @Test
    public void nextPageFollowsTheCallsReadAndCursorsAreClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        TestCallLog.install();
        app();
        CallHistoryLoader loader = new CallHistoryLoader(RuntimeEnvironment.getApplication());
        // An empty log still yields one entry with rating -1, and the log cursor must be closed
        // after reading.
        assertEquals(-1, loader.loadCallLog().calls.get(0).rating);
        assertTrue(TestCallLog.lastCursor.isClosed());

        // a call arrives, then the list asks for a longer page
        TestCallLog.add("+420602000002", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 20, "");
        // A new call arrives and the page grows to 50, so a second load must return that call.
        loader.setPageSize(50);
        List<ReviewRecord> calls = loader.loadCallLog().calls;
        assertEquals(1, calls.size());
        assertEquals("+420602000002", calls.get(0).number);
    }
}
