/*
 * Shows a high-priority notification telling the user that a named sender has shared content;
 * tapping it opens ReceiveActivity with the share's web address. Notification ids are kept per web
 * address in the service's notificationIds map. A later share from the same address therefore
 * updates the existing notification instead of adding another.
 */
package com.belvalin.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belvalin.shareall.R;
import com.belvalin.shareall.ReceiveActivity;

import java.util.Random;

class NewShareNotifier implements Runnable {

    final ServerDemo server;
    final String webAddress;
    final String senderName;



    NewShareNotifier(final ServerDemo server, String webAddress, String senderName) {
        this.server = server;
        this.webAddress = webAddress;
        this.senderName = senderName;
    }



    @Override
    public void run() {
        Intent intent = new Intent(server, ReceiveActivity.class);
        intent.putExtra("web_address", webAddress);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // one notification id per web address, so repeated shares replace each other
        Random r = new Random();
        // nextInt(500) gives 0 to 499, so ids run from 15 to 514; for example, a draw of 0 gives
        // id 15.
        int rNo = r.nextInt(500) + 15;
        int notiId = 0;

        if (!server.notificationIds.containsKey(webAddress)) {
            server.notificationIds.put(webAddress, rNo);
            notiId = rNo;
        } else {

            notiId = server.notificationIds.get(webAddress);
        }

        // The id is also the request code, so with FLAG_UPDATE_CURRENT a repeat for the same
        // address updates the extras of the existing PendingIntent instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(server, notiId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String bigText = senderName + " has shared some contents with you. Click on notification to receive.";

        Notification noti = new NotificationCompat.Builder(server)
                .setContentTitle("New Share Available")
                .setTicker("New Share Available")
                .setContentText(bigText)
                .setLargeIcon(BitmapFactory.decodeResource(server.getResources(), R.drawable.ic_ims_notification_big))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_ims_notification_small)
                .build();


        NotificationManager notificationManager = (NotificationManager) server.getSystemService(Context.NOTIFICATION_SERVICE);

        // Auto-cancel removes the notification once it is tapped.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        // The priority and category fields exist only from these API levels, so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            noti.priority = Notification.PRIORITY_HIGH;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noti.category = "msg";
        }

        noti.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager.notify(notiId, noti);
    }
}
