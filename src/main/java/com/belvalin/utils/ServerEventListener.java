/*
 * Callbacks that ServerPinger uses to report ping failures, server details and database changes.
 */
package com.belvalin.utils;

public interface ServerEventListener {

    void onPingFailed(int code);

    void onServerInfo(String serverName, String ipAddr);

    void onDatabaseChanged();
}
