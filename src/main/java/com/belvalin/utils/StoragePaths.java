/*
 * Resolved once at class load; the trailing slash lets callers append a file name directly.
 */
package com.belvalin.utils;

import android.os.Environment;

public class StoragePaths {
	
	public final static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";

}
