package com.drarolia.finder.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.drarolia.finder.TestHost;
import com.drarolia.finder.util.DetachableResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Test
    public void asksEventsAndReportsStartAndEnd() throws Exception {
        Process events = TestHost.server("stubs/server/EventsServer.java", "8089");
        try {
            long start = System.currentTimeMillis();
            sync();
            BufferedReader out = new BufferedReader(new InputStreamReader(events.getInputStream()));
            // The request line must already be waiting in the output, since the service's work
            // finished inside sync().
            assertTrue(out.ready());
            // The URL carries the stored last update and the Android id that sync() wrote.
            assertEquals("GET /events/1500000000000/androidId/7 Accept: application/json", out.readLine());
            // The answer was read: nothing went wrong.
            assertTrue(ShadowLog.getLogsForTag("SyncService").isEmpty());
            assertReported();
            // The next sync asks only for what came since this one.
            assertTrue(lastUpdate() >= start);
        } finally {
            events.destroy();
        }
    }

    @Test
    public void logsAFailedSyncAndStillReportsTheEnd() throws Exception {
        // No server runs here, so the request fails. The service logs one error, still reports
        // both results and keeps the old last-update time.
        sync();
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("SyncService");
        assertEquals(1, errors.size());
        assertEquals(Log.ERROR, errors.get(0).type);
        assertReported();
        assertEquals(1500000000000L, lastUpdate());
    }

    private static long lastUpdate() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FinderClient", Context.MODE_PRIVATE)
                .getLong("com.metrics3.demo.android.extra.LAST_UPDATE", 0);
    }

    private static void sync() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("FinderClient", Context.MODE_PRIVATE).edit()
                .putLong("com.metrics3.demo.android.extra.LAST_UPDATE", 1500000000000L)
                .putLong("com.metrics3.demo.android.extra.ANDROID_ID", 7).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncService.class)
                .putExtra("com.metrics3.demo.android.extra.STATUS_RECEIVER", new DetachableResultReceiver() { });
        // startCommand only queues the intent on the worker looper. Reading the private
        // mServiceLooper field and idling it runs the work on this thread.
        SyncService service = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1).get();
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        shadowOf((Looper) looper.get(service)).idle();
    }

    /**
     * Exactly two results, codes 1 and then 3, each with an empty bundle, and only as warnings.
     */
    private static void assertReported() {
        List<String> dropped = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DetachableResultReceiver")) {
            assertEquals(Log.WARN, item.type);
            dropped.add(item.msg);
        }
        assertEquals(List.of("Dropping result on floor for code 1: Bundle[{}]",
                "Dropping result on floor for code 3: Bundle[{}]"), dropped);
    }
}
