/*
 * Receives the device search's progress: changes in the friend count and the end of each round.
 */
package com.belvalin.utils;

/**
 * ServerController calls both methods on the UI thread.
 */
public interface DeviceListener {

	void onDeviceCountChanged(int count);

	void onDeviceSearchFinished();
}
