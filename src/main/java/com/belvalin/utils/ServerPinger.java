/*
 * Posts a ping form to a server and reports the one-line JSON reply through a ServerEventListener.
 * The server name and host go to onServerInfo, the change flag to onDatabaseChanged, and any
 * failure to onPingFailed with a code. start repeats the ping on its own thread every pingInterval
 * milliseconds until stop; startInBackground fires one extra ping on a PingThread. All pings share
 * pingCount, which forces a change report on the first one.
 */
package com.belvalin.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServerPinger implements Runnable {

    private String serverUrl;
    private String userName;
    private ServerEventListener listener;
    private Thread thread;
    /**
     * Thirty seconds by default; setPingInterval takes effect from the next sleep.
     */
    private long pingInterval = 30 * 1000;
    private long pingCount = 0;
    private boolean stopped;


    public ServerPinger(String url, String userName, ServerEventListener listener) {
        serverUrl = url;
        this.userName = userName;
        this.listener = listener;
    }


    //returns the host part of the server url.
    private String getHost() {
        String s = serverUrl.substring(0, serverUrl.length() - 1);
        int index = s.lastIndexOf("/");
        String ipPort = s.substring(index + 1);
        int portIndex = ipPort.indexOf(":");
        // a url without a port is all host
        return portIndex < 0 ? ipPort : ipPort.substring(0, portIndex);
    }



    /**
     * Always returns null, and results reach callers only through the listener. Code 6 is sent
     * when the reply has no first line; code 5 is sent for a null response, protocol or IO errors,
     * and unparseable JSON.
     */
    protected String doPing(Void... param) {

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(serverUrl + "/ping.html");
        String result = null;

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("cmd", "ping.html"));
            nameValuePairs.add(new BasicNameValuePair("user_name", userName));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = client.execute(post);

            if (response != null) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                // Only the first line of the body is read, so the JSON must fit on one line.
                result = reader.readLine();
                Log.e("ping response", String.valueOf(result));

                if (result != null) {

                    try {

                        JSONObject object = new JSONObject(result);

                        if (object != null) {

                            String serverName = "";
                            
                            if (object.has("server_name")) {
                                serverName = object.getString("server_name");
                            }

                            // getString throws when db_changed is missing; that lands in the catch
                            // below and reports code 5.
                            String changed = object.getString("db_changed");

                            // the first ping always reports a change
                            if ((!TextUtils.isEmpty(changed) && changed.toLowerCase().equals("true") || pingCount == 0) && listener != null) {
                                listener.onDatabaseChanged();
                            }

                            listener.onServerInfo(serverName, getHost());
                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();
                        if (listener != null) {
                            listener.onPingFailed(5);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onPingFailed(6);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onPingFailed(5);
                }
            }

        } catch (ClientProtocolException pEx) {

            if (listener != null) {
                listener.onPingFailed(5);
            }

        } catch (IOException ioex) {

            ioex.printStackTrace();
            if (listener != null) {
                listener.onPingFailed(5);
            }
        }
        // Reached after success and after each handled failure, so the client's connections are
        // released either way.
        client.getConnectionManager().shutdown();

        // The count also rises after a failure, so only the first attempt, successful or not, gets
        // the forced change report.
        pingCount++;

        return null;
    }



    public void setPingInterval(long interval) {
        this.pingInterval = interval;
    }



    public boolean start() {

        // A second start while running returns false; once stop clears the thread, the pinger can
        // be started again.
        if (thread == null) {
            stopped = false;
            thread = new Thread(this);
            thread.start();
            return true;
        } else {
            return false;
        }
    }



    public void stop() {

        // The interrupt wakes the loop from its sleep, and the stopped flag ends it before the
        // next ping.
        stopped = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }



    public void startInBackground() {
        Thread t = new PingThread(this);
        t.start();
    }



    @Override
    public void run() {

        while (!stopped) {

            doPing();

            try {
                // The interrupt from stop ends this sleep early with an exception that is only
                // logged.
                Thread.sleep(pingInterval);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
