/*
 * Loads app icons for ImageLoader. A url ending in .apk is read as an APK file, and any other url
 * is taken as an installed package name. A failure gives null, and an OutOfMemoryError also
 * empties the shared cache first.
 */
package com.belvalin.imageloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.belvalin.utils.FileShareUtils;

public class AppIconLoader extends ImageLoader {
	
	private final Context context;

	public AppIconLoader(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected Bitmap getBitmap(String url) {
		Bitmap resized = null;
		if(url.endsWith(".apk")){
			resized = FileShareUtils.getApkIcon(context, url);
		}else{
		try {
            resized = FileShareUtils.drawableToBitmap(context.getPackageManager().getApplicationIcon(url));
        } catch (PackageManager.NameNotFoundException e) {
        	// package is not installed: no icon
        } catch (Throwable ex){
             ex.printStackTrace();
             if(ex instanceof OutOfMemoryError)
                 cache.clear();
             return null;
        }
		}
		return resized;
	}

}
