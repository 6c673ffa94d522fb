/*
 * Asks the Wi-Fi manager to start a scan; ScanResultReceiver handles the results when the
 * scan-results broadcast arrives.
 */
package com.belvalin.shareall;

class StartScanRunnable implements Runnable {
    final NetworkSwitchActivity activity;

    StartScanRunnable(NetworkSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.wifiApManager.getWifiManager().startScan();
    }
}
