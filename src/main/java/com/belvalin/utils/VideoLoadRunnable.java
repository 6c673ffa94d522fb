/*
 * Loads video files from the MediaStore on a MediaLoader worker thread, newest first by date
 * added. run empties the loader's videoFiles, queries the video table, converts each row's path
 * with MediaLoader.createFileInfo, keeps the non-null results and closes the cursor in finally. It
 * then posts a VideosReadyNotifier to the loader's handler if a listener is set.
 */
package com.belvalin.utils;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belvalin.data.FileInfo;

import java.io.File;

class VideoLoadRunnable implements Runnable {
	
	final String[] projection;
	final MediaLoader loader;
	
	VideoLoadRunnable(MediaLoader loader){
		
		this.loader = loader;
		
		projection = new String[] {
				MediaStore.Video.VideoColumns._ID,
	               MediaStore.Video.Media.SIZE,
	               MediaStore.Video.Media.RESOLUTION,
	               MediaStore.Video.Media.DATE_ADDED,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.VideoColumns.DATA};
	}

	/**
	 * External table while storage is mounted, internal otherwise.
	 */
	private Uri videoUri() {
		return !Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? MediaStore.Video.Media.INTERNAL_CONTENT_URI
				: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	public void run() {
		
		loader.videoFiles.clear();
		
		Cursor cursor = loader.context.getContentResolver().query(videoUri(), projection, null, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC ");
		
		try {
			if(cursor != null && cursor.moveToFirst()){
				do{
					// The DATA column holds the path; empty, missing or unmapped files come back
					// null and are dropped.
					FileInfo info = MediaLoader.createFileInfo(new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA))));
					if(info != null)
						loader.videoFiles.add(info);
				} while(cursor.moveToNext());
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		
		// Notify the listener of the loaded videos.
		if(loader.listener != null)
			loader.handler.post(new VideosReadyNotifier(this));
	}
	
}
