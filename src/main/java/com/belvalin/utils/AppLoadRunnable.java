/*
 * Collects installed apps whose APK lies outside /system/ on a MediaLoader worker thread and hands
 * them to the UI side. run calls loadApps, which turns each such app into a FileInfo in the
 * loader's shared appFiles list, sorts that list by label, and then posts an AppsReadyNotifier to
 * the loader's handler.
 */
package com.belvalin.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.belvalin.data.FileInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

class AppLoadRunnable implements Runnable {
	
	final MediaLoader loader;
	
	AppLoadRunnable(MediaLoader loader){
		this.loader = loader;
	}
	
	private void loadApps(){
		Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
		List<ApplicationInfo> packages;
        PackageManager pm = loader.context.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        
        for (ApplicationInfo packageInfo : packages) {
        	// A failure on one package is printed and skipped, so the other packages still load.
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
    			loader.appFiles.add(item);
        	} catch(Exception e){
        		e.printStackTrace();
        	}
        }
        
        // Sorting happens before the post, so the listener receives the list in name order.
        Collections.sort(loader.appFiles, new AppComparator(this));
        
        if(loader.listener != null)
	        loader.handler.post(new AppsReadyNotifier(this));
        
	}

	@Override
	public void run() {
		loadApps();
	}

}
