/*
 * Polls a condition while giving both the main looper and real threads time to progress, and fails
 * the test if 15 s of wall time pass first.
 */
package testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting in tests for the app's worker threads, real HTTP and ffmpeg. */
public final class Waiting {

    private Waiting() {
    }

    /** Runs the main looper (and its frames) until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall time; a condition that already holds returns at once without
        // idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round advances the looper by 20 ms and sleeps 20 ms of real time, so posted
            // callbacks and work on other threads can both finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
