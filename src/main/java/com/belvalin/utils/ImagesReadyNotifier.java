/*
 * Runs on the loader's handler thread, passing the loader's image list to the listener.
 */
package com.belvalin.utils;

class ImagesReadyNotifier implements Runnable {
	
	final ImageLoadRunnable task;
	
	ImagesReadyNotifier(ImageLoadRunnable task){
		this.task = task;
	}

	@Override
	public void run() {
		task.loader.listener.onImagesLoaded(task.loader.imageFiles);
	}
	
}
