/*
 * Listens for UDP messages on port 8072 and turns them into service calls. A share announcement
 * goes to notifyNewShare and gets an "OK" reply, and a presence message becomes a FriendInfo that
 * is passed to registerFriend. A partial wake lock is held only while one received packet is
 * handled. stopWorker closes the socket, which unblocks the pending receive so the loop can end.
 */
package com.belvalin.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.belvalin.data.FriendInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class DatagramReceiver extends BackgroundWorker {

    private DatagramSocket socket;
    final ServerDemo server;
    private PowerManager.WakeLock wakeLock;



    public DatagramReceiver(final ServerDemo server) {
        super();
        this.server = server;
        this.wakeLock = ((PowerManager) server.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SHAREALL_SERVICE");

        try {
            // If binding fails the socket stays null, and doWork returns at once without receiving
            // anything.
            this.socket = new DatagramSocket(8072, InetAddress.getByName("0.0.0.0"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    public void doWork() {

        // One buffer is reused for every packet; only the first getLength bytes of each receive
        // are decoded.
        byte[] buffer = new byte[4096];


        while (!stopped) {

            if (socket == null || socket.isClosed()) {
                break;
            }

            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            String[] datas = null;

            try {

                // Blocks until a datagram arrives; closing the socket from stopWorker makes this
                // throw, and the catch lets the loop recheck its exit test.
                socket.receive(packet);

                if (wakeLock != null && !wakeLock.isHeld()) {
                    wakeLock.acquire();
                }

                // messages are "@"-separated: action first, then its fields
                datas = new String(packet.getData(), 0, packet.getLength()).split("@");
                Log.e("Data : ", "Received from " + packet.getAddress().getHostAddress());

                if (datas.length > 0) {

                    String act = datas[0];

                    if (act.equals("NSA")) {

                        // A message with fewer fields than are read here throws and is caught
                        // below, so it is dropped.
                        String senderName = datas[1];
                        String senderIp = datas[2];
                        server.notifyNewShare(senderName, senderIp);

                        byte[] buf = "OK".getBytes();
                        packet.setData(buf, 0, buf.length);

                        // The reply goes back to the sender's address and port, which the packet
                        // still holds from receive.
                        socket.send(packet);

                    } else if (act.equals("IMH")) {

                        FriendInfo fInfo = new FriendInfo();
                        fInfo.setName(datas[1]);
                        fInfo.setIp(datas[2]);
                        // A non-numeric position throws before registerFriend, so that friend is
                        // not registered.
                        fInfo.setPosition(Integer.parseInt(datas[3]));
                        fInfo.setChecked(false);
                        fInfo.setVisible(true);

                        server.registerFriend(fInfo);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }



    @Override
    public void stopWorker() {
        super.stopWorker();

        if (socket != null && !socket.isClosed()) {
            socket.close();
        }


        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
