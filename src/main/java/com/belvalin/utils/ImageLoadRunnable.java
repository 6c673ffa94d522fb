/*
 * Loads image files from the MediaStore on a MediaLoader worker thread, newest first by date
 * added. run empties the loader's imageFiles, queries the image table, converts each row's path
 * with MediaLoader.createFileInfo, keeps the non-null results and closes the cursor in finally. It
 * then posts an ImagesReadyNotifier to the loader's handler if a listener is set.
 */
package com.belvalin.utils;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belvalin.data.FileInfo;

import java.io.File;

class ImageLoadRunnable implements Runnable {
	
	final String[] projection;
	final MediaLoader loader;
	
	ImageLoadRunnable(MediaLoader loader){
		
		this.loader = loader;
		
			projection = new String[] {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.DATE_ADDED,
				MediaStore.Images.ImageColumns.SIZE,
				MediaStore.Images.ImageColumns.WIDTH,
				MediaStore.Images.ImageColumns.HEIGHT};
	}

	/**
	 * External table while storage is mounted, internal otherwise.
	 */
	private Uri imageUri() {
		return !Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.INTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	public void run() {
		
		loader.imageFiles.clear();
		
		Cursor cursor = loader.context.getContentResolver().query(imageUri(), projection, null, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC ");
		
		try {
			if(cursor != null && cursor.moveToFirst()){
				do{
					// projection[1] is the DATA column, which holds the file path.
					FileInfo info = MediaLoader.createFileInfo(new File(cursor.getString(cursor.getColumnIndex(projection[1]))));
					if(info != null)
						loader.imageFiles.add(info);
				} while(cursor.moveToNext());
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		
		// Notify the listener of the loaded images.
		if(loader.listener != null)
			loader.handler.post(new ImagesReadyNotifier(this));
		
	}
	
}
