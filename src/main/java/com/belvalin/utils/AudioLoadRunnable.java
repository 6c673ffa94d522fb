/*
 * Loads audio files from the MediaStore on a MediaLoader worker thread, newest first by date
 * added. run queries the audio table, turns each row's file path into a FileInfo through
 * MediaLoader.createFileInfo, appends the accepted ones to the loader's audioFiles list and closes
 * the cursor in finally. It then posts an AudioReadyNotifier to the loader's handler when a
 * listener exists.
 */
package com.belvalin.utils;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belvalin.data.FileInfo;

import java.io.File;

class AudioLoadRunnable implements Runnable {
	
	final String[] projection;
	final MediaLoader loader;
	
	AudioLoadRunnable(MediaLoader loader){
		this.loader = loader;
		
		projection = new String[] {
				MediaStore.Audio.AudioColumns._ID,
				MediaStore.Audio.AudioColumns.DATA,
				MediaStore.Audio.AudioColumns.SIZE,
				MediaStore.Audio.AudioColumns.DATE_ADDED,
				MediaStore.Audio.AudioColumns.DURATION,
				MediaStore.Audio.AudioColumns.IS_MUSIC};
	}

	/**
	 * Uses the external audio table only while external storage reports mounted, else the internal
	 * one.
	 */
	private Uri audioUri() {
		return !Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI
				: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	public void run() {
		
		Cursor cursor = loader.context.getContentResolver().query(audioUri(),
			projection, null, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC ");
		
		try {
			if(cursor != null && cursor.moveToFirst()){
				do{
					// Rows whose file is empty, missing or has an unmapped extension yield null
					// and are dropped.
					FileInfo info = MediaLoader.createFileInfo(new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA))));
					if(info != null)
						loader.audioFiles.add(info);
				} while(cursor.moveToNext());
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		
		// Notify the listener of the loaded audio files.
		if(loader.listener != null)
			loader.handler.post(new AudioReadyNotifier(this));
	}
	
}
