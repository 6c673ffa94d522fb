/*
 * Describes a file, media item or app entry and passes between components as a Parcelable. A
 * Parcel holds values without names, so writeToParcel and readFromParcel must keep the same field
 * order; a new field has to go in the same place in both. icon is never written, so it comes back
 * null after a round trip. DatabaseHelper fills the stored columns but not ipAddress or
 * computerName.
 */
package com.belvalin.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {
	public String name;
	public double size;
	public String path;
	public int itemCount;
	public boolean isFile;
	public boolean isMusic;
	public boolean isVideo;
	public boolean isImage;
	public boolean isApp;
	public boolean isSelected;
	public Drawable icon;
	public boolean isHidden;
	public long modifiedTime=0;
	public int rank = 0;
	public int priority = 0;
	public String extension;
	public long createdTime;
	public boolean checked;
	public String packageName;
	public String version;
	public String ipAddress;
	public String computerName;
	
	/**
	 * Parcelable requires this static CREATOR field; it rebuilds each instance through
	 * readFromParcel.
	 */
	public static final Parcelable.Creator CREATOR = new FileInfoCreator();
	
	public int describeContents() {		
		return 0;
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes, with each boolean as a byte where 1 means
	 * true. Returns this so the creator can build and fill an object in one expression.
	 */
	final FileInfo readFromParcel(Parcel in) { 
		
		this.name = in.readString();
		this.path = in.readString();
		this.size = in.readDouble();
		this.itemCount = in.readInt();
		this.modifiedTime = in.readLong();
		this.isFile = in.readByte() == 1;
		this.isMusic = in.readByte() == 1;
		this.isVideo = in.readByte() == 1;
		this.isImage = in.readByte() == 1;
		this.isApp = in.readByte() == 1;
		this.isSelected = in.readByte()==1;
		this.isHidden = in.readByte() ==1;
		this.extension = in.readString();
		this.packageName = in.readString();
		this.version = in.readString();
		this.priority = in.readInt();
		this.rank = in.readInt();
		this.createdTime = in.readLong();
		this.ipAddress = in.readString();
		this.computerName = in.readString();
		this.checked = in.readByte()==1;
		
		return this;
	}

	/**
	 * flags is ignored; the field order here is the format that readFromParcel expects.
	 */
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeString(this.name);
		out.writeString(this.path);
		out.writeDouble(this.size);
		out.writeInt(this.itemCount);
		out.writeLong(this.modifiedTime);
		out.writeByte((byte) (this.isFile ? 1 : 0));
		out.writeByte((byte) (this.isMusic ? 1 : 0));
		out.writeByte((byte) (this.isVideo ? 1 : 0));
		out.writeByte((byte) (this.isImage ? 1 : 0));
		out.writeByte((byte) (this.isApp ? 1 : 0));
		out.writeByte((byte) (this.isSelected ? 1 : 0));
		out.writeByte((byte) (this.isHidden ? 1 : 0));
		out.writeString(this.extension);
		out.writeString(this.packageName);
		out.writeString(this.version);
		out.writeInt(this.priority);
		out.writeInt(this.rank);
		out.writeLong(this.createdTime);
		out.writeString(this.ipAddress);
		out.writeString(this.computerName);
		out.writeByte((byte) (this.checked ? 1 : 0));
		
	}

}
