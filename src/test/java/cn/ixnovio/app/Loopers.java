/*
 * Test helpers that drive the main looper, either by polling it until a background job has
 * reported back or by moving its clock on.
 */
package cn.ixnovio.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until a background job has reported back, or on the clock. */
public final class Loopers {

	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Fails the test after 10 seconds, so a job that never reports back cannot hang the run.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep lets the worker thread progress, and idling then runs whatever it
			// posted to the main looper.
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Moves the main looper's clock on by ms and runs what falls due. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
