/*
 * Answers LAN discovery requests and reports the devices that sent them. The worker loop in doWork
 * blocks on a socket bound to UDP port 8091 and splits each datagram on "@". For a valid "RTM"
 * request, it replies from the broadcast socket with an "IMH" message giving this device's name,
 * local address and port 8089. It then posts the sender as a FriendInfo through the handler.
 * sendBroadcast sends raw bytes to the subnet broadcast address on that same port 8091. stop
 * closes both sockets and releases the wake lock.
 */
package com.belvalin.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.belvalin.data.FriendInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;

/**
 * Listens for multicast discovery requests from other devices and answers them.
 */
public class MulticastManager extends BackgroundWorker{

	private WifiManager wifiManager;
	private MulticastSocket multicastSocket;

	private DatagramSocket broadcastSocket;
	private AppPreferences identity;
	private final Context context;
	FriendInfoListener listener;
	
    /**
     * Partial wake lock that keeps the CPU running while a single received datagram is handled;
     * doWork acquires it after each receive and releases it in finally.
     */
    private PowerManager.WakeLock wakeLock = null;
	private int mode = 0;
	/**
	 * Created with no looper argument, so it is tied to the looper of the thread that constructs
	 * the manager, and FriendAddTask runs on that thread.
	 */
	private Handler  handler = new Handler();
	
	public MulticastManager(Context context) throws IOException{
		this.context = context; 
		this.identity = new AppPreferences(context);
		this.broadcastSocket = new DatagramSocket();
		this.broadcastSocket.setBroadcast(true);
		// Bound to 8091, the port sendBroadcast targets, so requests broadcast by peers arrive
		// here.
		this.multicastSocket = new MulticastSocket(8091);
		
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);		
	    final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SHAREALL_SERVICE");
	}

	public void stop() {
		stopWorker();
		
		// interrupt the multicast socket to allow the worker to stop
		if (multicastSocket != null && !multicastSocket.isClosed()) {
			multicastSocket.close();
			multicastSocket = null;
		}
		
		if (broadcastSocket != null && !broadcastSocket.isClosed()) {
			broadcastSocket.close();
			broadcastSocket = null;
		}
		
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	
	public void setMode( int mode) {
		this.mode = mode;
	}

	public void setListener(FriendInfoListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Function sends the given message to the broadcast address of the subnet.
	 * 
	 * @param message the bytes to send
	 */
	public void sendBroadcast( byte[] message) {
		
		if (broadcastSocket == null || broadcastSocket.isClosed()) {
			Log.e("Broadcast status: ", "Failed to send broadcast");
			return;
		}
		try {
			// The broadcast address is looked up on every call, so the current network is used
			// each time.
			String address = FileShareUtils.getBroadcastAddress(context).getHostAddress();
			DatagramPacket datagram = new DatagramPacket(message, 
					message.length, InetAddress.getByName(address), 8091);   

			broadcastSocket.send(datagram);
			Log.e("Broadcast status:", "Sent to "+ address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doWork() {
		
		// One buffer is reused for every datagram; anything past 4096 bytes is cut off, and
		// copyOfRange keeps only the bytes actually received.
		byte[] buffer = new byte[4096];
		
        while (!stopped) {
            DatagramPacket dgram = new DatagramPacket(buffer, buffer.length);
            
            try {
                multicastSocket.receive(dgram); // Blocks until a datagram is received
                
                if (wakeLock != null && !wakeLock.isHeld()) {
                	wakeLock.acquire();
                }
                byte[] message = Arrays.copyOfRange(dgram.getData(), 0, dgram.getLength());
                
                String remoteIP = dgram.getAddress().getHostAddress();
                Log.e("multicast", "multicast received from "+remoteIP+" "+ new String(message));
                
                // Expected request form is "RTM@<name>@<ip>@<position>@<port>", giving five
                // tokens; other prefixes or fewer tokens are ignored.
                String[] tokens = new String(message).split("@");

                if (tokens.length > 0 ) {
                	if (tokens[0].equals("RTM") && tokens.length >= 5) {
                		
                		String friendName = tokens[1];
                		String friendIP = tokens[2];
                		// A non-numeric position or port throws NumberFormatException, which the
                		// catch below logs before moving on to the next datagram.
                		int friendPosition = Integer.parseInt(tokens[3]);
                		int friendPort = Integer.parseInt(tokens[4]);
                		if (friendPort < 0 || friendPort > 0xFFFF) {
                			Log.e("Multicast manager", "invalid port");
                			continue;
                		}

    					String localAddress = FileShareUtils.getLocalIpAddress(context);
    					
    					// Skips requests that carry this device's own address, such as its own
    					// broadcast echoed back, and skips all requests while the local address is
    					// unknown.
    					if (localAddress == null || localAddress.equals(friendIP)) {
    						Log.e("Multicast manager", "from me");
    						continue;
    					}
    					
                		Log.e("rmcast", friendName +  ":"+ friendIP +":"+friendPosition );
                		
                		String answerForRTMRequest = "IMH@" 
                				+ identity.getDeviceName()
                				+ "@"
                				+ localAddress
                				+ "@8089";
                		
        				byte[] msg = answerForRTMRequest.getBytes();
    					DatagramPacket datagram = new DatagramPacket(msg, 
    							msg.length, InetAddress.getByName(remoteIP),friendPort);
        				broadcastSocket.send(datagram);
        				Log.e("send to: ", "ip: "+friendIP+":"+friendPort);
        				
        				// No FriendInfo is built without a listener, but the reply above is sent
        				// in either case.
        				if (listener != null) {
							FriendInfo user = new FriendInfo();
							user.setName(tokens[1]);
							user.setIp(tokens[2]);
							user.setPosition(Integer.parseInt(tokens[3]));
							user.setChecked(false);
							user.setVisible(true);
	
	        				handler.post(new FriendAddTask(this,user));
                		}
                				
                	} 
                }  
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                Log.e("Multicast manager", "malformed request");
            } finally {
            	// Runs after every datagram, including skipped and failed ones, so the lock is
            	// never held while waiting in receive.
            	if (wakeLock != null && wakeLock.isHeld()) {
            		wakeLock.release();
				}
            }
        }
        Log.e("multicast manager ", "exit");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Releases the sockets and the wake lock if the object is collected without an explicit
		// stop.
		stop();
	}
}
