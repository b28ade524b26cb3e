/*
 * Runs OaidProvider.fetch against the OAID stub, which reads the "oaid" secure setting, and waits
 * on a queue for its callback. polls() treats DEBUG log lines made only of digits as the numbers
 * of the attempts, so the tests can check how many polls ran. The cases are an OAID present at
 * once, one that never appears, and one that appears while polling.
 */
package com.jaltalor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// The callbacks come on a background thread; each one is queued as "success x" or "failure x".
@RunWith(RobolectricTestRunner.class)
public class OaidProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    private void fetch() {
        new OaidProvider().fetch(app, new OaidProvider.OaidCallback() {
            @Override
            public void onSuccess(String oaid) {
                calls.add("success " + oaid);
            }

            @Override
            public void onFailure(String message) {
                calls.add("failure " + message);
            }
        });
    }

    private String result() throws InterruptedException {
        // Waits up to 5 s for the first callback, then requires that no second one arrives within
        // 100 ms, so each fetch reports exactly once.
        String first = calls.poll(5, TimeUnit.SECONDS);
        assertNull(calls.poll(100, TimeUnit.MILLISECONDS));
        return first;
    }

    private static List<String> polls() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.DEBUG && item.msg.trim().matches("\\d+")) {
                out.add(item.msg.trim());
            }
        }
        return out;
    }

    @Test
    public void fetchGivesTheOaidTheDeviceHolds() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "oaid", "oaid-1");
        fetch();
        assertEquals("success oaid-1", result());
        // With the value already set, the first poll succeeds.
        assertEquals(List.of("1"), polls());
    }

    @Test
    public void withoutAnOaidItPolls29TimesThenFails() throws Exception {
        long start = System.nanoTime();
        fetch();
        // The failure callback carries an empty message.
        assertEquals("failure ", result());
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 29; i++) {
            expected.add(String.valueOf(i));
        }
        assertEquals(expected, polls());
        // The test expects at least 29 × 50 = 1450 ms to pass; only this lower bound is checked.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(29 * 50));
    }

    @Test
    public void anOaidThatAppearsWhilePollingIsGiven() throws Exception {
        fetch();
        // After 300 ms some polls have run; the value written now is found by a later poll, before
        // the 29 are used up.
        Thread.sleep(300);
        Settings.Secure.putString(app.getContentResolver(), "oaid", "late");
        assertEquals("success late", result());
        assertTrue(polls().size() > 1 && polls().size() < 29);
    }
}
