/*
 * Runs the abstract doWork on a thread created with this object at construction and started by
 * startWorker; stopWorker sets the public stopped flag, then notifies one thread waiting on this
 * object's monitor.
 */
package com.belvalin.utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BackgroundWorker implements Runnable {
	public boolean stopped = false;
	private List items = new ArrayList();

	Thread worker = new Thread(this);

	public void startWorker() {
		if (worker != null)
			worker.start();
	}

	public void wakeWorker() {
		synchronized (this) {
			this.notify();
		}
	}

	protected void finalize() throws Throwable {
		stopWorker();
		super.finalize();
	}

	public void stopWorker() {
		stopped = true;
		wakeWorker();
	}

	public void run() {
		doWork();
	}

	public abstract void doWork();
}
