/*
 * Runs on the loader's handler thread, passing the loader's video list to the listener.
 */
package com.belvalin.utils;

class VideosReadyNotifier implements Runnable {
	
	final VideoLoadRunnable task;
	
	VideosReadyNotifier(VideoLoadRunnable task){
		this.task = task;
	}

	@Override
	public void run() {
		task.loader.listener.onVideosLoaded(task.loader.videoFiles);
	}
	
}
