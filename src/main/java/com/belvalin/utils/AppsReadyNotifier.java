/*
 * Runs on the loader's handler thread, giving the listener the loader's sorted app list.
 */
package com.belvalin.utils;

class AppsReadyNotifier implements Runnable {
	
	final AppLoadRunnable task;
	
	AppsReadyNotifier(AppLoadRunnable task){
		this.task = task;
	}

	@Override
	public void run() {
		task.loader.listener.onAppsLoaded(task.loader.appFiles);
	}
	
}
