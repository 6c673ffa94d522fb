package com.belvalin.data;

import android.net.wifi.ScanResult;

/**
 * One Wi-Fi scan entry: names, joinable flag and the raw ScanResult.
 */
public class WifiNetwork {	

    public String ssid;
    public ScanResult scanResult;
    public String bssid;
    public boolean joinable;
	

}
