/*
 * Checks HandlerDispatcher on the main looper. Posted runnables and messages run only when
 * Robolectric's paused looper is idled, and delayed ones only once their delay has passed. Removal
 * calls cancel pending work. Both constructors are tried, with and without a message callback. The
 * System.gc() calls check that the dispatcher itself keeps its runnables and callback alive.
 */
package com.jaltalor.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandlerDispatcherTest {

    private final List<String> ran = new ArrayList<>();

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void postRunsOnTheLooperAndPostDelayedOnlyAfterItsDelay() {
        HandlerDispatcher dispatcher = new HandlerDispatcher(Looper.getMainLooper());
        dispatcher.post(() -> ran.add("now"));
        dispatcher.postDelayed(() -> ran.add("later"), 500);
        System.gc(); // the dispatcher keeps the runnables alive, the looper holds them weakly
        assertEquals(Collections.emptyList(), ran);
        // Nothing has run before idle(); idle() then runs only the zero-delay post.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("now"), ran);
        // At 499 ms the 500 ms task is still pending; one more millisecond runs it.
        idleFor(499);
        assertEquals(Collections.singletonList("now"), ran);
        idleFor(1);
        assertEquals(Arrays.asList("now", "later"), ran);
    }

    @Test
    public void removeCallbacksAndMessagesCancelsEverythingPending() {
        HandlerDispatcher dispatcher = new HandlerDispatcher(Looper.getMainLooper(), m -> ran.add("message"));
        dispatcher.post(() -> ran.add("now"));
        dispatcher.postDelayed(() -> ran.add("later"), 100);
        dispatcher.sendEmptyMessageDelayed(1, 100);
        // A null token removes every pending runnable and message, whether immediate or delayed.
        dispatcher.removeCallbacksAndMessages(null);
        idleFor(1000);
        assertEquals(Collections.emptyList(), ran);
        // The dispatcher still works after removal, and idleFor(0) runs what is already due.
        dispatcher.post(() -> ran.add("again"));
        idleFor(0);
        assertEquals(Collections.singletonList("again"), ran);
    }

    @Test
    public void messagesReachTheCallbackAndRemoveMessagesCancelsOne() {
        // The callback records each message as what:arg1.
        HandlerDispatcher dispatcher = new HandlerDispatcher(Looper.getMainLooper(), m -> ran.add(m.what + ":" + m.arg1));
        System.gc(); // the callback is held only by the dispatcher
        dispatcher.sendEmptyMessageDelayed(1, 100);
        dispatcher.sendMessageDelayed(Message.obtain(null, 2, 5, 0), 200);
        dispatcher.sendEmptyMessageDelayed(3, 300);
        // Only messages with what 1 are removed; 2 and 3 still arrive at 200 and 300 ms.
        dispatcher.removeMessages(1);
        idleFor(199);
        assertEquals(Collections.emptyList(), ran);
        idleFor(1);
        assertEquals(Collections.singletonList("2:5"), ran);
        idleFor(100);
        assertEquals(Arrays.asList("2:5", "3:0"), ran);
    }
}
