/*
 * Adds AsyncDataTask items to a Queue and records listener callbacks and busy changes in one list.
 * A latch holds each item's background work until the test releases it, so the test can act while
 * the item is still queued. The tests check run order, the item's start and stop results, that a
 * stopped item reports nothing, and that a failure goes to onException.
 */
package cn.ixnovio.app.queue;

import static cn.ixnovio.app.Loopers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.ixnovio.app.data.AsyncDataTask;
import cn.ixnovio.app.data.IAsyncDataTask;
import cn.ixnovio.app.data.IAsyncDataTaskListener;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {

	private final List<String> mEvents = new ArrayList<String>();
	/**
	 * Every item built by task() waits on this latch in the background, so nothing completes until
	 * countDown is called.
	 */
	private final CountDownLatch mGo = new CountDownLatch(1);

	private AsyncDataTask<String> task(final boolean fail) {
		AsyncDataTask<String> task = new AsyncDataTask<String>();
		task.setData("in");
		task.addListener(new IAsyncDataTaskListener<String>() {
			@Override
			public void onDoInBackground(IAsyncDataTask<String> t, String data) {
				// The background step must run off the main thread, even for an item whose
				// setRunInBackground is false, as the first test shows.
				assertFalse(Looper.getMainLooper().isCurrentThread());
				try {
					mGo.await();
				} catch (InterruptedException e) {
					// An interrupt while waiting ends the work with no event.
					return;
				}
				if (fail)
					throw new IllegalStateException("bad " + data);
				mEvents.add("background " + data);
			}

			@Override
			public void onComplete(IAsyncDataTask<String> t) {
				mEvents.add("complete");
			}

			@Override
			public void onException(IAsyncDataTask<String> t, Exception e) {
				mEvents.add(e.getMessage());
			}
		});
		return task;
	}

	private Queue queue() {
		// The override only records busy changes. In the first test they bracket the item's own
		// events: busy true first, busy false last.
		return new Queue(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onBusyChanged(boolean busy) {
				mEvents.add("busy " + busy);
			}
		};
	}

	@Test
	public void anItemRunsOnceReportsOnTheMainThreadAndLeavesTheQueue() throws Exception {
		AsyncDataTask<String> task = task(false);
		task.setRunInBackground(false);
		queue().add(task);
		// The queue owns the item now, so starting it directly is refused.
		assertFalse(task.start());
		// The run still reports "in", so data set after the item is queued is not what this run
		// uses.
		task.setData("late");
		mGo.countDown();
		idleUntil(() -> mEvents.contains("busy false"));
		assertEquals("[busy true, background in, complete, busy false]", mEvents.toString());
		// Once it has left the queue the item can be started again.
		assertTrue(task.start());
	}

	@Test
	public void stopEndsTheItemWithoutReportsAndAFailureGoesToOnException() throws Exception {
		Queue queue = queue();
		AsyncDataTask<String> stopped = task(false);
		queue.add(stopped);
		queue.stopAll();
		// stopAll has already stopped the item, so a second stop returns false.
		assertFalse(stopped.stop());
		mGo.countDown();
		// Gives the released worker time to finish; the events list must still be empty, with not
		// even busy changes recorded.
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		assertTrue(mEvents.isEmpty());

		AsyncDataTask<String> failing = task(true);
		queue.add(failing);
		idleUntil(() -> !mEvents.isEmpty());
		// The thrown message reaches onException, and onComplete does not follow it.
		assertEquals("[bad in]", mEvents.toString());
	}
}
