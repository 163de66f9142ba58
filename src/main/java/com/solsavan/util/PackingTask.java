/*
 * Background thread that runs its Runnable again and again while it is not stopped. It starts
 * stopped, counts the runs and the time spent running; time while stopped does not count.
 */
package com.solsavan.util;

public class PackingTask extends Thread {

	protected Runnable runnable;
	protected boolean stopped = true, running;
	protected int iteration;
	protected long runTime, runStart;

	public PackingTask(Runnable runnable) {
		this.runnable = runnable;
		setDaemon(true);
		start();
	}

	/**
	 * Stopping takes effect after the run under way; a caller other than the runnable itself
	 * waits for that run to end, so that its results are complete.
	 */
	public synchronized void setStopped(boolean stopped) {
		this.stopped = stopped;
		notifyAll();
		try {
			while (stopped && running && Thread.currentThread() != this)
				wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The number of the run under way, or of the last run while stopped.
	 */
	public int getIteration() { return iteration; }

	/**
	 * Milliseconds spent running, the run under way included.
	 */
	public synchronized long getRunTime() {
		return running ? runTime + System.currentTimeMillis() - runStart : runTime;
	}

	public void run() {
		while (true) {
			synchronized (this) {
				while (stopped) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				iteration++;
				running = true;
				runStart = System.currentTimeMillis();
			}
			try {
				runnable.run();
			} finally {
				synchronized (this) {
					runTime += System.currentTimeMillis() - runStart;
					running = false;
					notifyAll();
				}
			}
		}
	}

}
