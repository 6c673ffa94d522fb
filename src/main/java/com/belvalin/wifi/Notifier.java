/*
 * Every platform call goes through invokeHidden. It searches WifiManager's declared methods by
 * name and argument count, invokes the first match, and returns null when nothing matches or the
 * call throws. Boolean answers then map null to false. The alias methods only forward to one
 * another.
 */
package com.belvalin.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.belvalin.utils.AppPreferences;

import java.lang.reflect.Method;

/**
 * Manages this phone's hotspot (the group) over WifiManager. The hotspot calls are hidden, so
 * they are looked up by reflection; where the platform lacks one, it gives false or null.
 */
public class Notifier {

	private final Context context;
	private final WifiManager wifiManager;

	public Notifier(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	public boolean isWifiApEnabled() {
		Object enabled = invokeHidden("isWifiApEnabled");
		return enabled == null ? false : (Boolean) enabled;
	}

	public boolean isHotspotEnabled() {
		return isWifiApEnabled();
	}

	/**
	 * Wi-Fi is switched off before the hotspot goes on, as the phone cannot run both.
	 */
	public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
		if (enabled)
			wifiManager.setWifiEnabled(false);
		Object done = invokeHidden("setWifiApEnabled", wifiConfig, enabled);
		if (done == null) {
			// Android 8 and later have no setWifiApEnabled: their hidden soft AP calls take its part.
			if (enabled)
				invokeHidden("setWifiApConfiguration", wifiConfig);
			// The fallback result is the soft AP call's answer. If those calls are missing too, it
			// becomes false through the null check below.
			done = enabled ? invokeHidden("startSoftAp", wifiConfig) : invokeHidden("stopSoftAp");
		}
		return done == null ? false : (Boolean) done;
	}

	public boolean disableWifiAp() {
		return setWifiApEnabled(getWifiApConfiguration(), false);
	}

	public boolean disableHotspot() {
		return disableWifiAp();
	}

	public WifiConfiguration getWifiApConfiguration() {
		return (WifiConfiguration) invokeHidden("getWifiApConfiguration");
	}

	public WifiConfiguration getConfiguration() {
		return getWifiApConfiguration();
	}

	/**
	 * The group name: the device name followed by "@ShareAll".
	 */
	public String getSsid() {
		// Reads the stored device name on every call, so a renamed device gives a new name at
		// once.
		return new AppPreferences(context).getDeviceName() + "@ShareAll";
	}

	private Object invokeHidden(String name, Object... args) {
		for (Method m : wifiManager.getClass().getDeclaredMethods()) {
			// Matching counts parameters and ignores their types. An invocation that throws is
			// logged, and the search goes on to later methods.
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					return m.invoke(wifiManager, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
