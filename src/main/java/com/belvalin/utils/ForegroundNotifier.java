/*
 * Builds the ongoing notification that keeps the service in the foreground. It shows either the
 * local web address or "offline", depending on the flag given at construction. Tapping it reopens
 * the splash activity as the launcher entry.
 */
package com.belvalin.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.belvalin.shareall.R;
import com.belvalin.shareall.SplashScreen2;

class ForegroundNotifier implements Runnable{
    
    
    final ServerDemo server;
    final boolean online;
    
    
    
    ForegroundNotifier(ServerDemo server, boolean online){
        this.server = server;
        this.online = online;
    }
    
    
    
    
    @Override
    public void run() {
        
        Intent intent = new Intent();
        intent.setClass(server, SplashScreen2.class);
        // NEW_TASK is needed because the intent starts from a service; MAIN and LAUNCHER make it
        // match the launcher entry so an existing task comes forward, and SINGLE_TOP reuses the
        // activity if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pIntent = PendingIntent.getActivity(server, 0, intent, 0);

        Bitmap bgBmp = BitmapFactory.decodeResource(server.getResources(), R.drawable.ic_launcher);
        // The shown address is built from the device's local IP followed by port 8089.
        String address = online ? "http://" + FileShareUtils.getLocalIpAddress(server) + ":8089" : "offline";
        Notification notification = new NotificationCompat.Builder(server)
            .setContentTitle("ShareAll")
            .setTicker("ShareAll")
            .setContentText(address)
            .setLargeIcon(Bitmap.createScaledBitmap(bgBmp, 128, 128, false))
            .setContentIntent(pIntent)
            .setSmallIcon(R.drawable.ic_launcher_small)
            .setOngoing(true)
            .build();
                
        // Android replaces a notification posted again under the same id, so rerunning this with
        // the other flag updates the same entry.
        server.startForeground(4210, notification);
    }
}
