/*
 * Runs a repeating discovery loop on BackgroundWorker's thread. Each pass builds the request from
 * the stored device name, the local IP and the mode, broadcasts it through ServerDemo, and waits
 * up to a second. It then posts a check to the handler, which runs on the thread that created the
 * controller. stop also drops posted checks that have not run yet.
 */
package com.belvalin.utils;

import android.content.Context;
import android.os.Handler;

/**
 * The device search. Every second it broadcasts RTM@<name>@<ip>@<mode>@8072 through the service;
 * MulticastManager on other devices answers with IMH to port 8072, where the service's
 * DatagramReceiver registers the sender as a friend. After each broadcast the listener hears of a
 * changed friend count, and after every fifth one of the end of a search round. Without a
 * listener it only announces this device.
 */
public class ServerController extends BackgroundWorker {

	private static final int INTERVAL = 1000;
	private static final int ROUND = 5;

	private final Context context;
	private final ServerDemo server;
	private final DeviceListener listener;
	private final AppPreferences identity;
	private Handler handler = new Handler();
	// Sent in the position field of the request.
	private int mode = 0;
	/**
	 * Starts at -1 so the first check always reports, even a count of 0.
	 */
	private int lastCount = -1;

	public ServerController(Context context, ServerDemo server, DeviceListener listener) {
		this.context = context;
		this.server = server;
		this.listener = listener;
		this.identity = new AppPreferences(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void start() {
		startWorker();
	}

	public void stop() {
		stopWorker();
		// Clears checks already posted, so the listener hears nothing after stop.
		handler.removeCallbacksAndMessages(null);
	}

	public void shutdown() {
		stop();
	}

	@Override
	public void doWork() {
		int sent = 0;
		while (!stopped) {
			String request = "RTM@" + identity.getDeviceName()
					+ "@" + FileShareUtils.getLocalIpAddress(context)
					+ "@" + mode
					+ "@8072";
			server.broadcastData(request.getBytes());
			sent++;

			// Waits for the answers; stopWorker wakes it early.
			synchronized (this) {
				try {
					wait(INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (!stopped && listener != null) {
				// Taken here and captured because sent keeps counting on the worker thread. It is
				// true on the 5th, 10th and 15th broadcast, and so on.
				final boolean roundEnded = sent % ROUND == 0;
				handler.post(new Runnable() {
					public void run() {
						// lastCount is read and written only inside these posted runnables, so
						// always on the handler's thread.
						int count = server.getFriendList().size();
						if (count != lastCount) {
							lastCount = count;
							listener.onDeviceCountChanged(count);
						}
						if (roundEnded) {
							listener.onDeviceSearchFinished();
						}
					}
				});
			}
		}
	}
}
