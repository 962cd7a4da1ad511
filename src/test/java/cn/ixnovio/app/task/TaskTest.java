/*
 * Uses the main looper's clock to check that DelayTask runs once after its delay and can be
 * stopped and restarted. Also checks that AnimTask reports each step with its ratio, holds while
 * paused, and stops after the last step.
 */
package cn.ixnovio.app.task;

import static cn.ixnovio.app.Loopers.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	private final List<String> mEvents = new ArrayList<String>();

	@Test
	public void delayTaskRunsOnceAfterItsDelayAndCanBeStoppedAndRestarted() {
		DelayTask task = new DelayTask(() -> mEvents.add("run"), 3000);
		assertTrue(task.start());
		// A second start while one run is pending is refused.
		assertFalse(task.start());
		advance(2999);
		assertTrue(mEvents.isEmpty());
		// stop returns true only while a run is still pending; the 10 ms that follow show the run
		// was cancelled.
		assertTrue(task.stop());
		advance(10);
		assertTrue(mEvents.isEmpty());

		// A restart counts the full delay again, from zero.
		assertTrue(task.start());
		advance(3000);
		// A second span of 3000 ms adds nothing, so the task runs once per start.
		advance(3000);
		assertEquals("[run]", mEvents.toString());
		// Once the run has happened there is nothing left to stop.
		assertFalse(task.stop());
		assertTrue(task.start());
	}

	@Test
	public void animTaskCountsStepsToTheEndThenStops() {
		AnimTask task = new AnimTask();
		task.setStepMillis(1000);
		task.setSteps(3);
		task.addListener(new AnimTask.AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask t, double ratio) {
				mEvents.add(t.getStep() + ":" + ratio);
			}

			@Override
			public void onStop(AnimTask t) {
				mEvents.add("stop");
			}
		});
		task.start();
		// The first update comes at step 0 with ratio 0.0 as soon as the looper runs.
		advance(0);
		advance(1000);
		task.pause();
		advance(5000);
		// The ratio is step / steps, e.g. 1 / 3 = 0.333…; no updates arrived during the 5000 ms
		// paused.
		assertEquals("[0:0.0, 1:0.3333333333333333]", mEvents.toString());
		task.resume();
		// After resume, 2000 ms brings steps 2 and 3, and reaching step 3 (ratio 1.0) ends the
		// task with onStop.
		advance(2000);
		assertEquals("[0:0.0, 1:0.3333333333333333, 2:0.6666666666666666, 3:1.0, stop]", mEvents.toString());
		assertFalse(task.stop());
	}
}
