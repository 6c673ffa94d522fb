/*
 * Fills a FileScanTask's image, video and music lists from the device MediaStore. scan opens
 * image, video and audio cursors ordered by date added, newest first, and passes each row's file
 * path to addFile. addFile drops empty or unrecognised files and routes the rest into a list by
 * extension type. Which list a file joins depends only on its extension's code in
 * FileScanTask.extensionTypes, not on the cursor it came from. scan returns the task's image list,
 * while all three lists are filled in place.
 */
package com.belvalin.utils;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belvalin.data.FileInfo;

import java.io.File;
import java.util.List;

class MediaStoreScanner {

	final String rootPath;
	private Short typeCode;
	
	final FileScanTask task;
	
	MediaStoreScanner(FileScanTask task){
		this.task = task;
		this.rootPath = task.rootPath;
	}
	
	/**
	 * Same rule as MediaLoader: "clip.mp4" gives "mp4", and a leading or trailing dot gives null.
	 */
	private String getFileExtension(String sFileName){
		if (TextUtils.isEmpty(sFileName))
            return null;
        int iPos = sFileName.lastIndexOf('.');
        if (iPos > 0 && iPos < (sFileName.length() - 1))
            return sFileName.substring(iPos + 1);
        return null;
	}
	
	private void addFile(File file) {

		if(file == null)
			return;
		
		// File.length() is 0 for missing files as well, so they are skipped here too.
		if(file.length() == 0) // Ignore empty files
			return;
		
		String extension = getFileExtension(file.getName());
		if(extension == null){
			return;
		} else {
			
			// typeCode is a field, but each call sets it before use, so no earlier file's type
			// carries over.
			typeCode = (Short) FileScanTask.extensionTypes.get(extension);
			
			if(typeCode == null)
				return;

		}
		
		FileInfo info = new FileInfo();
		
		info.name = file.getName(); 
		info.modifiedTime = file.lastModified(); 
		info.path = file.getAbsolutePath(); 
		info.isHidden = false; 
		info.size = file.length() / 1024.0; // In KB
		
		// Unboxes the code; each of 1, 2 and 3 sets one type flag and appends to the matching
		// list.
		switch(typeCode){
		case 1:
			info.isImage = true;
			task.imageFiles.add(info);
			break;
		case 2:
			info.isVideo = true;
			task.videoFiles.add(info);
			break;
		case 3:
			info.isMusic = true;
			task.musicFiles.add(info);
			break;
		}

	}
	
	/**
	 * Each URI helper picks the external table while storage is mounted, else the internal one.
	 */
	private Uri imageUri() {
		return !Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.INTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	private Uri videoUri() {
		return !Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? MediaStore.Video.Media.INTERNAL_CONTENT_URI
				: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	/** Returns Uri of the audio files */
	private Uri audioUri() {
		return !Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED) ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI
				: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	}

	public List<FileInfo> scan() {
		
		String[] projection = {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.DATE_ADDED,
				MediaStore.Images.ImageColumns.SIZE,
				MediaStore.Images.ImageColumns.WIDTH,
				MediaStore.Images.ImageColumns.HEIGHT};
		
		String[] videoProjection = {
				MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.DATE_ADDED,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.VideoColumns.DATA
				};

		String[] audioProjection = {
				MediaStore.Audio.AudioColumns._ID,
				MediaStore.Audio.AudioColumns.DATA,
				MediaStore.Audio.AudioColumns.SIZE,
				MediaStore.Audio.AudioColumns.DATE_ADDED,
				MediaStore.Audio.AudioColumns.DURATION,
				MediaStore.Audio.AudioColumns.IS_MUSIC};
		
		// All three queries run before any cursor is read; each cursor is closed after its loop.
		Cursor imageCursor = task.context.getContentResolver().query(imageUri(), projection, null, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC ");
		Cursor videoCursor = task.context.getContentResolver().query(videoUri(), videoProjection, null, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC ");
		Cursor audioCursor = task.context.getContentResolver().query(audioUri(),
			audioProjection, null, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC ");
		
		String path;
		
		if(imageCursor != null && imageCursor.moveToFirst()){
			do{
				path = imageCursor.getString(imageCursor.getColumnIndex(projection[1]));
				addFile(new File(path));
			} while(imageCursor.moveToNext());
		}
		if(imageCursor != null)
			imageCursor.close();
		
		if(videoCursor != null && videoCursor.moveToFirst()){
			do{
				path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
				addFile(new File(path));
			} while(videoCursor.moveToNext());
		}
		if(videoCursor != null)
			videoCursor.close();
		
		if(audioCursor != null && audioCursor.moveToFirst()){
			do{
				// audioProjection includes the DATA column, and the Audio and Video column names
				// both inherit DATA from MediaColumns, so this index lookup finds it.
				path = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
				addFile(new File(path));
			} while(audioCursor.moveToNext());
		}
		if(audioCursor != null)
			audioCursor.close();
		
		return task.imageFiles;
	}
	
}
