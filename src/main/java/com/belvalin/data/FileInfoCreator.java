/*
 * Builds FileInfo objects from a Parcel and makes sized arrays for them, as Parcelable requires;
 * the raw interface methods forward to the typed ones.
 */
package com.belvalin.data;

import android.os.Parcel;
import android.os.Parcelable;

final class FileInfoCreator implements Parcelable.Creator {
	
	public FileInfo readFileInfo(Parcel in) {
		return new FileInfo().readFromParcel(in);
	}

	public FileInfo[] newFileInfoArray(int size) {
		return new FileInfo[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFileInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newFileInfoArray(size);
	}

}
