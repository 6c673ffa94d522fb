/*
 * Receives the FileInfo whose select button was tapped in the list.
 */
package com.belvalin.utils;

import com.belvalin.data.FileInfo;

public interface OnFileSelectedListener {
	
	public void onFileSelected(FileInfo fileInfo);

}
