/*
 * Rebuilds FriendInfo objects from a Parcel and makes sized arrays for them, as Parcelable
 * requires; the raw interface methods forward to the typed ones.
 */
package com.belvalin.data;

import android.os.Parcel;
import android.os.Parcelable;

final class FriendInfoCreator implements Parcelable.Creator {

	public FriendInfo readFriendInfo(Parcel in) {
		return new FriendInfo(in);
	}

	public FriendInfo[] newFriendInfoArray(int size) {
		return new FriendInfo[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readFriendInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newFriendInfoArray(size);
	}

}
