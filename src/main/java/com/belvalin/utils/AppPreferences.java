/*
 * Stores and reads the app's user settings in a private SharedPreferences file, and each getter
 * supplies its own default when a key was never written. Every setter uses commit, so the write
 * finishes before the call returns.
 */
package com.belvalin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	
	private SharedPreferences prefs;
	private final Context context;
	
	
	public AppPreferences(final Context context){
		this.context = context;
		prefs = context.getSharedPreferences("com.simplesln.shareall.pref", Context.MODE_PRIVATE);
	}
	
	
	public String getDeviceName(){
		// Returns null until a name has been saved.
		return prefs.getString("key.device.name", null);
	}
	
	
	public void setDeviceName(final String deviceName){
		// A null name is ignored, so a saved name can be replaced but never cleared.
		if(deviceName != null)
			prefs.edit().putString("key.device.name", deviceName).commit();
	}
	
	
	public void setAllowReceive(boolean allow){
		prefs.edit().putBoolean("key.allow.receive", allow).commit();
	}
	
	
	public void setWifiSet(boolean set){
		prefs.edit().putBoolean("key.wifi.set", set).commit();
	}
	
	
	public boolean isAllowReceive(){
		return prefs.getBoolean("key.allow.receive", true);
	}
	
	
	public boolean isFirstTime(){
		return prefs.getBoolean("key.first.time", true);
	}
	
	
	public void markFirstTimeDone(){
		prefs.edit().putBoolean("key.first.time", false).commit();
	}
	
	
	public boolean isWifiSet(){
		return prefs.getBoolean("key.wifi.set", false);
	}
	

}
