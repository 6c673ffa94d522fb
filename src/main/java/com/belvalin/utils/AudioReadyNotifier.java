/*
 * Runs on the loader's handler thread, passing the loader's audio list to the listener.
 */
package com.belvalin.utils;

class AudioReadyNotifier implements Runnable {
	
	final AudioLoadRunnable task;
	
	AudioReadyNotifier(AudioLoadRunnable task){
		this.task = task;
	}

	@Override
	public void run() {
		task.loader.listener.onAudioLoaded(task.loader.audioFiles);
	}
	
}
