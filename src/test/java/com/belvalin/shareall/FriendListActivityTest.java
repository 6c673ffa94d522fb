/*
 * Each test opens FriendListActivity through open(). On the first call, open() names the device,
 * creates the real ServerDemo and binds it. The test then talks to the app from outside: HTTP GETs
 * play a browser, and a DatagramSocket plays another phone. Background threads answer
 * asynchronously, so waitFor polls while idling the main looper and fails after ten seconds.
 * close() tears down the activity, service, socket and any interface made by wlan(), in that
 * order.
 */
package com.belvalin.shareall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.AppTestRunner;
import com.belvalin.data.FileInfo;
import com.belvalin.data.ShareEntry;
import com.belvalin.utils.AppPreferences;
import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.ServerDemo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The friend list over real HTTP (8089) and UDP (8072, 8091) on 127.0.0.1. MulticastManager answers
 * RTM only while the phone has an address of its own, which the app takes from a wlan* interface:
 * those tests add wlan0 (a veth pair, 192.0.2.1 from the documentation range) to the private network
 * namespace they run in (.ci/test) and delete it afterwards.
 */
@RunWith(AppTestRunner.class)
public class FriendListActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	ServiceController<ServerDemo> server;
	ActivityController<FriendListActivity> screen;
	DatagramSocket peer;
	/**
	 * Set right after the veth pair is created, so close() deletes it even when a later ip command
	 * fails.
	 */
	boolean madeWlan;

	@After
	public void close() throws Exception {
		if (screen != null) screen.destroy();
		if (server != null) server.destroy();
		if (peer != null) peer.close();
		if (madeWlan) ip("link del wlan0");
	}

	FriendListActivity open(Intent intent) {
		// A second open() in one test replaces the screen but reuses the running server.
		if (screen != null) screen.destroy();
		if (server == null) {
			// Set before the service is created; this is the name the IMH answers are matched
			// against.
			new AppPreferences(app).setDeviceName("MyPhone");
			server = Robolectric.buildService(ServerDemo.class).create();
			// Later bindService calls for ServerDemo receive this binder, so the activity talks to
			// the same instance.
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServerDemo.class), server.get().onBind(null));
		}
		screen = Robolectric.buildActivity(FriendListActivity.class, intent.setClass(app, FriendListActivity.class)).setup();
		// Runs tasks that setup left on the main looper before the test reads views.
		idle();
		return screen.get();
	}

	static Intent items(String... paths) {
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		for (String p : paths) {
			FileInfo f = new FileInfo();
			f.path = p;
			// The name is the text after the last '/', so /sdcard/a.jpg gives a.jpg. A path
			// without '/' is kept whole, because lastIndexOf gives -1.
			f.name = p.substring(p.lastIndexOf('/') + 1);
			f.isImage = true;
			list.add(f);
		}
		return new Intent().putParcelableArrayListExtra("shared_data", list);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Gives up after ten seconds. The condition is checked before sleeping, so one that is
		// already true returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			// Idling after each sleep delivers results that background threads posted to the main
			// looper.
			idle();
		}
	}

	static String get(String path, boolean fromPage) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
		// fromPage adds the header that an XMLHttpRequest sends; every call in this class passes
		// true.
		if (fromPage) c.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes());
		}
	}

	DatagramSocket peer() throws Exception {
		// Bound to an ephemeral loopback port, created once per test and reused. RTM messages name
		// this port as the place for answers.
		if (peer == null) peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		return peer;
	}

	void send(String message, int port) throws Exception {
		byte[] b = message.getBytes();
		peer().send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), port));
	}

	String receive() throws Exception {
		DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
		// receive() expects peer to exist already. Each call waits four seconds and then throws
		// SocketTimeoutException, which fails the test.
		peer.setSoTimeout(4000);
		peer.receive(p);
		return new String(p.getData(), 0, p.getLength());
	}

	static GridView grid(FriendListActivity a) {
		return (GridView) a.findViewById(R.id.gridview);
	}

	/** Position of the tile with this name, or -1. */
	static int tile(FriendListActivity a, String name) {
		for (int i = 0; i < grid(a).getAdapter().getCount(); i++) {
			// Matches on ShareEntry.id. Tests compare the result with > 0 because position 0 holds
			// the share tile.
			if (name.equals(((ShareEntry) grid(a).getAdapter().getItem(i)).id)) return i;
		}
		return -1;
	}

	static int icon(FriendListActivity a, int position) {
		// Builds a fresh view for the position through the adapter instead of reading what the
		// grid shows.
		ImageView icon = (ImageView) grid(a).getAdapter().getView(position, null, grid(a)).findViewById(R.id.icon);
		// Robolectric records which resource a drawable came from, so icons compare against
		// R.drawable ids.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	static void tap(FriendListActivity a, int position) {
		grid(a).performItemClick(null, position, position);
	}

	static AlertDialog result() throws Exception {
		// Progress dialogs are skipped, so this waits for the alert that reports the outcome.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String progressText(FriendListActivity a) {
		return ((TextView) a.findViewById(R.id.progressText)).getText().toString();
	}

	/** The app's own address: an existing wlan/ap interface, or a wlan0 made here. */
	void wlan() throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			// Any existing wlan* or ap* interface is enough, and then nothing is created.
			if (n.getName().startsWith("wlan") || n.getName().startsWith("ap")) return;
			names.add(n.getName());
		}
		// Fails unless lo is the only interface, so nothing is ever added outside the isolated
		// namespace.
		assertEquals("a private network namespace with only lo is needed", Arrays.asList("lo"), names);
		ip("link add wlan0 type veth peer name vwlan0");
		madeWlan = true;
		// brd + derives the broadcast address from the /24 prefix.
		ip("addr add 192.0.2.1/24 brd + dev wlan0");
		// Both ends are brought up, since a veth end has no carrier until its peer is up.
		ip("link set vwlan0 up");
		ip("link set wlan0 up");
	}

	static void ip(String args) throws Exception {
		// Arguments are split on single spaces, so none may contain a space; the command's output
		// goes to the test's own.
		Process p = new ProcessBuilder(("ip " + args).split(" ")).inheritIO().start();
		assertEquals("ip " + args, 0, p.waitFor());
	}

	@Test
	public void browsersAndPhonesShowAsTilesWithTheirCount() throws Exception {
		FriendListActivity a = open(items("/sdcard/a.jpg"));
		// Without wlan() the app has no address of its own, so the placeholder shows.
		assertEquals("http://0.0.0.0", ((TextView) a.findViewById(R.id.server_address)).getText().toString());
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.progress).getVisibility());
		// The search rounds end with no device.
		waitFor(() -> progressText(a).equals("no device found"));
		assertEquals(android.view.View.GONE, a.findViewById(R.id.progress).getVisibility());
		// Only the share tile is left when no device answered.
		assertEquals(1, grid(a).getAdapter().getCount());

		get("ping.html?user_name=Browser", true);
		// An IMH sent to port 8072 plays a phone answering the search, while the ping above
		// registers a browser over HTTP.
		send("IMH@Phone@127.0.0.2@8089", 8072);
		waitFor(() -> tile(a, "Browser") > 0 && tile(a, "Phone") > 0);
		assertEquals(R.drawable.ic_btn_share, icon(a, 0));
		assertEquals(R.drawable.ic_web, icon(a, tile(a, "Browser")));
		assertEquals(R.drawable.ic_phone, icon(a, tile(a, "Phone")));
		assertEquals("2 device found", progressText(a));
	}

	@Test
	public void hotspotWithNoAddressYetShowsItsNameAndNoAddress() throws Exception {
		FriendListActivity a = open(items("/sdcard/a.jpg"));
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "Bob@ShareAll";
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiApConfiguration(config);
		app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
		// Advances the looper far enough for the update that the receiver scheduled to run.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertEquals("Bob@ShareAll", ((TextView) a.findViewById(R.id.wifi_name)).getText().toString());
		assertEquals("http://0.0.0.0", ((TextView) a.findViewById(R.id.server_address)).getText().toString());
		assertNull(FileShareUtils.getBroadcastAddress(app)); // nor a broadcast address for the search
		// With no address, a tap on it shares nothing.
		a.findViewById(R.id.server_address).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void discoveryRequestIsAnsweredAndThePhoneListed() throws Exception {
		wlan();
		FriendListActivity a = open(items("/sdcard/a.jpg"));
		// The RTM fields are name, address, mode and the port to answer on, here the peer's own
		// port.
		send("RTM@Peer@127.0.0.3@0@" + peer().getLocalPort(), 8091);
		// The answer carries the device name set in open() and the app's own address with the HTTP
		// port.
		assertTrue(receive().matches("IMH@MyPhone@\\d+\\.\\d+\\.\\d+\\.\\d+@8089"));
		waitFor(() -> tile(a, "Peer") > 0);
		assertEquals(R.drawable.ic_phone, icon(a, tile(a, "Peer")));
	}

	@Test
	public void tapOnBrowserStoresTheItemsForIt() throws Exception {
		FriendListActivity a = open(items("/sdcard/a.jpg", "/sdcard/b.png"));
		get("ping.html?user_name=Browser", true);
		waitFor(() -> tile(a, "Browser") > 0);
		tap(a, tile(a, "Browser"));
		AlertDialog d = result();
		assertEquals("Successfully shared 2 items with Browser.", shadowOf(d).getMessage().toString());
		String list = get("list.html?cmd=get_img", true);
		// Both names must appear quoted in the list the browser fetches.
		assertTrue(list, list.contains("\"a.jpg\"") && list.contains("\"b.png\""));
		// The next ping tells the browser that its data changed.
		assertTrue(get("ping.html?user_name=Browser", true).contains("\"db_changed\":true"));

		// "Share with other" leaves the list open.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void tapOnPhoneNotifiesItAndWaitsForItsAnswer() throws Exception {
		wlan();
		// This socket plays the other phone's port 8072.
		peer = new DatagramSocket(8072, InetAddress.getByName("127.0.0.1"));
		FriendListActivity a = open(items("/sdcard/a.jpg"));
		send("RTM@Phone@127.0.0.1@0@8072", 8091);
		// The third field of the IMH answer is the app's address, which the NSA message must
		// repeat.
		String ownIp = receive().split("@")[2];
		waitFor(() -> tile(a, "Phone") > 0);

		tap(a, tile(a, "Phone"));
		DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
		peer.receive(p);
		assertEquals("NSA@MyPhone@" + ownIp, new String(p.getData(), 0, p.getLength()));
		// Sending the received packet back goes to its source, which answers the app's NSA socket
		// with OK.
		p.setData("OK".getBytes());
		peer.send(p);
		AlertDialog d = result();
		assertEquals("Successfully shared 1 item with Phone.", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// Reset so result() cannot return the earlier success dialog.
		ShadowAlertDialog.reset();
		tap(a, tile(a, "Phone"));
		// Three NSA messages arrive unanswered before the test waits for the failure dialog.
		for (int i = 0; i < 3; i++) assertEquals("NSA@MyPhone@" + ownIp, receive());
		d = result();
		assertEquals("Phone not responding", shadowOf(d).getMessage().toString());
		// After a failure "Finish" closes only the dialog.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(a.isFinishing());
	}

	@Test
	public void finishReturnsHomeOrJustClosesForAnotherApp() throws Exception {
		// Runs once with items from this app and once with paths from another app. Only the first
		// pass is expected to start WelcomeActivity.
		for (Intent intent : new Intent[] { items("/sdcard/a.jpg"),
				new Intent().putStringArrayListExtra("extra.path.from.app", new ArrayList<String>(Arrays.asList("/sdcard/a.jpg"))) }) {
			FriendListActivity a = open(intent);
			get("ping.html?user_name=Browser", true);
			waitFor(() -> tile(a, "Browser") > 0);
			// Cleared on each pass, so result() finds this pass's dialog.
			ShadowAlertDialog.reset();
			tap(a, tile(a, "Browser"));
			result().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(a.isFinishing());
			Intent next = shadowOf(a).getNextStartedActivity();
			if (intent.hasExtra("shared_data")) {
				assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
				assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			} else {
				assertNull(next);
			}
		}
	}

	@Test
	public void shareTileAndButtonOpenTheChooser() throws Exception {
		FriendListActivity a = open(new Intent());
		a.findViewById(R.id.btn_social_share).performClick();
		assertEquals("No item to share", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		a = open(items("/sdcard/a.jpg"));
		a.findViewById(R.id.btn_social_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(new java.io.File("/sdcard/a.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		a = open(items("/sdcard/a.jpg", "/sdcard/b.png"));
		// Position 0 is the share tile, which opens the same chooser; two items switch it to
		// SEND_MULTIPLE.
		tap(a, 0);
		send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void pathsFromAnotherAppBecomeTypedItems() throws Exception {
		FriendListActivity a = open(new Intent().putStringArrayListExtra("extra.path.from.app", new ArrayList<String>(Arrays.asList(
				"/sdcard/Movie.MP4", "/sdcard/song.mp3", "/sdcard/pic.jpg", "/sdcard/game.apk", "/sdcard/doc.pdf", "TeXt:hello there"))));
		assertEquals(6, a.shareItems.size());
		FileInfo video = a.shareItems.get(0), music = a.shareItems.get(1), image = a.shareItems.get(2),
				apk = a.shareItems.get(3), file = a.shareItems.get(4), text = a.shareItems.get(5);
		// The type comes from the extension whatever its case: MP4 counts as a video, and the
		// stored extension is lower-case.
		assertTrue(video.isVideo && !video.isMusic && "Movie.MP4".equals(video.name) && "mp4".equals(video.extension));
		assertTrue(music.isMusic && !music.isVideo);
		assertTrue(image.isImage && !image.isFile);
		assertTrue(apk.isApp && !apk.isFile);
		assertTrue(file.isFile && !file.isApp && "/sdcard/doc.pdf".equals(file.path));
		// The text becomes both the name and the path, and the item starts selected.
		assertTrue(text.isSelected && "hello there".equals(text.name) && "hello there".equals(text.path));
	}
}
