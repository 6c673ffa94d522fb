/*
 * Loads installed apps, images, videos and audio in parallel and reports each category to a
 * MediaLoadListener. startLoading submits four runnables to a three-thread pool, so the fourth
 * waits for a free thread. Each runnable fills one of the public lists and posts a notifier
 * through the handler, which is created on the constructing thread so the callbacks run there.
 * createFileInfo is the shared filter and converter the media runnables use for each MediaStore
 * path.
 */
package com.belvalin.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belvalin.data.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaLoader {
	
	// Maps a file extension to its media type: 1 image, 2 video, 3 audio
	public static final Hashtable extensionTypes = new Hashtable();
	static {
		
		for(String ext : FileShareUtils.getImageExtensions()){
			extensionTypes.put(ext, (short) 1);
		}
		
		for(String ext : FileShareUtils.getVideoExtensions()){
			extensionTypes.put(ext, (short) 2);
		}
		
		for(String ext : FileShareUtils.getAudioExtensions()){
			extensionTypes.put(ext, (short) 3);
		}
		
	}
	
	// Arguments
	final MediaLoadListener listener;
	
	// Data lists
	public final List<FileInfo> audioFiles = new ArrayList<FileInfo> ();
	public final List<FileInfo> videoFiles = new ArrayList<FileInfo> ();
	public final List<FileInfo> imageFiles = new ArrayList<FileInfo> ();
	public final List<FileInfo> appFiles = new ArrayList<FileInfo> ();
	
	final Context context;
	Handler handler;
	
	private final ExecutorService executor;
	
	public MediaLoader(Context context, MediaLoadListener listener){
		this.context = context;
		this.listener = listener;
		handler = new Handler();
		executor = Executors.newFixedThreadPool(3);
	}
	
	private static String getFileExtension(String sFileName){
		if (TextUtils.isEmpty(sFileName))
            return null;
        // The dot must be neither first nor last: "a.tar.gz" gives "gz", while ".nomedia" and
        // "song." give null.
        int iPos = sFileName.lastIndexOf('.');
        if (iPos > 0 && iPos < (sFileName.length() - 1))
            return sFileName.substring(iPos + 1);
        return null;
	}
	
	static FileInfo createFileInfo(File file){

		if(file == null)
			return null;
		
		// File.length() is also 0 for a missing file, so those files are dropped too.
		if(file.length() == 0)
			return null;
		
		String extension = getFileExtension(file.getName());

		// Returning before the lookup matters because Hashtable.get throws on a null key.
		if(extension == null)
			return null;
		
		Short typeCode = (Short) extensionTypes.get(extension);
		
		if(typeCode == null)
			return null;

		FileInfo info = new FileInfo();
		
		info.name = file.getName(); 
		info.modifiedTime = file.lastModified(); 
		info.path = file.getAbsolutePath(); 
		info.isHidden = false; 
		// Bytes to KB, e.g. 2,621,440 bytes becomes 2560.0.
		info.size = file.length() / 1024.0; // In KB
		
		switch(typeCode){
		case 1:
			info.isImage = true;
			break;
		case 2:
			info.isVideo = true;
			break;
		case 3:
			info.isMusic = true;
			break;
		}
		
		return info;

	}
	
	public void startLoading(){
		executor.submit(new AppLoadRunnable(this));
		executor.submit(new ImageLoadRunnable(this));
		executor.submit(new VideoLoadRunnable(this));
		executor.submit(new AudioLoadRunnable(this));
	}
	
	/**
	 * Loads already submitted still finish; a later startLoading would be rejected by the
	 * executor.
	 */
	public void shutdown(){
		executor.shutdown();
	}
	
}
