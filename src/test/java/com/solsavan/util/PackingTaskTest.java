/*
 * Checks that a PackingTask starts stopped, calls its runnable over and over once it is unstopped,
 * and counts iterations and run time only while running. It also checks that stopping from inside
 * the runnable or from outside ends the loop after the current run finishes.
 */
package com.solsavan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class PackingTaskTest {

	@Test
	public void runsCountsAndStops() throws Exception {
		final AtomicInteger runs = new AtomicInteger();
		// A one-element array lets the anonymous runnable reach the task while that task is still
		// being constructed.
		final PackingTask[] task = new PackingTask[1];
		task[0] = new PackingTask(new Runnable() {
			public void run() {
				runs.incrementAndGet();
				try { Thread.sleep(5); } catch (InterruptedException e) { }
				// After the third run the runnable stops the task itself, so the iteration count
				// should stay at 3.
				if (task[0].getIteration() == 3)
					task[0].setStopped(true);  // as PackDialog stops itself from inside
			}
		});
		Thread.sleep(50);
		assertEquals("starts stopped", 0, runs.get());

		task[0].setStopped(false);
		long deadline = System.currentTimeMillis() + 5000;
		while (runs.get() < 3 && System.currentTimeMillis() < deadline)
			Thread.sleep(5);
		// The extra wait shows that no fourth run starts after the stop.
		Thread.sleep(50);
		assertEquals(3, runs.get());
		assertEquals(3, task[0].getIteration());
		long runTime = task[0].getRunTime();
		// Three runs that each sleep 5 ms give at least 15 ms.
		assertTrue(runTime >= 15);
		Thread.sleep(50);
		assertEquals("time while stopped does not count", runTime, task[0].getRunTime());

		task[0].setStopped(false);
		while (runs.get() < 5)
			Thread.sleep(1);
		task[0].setStopped(true);
		int stoppedAt = runs.get();
		assertEquals("a stop from outside waits for the run under way", stoppedAt, task[0].getIteration());
		Thread.sleep(50);
		assertEquals(stoppedAt, runs.get());
	}

}
