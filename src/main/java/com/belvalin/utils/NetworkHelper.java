/*
 * Static checks of the device's Wi-Fi state. One reports whether the hotspot is on, through a
 * reflective call on WifiManager; the others report whether a Wi-Fi network is connected.
 */
package com.belvalin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class NetworkHelper {

    public static int WIFI_AP_STATE_DISABLING = 10;
    public static int WIFI_AP_STATE_DISABLED = 11;
    public static int WIFI_AP_STATE_ENABLING = 12;
    public static int WIFI_AP_STATE_ENABLED = 13;
    public static int WIFI_AP_STATE_FAILED = 14;



    public static boolean isHotspotEnabled(Context context) {
        WifiManager wifi            = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Method      wifiManagerMethods[] = wifi.getClass().getDeclaredMethods();
        // Stays false when the method is not found or the call fails, so such a device reports the
        // hotspot as off.
        boolean     hotspotEnabled  = false;

        // isWifiApEnabled is hidden, so it is looked up by reflection
        for(Method m : wifiManagerMethods){
            if(m.getName().equals("isWifiApEnabled")){
                try{
                    hotspotEnabled  =  (Boolean) m.invoke(wifi);
                }catch(Exception e){e.printStackTrace();}
            }
        }

        return hotspotEnabled;
    }



    public static boolean isWifiConnected(ConnectivityManager connManager) {
        NetworkInfo wifiInfo        = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device with no Wi-Fi network entry gets null here, which counts as not connected.
        return wifiInfo == null ? false : wifiInfo.isConnected();
    }



    public static boolean isWifiConnectedNow(Context context) {
        // Convenience form that fetches the ConnectivityManager from the given context.
        return isWifiConnected((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }
}
