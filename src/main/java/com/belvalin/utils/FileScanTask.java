/*
 * Runs a one-shot background scan that collects installed apps and MediaStore images, videos and
 * audio into four public lists. AsyncTask drives it in order: onPreExecute shows the progress bar,
 * calls onScanStarted and clears the media lists on the UI thread. doInBackground runs scanAll,
 * which fills appFiles and then lets MediaStoreScanner fill the media lists. onPostExecute hides
 * the bar, calls onScanFinished and sets finished, and listeners then read the results from the
 * lists themselves.
 */
package com.belvalin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;

import com.belvalin.data.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class FileScanTask extends AsyncTask<String, Void, Void>{
	
	// Maps a file extension to its media type: 1 image, 2 video, 3 audio
	public static final Hashtable extensionTypes = new Hashtable();
	static {
		
		// Lookups use the exact extension string; an extension found in more than one list keeps
		// the type of the last loop that put it, so audio wins over video and video over image.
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
	private final ScanListener listener;
	
	private final String[] extensions;
	final String rootPath;
	final Context context;
	
	// Data lists
	public final List<FileInfo> musicFiles = new ArrayList<FileInfo> ();
	public final List<FileInfo> videoFiles = new ArrayList<FileInfo> ();
	public final List<FileInfo> imageFiles = new ArrayList<FileInfo> ();
	public final List<FileInfo> appFiles = new ArrayList<FileInfo> ();
	
	private Handler handler;
	
	private boolean finished;
	
	// Scanners
	private MediaStoreScanner mediaScanner;
	
	private final ProgressBar progressBar;
	
	
	public FileScanTask(Context context, String rootPath, String[] extensions, ScanListener listener, ProgressBar progressBar, short type){
		this.rootPath = rootPath;
		this.context = context;
		this.extensions = extensions;
		this.listener = listener;
		// rootPath and context must be set first, because the scanner copies task.rootPath in its
		// constructor and reads task.context when scanning.
		this.mediaScanner = new MediaStoreScanner(this);
		this.progressBar = progressBar;
		this.handler = new Handler();
	}
	
	/**
	 * APKs under /system/ are skipped, a failing package is printed and skipped, and the list is
	 * sorted by label at the end.
	 */
	private void loadInstalledApps(){
		List<ApplicationInfo> packages;
        PackageManager pm = context.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        
        for (ApplicationInfo packageInfo : packages) {
        	try{
        		if(packageInfo.sourceDir.startsWith("/system/"))
        			continue;
        		FileInfo item = new FileInfo();
    			item.packageName = packageInfo.packageName;
    			item.name = (String) pm.getApplicationLabel(packageInfo);
    			item.path = packageInfo.sourceDir;
    			item.isApp = true;
    			try{
	    			item.version = pm.getPackageInfo(item.packageName, 0).versionName;
    			} catch(PackageManager.NameNotFoundException e){
    				item.version = "";
    			}
    			item.size = (new File(item.path)).length()/1024.0; // In KB
    			item.isHidden = false;
    			appFiles.add(item);
        	} catch(Exception e){
        		e.printStackTrace();
        	}
        }
        Collections.sort(appFiles, new AppNameComparator(this));
        
	}
	
	protected Void scanAll(String... params) {
		
		Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
		
		loadInstalledApps();
		mediaScanner.scan();
		
		return null;
	}
	
	protected void onScanComplete(Void result) {
		
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
		
		if(listener != null){
			// The listener gets null rather than a list; the results stay in the public list
			// fields.
			listener.onScanFinished(null);
		}
		
		finished = true;
		
	}
	
	@Override
	protected Void doInBackground(String... params) {
		return scanAll(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onScanComplete(result);
	}
	
	@Override
	protected void onPreExecute() {
		
		if(progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		
		if(listener != null){
			listener.onScanStarted();
		}
		
		imageFiles.clear();
		videoFiles.clear();
		musicFiles.clear();
		
		finished = false;
	}

}
