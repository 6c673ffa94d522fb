/*
 * Describes a peer machine by name and IP, with flags for its state in a list. Only name, ip,
 * lastSeen, connected and hidden cross a Parcel, in the same order in writeToParcel and the Parcel
 * constructor; online, visible, position and checked come back with default values.
 */
package com.belvalin.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendInfo implements Parcelable {

	/**
	 * Parcelable requires this static CREATOR; it rebuilds objects through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new FriendInfoCreator();
	private boolean online;
	private String name;
	private String ip;
	private long lastSeen;
	private boolean connected;
	private boolean visible;
	private int position;
	private boolean hidden;
	// true for a peer that came from a browser
	private boolean checked;
	
	
	/**
	 * Package-private so that FriendInfoCreator can call it; it must read fields in the order
	 * writeToParcel writes them.
	 */
	FriendInfo(Parcel in) {
		this.name = in.readString();
		this.ip = in.readString();
		this.lastSeen = in.readLong();
		this.connected = in.readByte()==1;
		this.hidden = in.readByte()==1;

	}
	
	public FriendInfo() {
		
	}
	
	/**
	 * online, visible and checked start false.
	 */
	public FriendInfo(String name, String ip, long lastSeen,boolean connected) {
		this.name = name;
		this.ip = ip;
		this.lastSeen = lastSeen;
		this.connected = connected;
		this.hidden = false;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int describeContents() {		
		return 0;
	}

	/**
	 * flags is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.ip);
		dest.writeLong(this.lastSeen);
		dest.writeByte((byte) (this.connected ? 1 : 0));
		dest.writeByte((byte) (this.hidden ? 1 : 0));
		
	}

	public void setOnline(boolean online2) {
		this.online = online2;		
	}

	public void setName(String name2) {
		this.name = name2;		
	}

	public boolean isOnline() {
		
		return online;
	}

	public void setIp(String ip) {
		this.ip = ip;		
	}

	public void setHidden(boolean hidden2) {
		this.hidden = hidden2;		
	}
	
	public boolean isHidden(){
		return hidden;
	}

	public String getName() {
		return name;
	}

	public void setVisible(boolean visible2) {
		this.visible = visible2;		
	}

	public String getIp() {
		return ip;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setChecked(boolean checked2) {
		this.checked = checked2;
	}

	public boolean isChecked() {
		return checked;
	}
}
