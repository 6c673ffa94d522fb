/*
 * Exercises the screen that either starts a Wi-Fi hotspot for a group or joins an existing
 * network, with the shadow Wi-Fi and connectivity managers standing in for the radio. The activity
 * reacts to broadcasts, so each test first changes shadow state and then sends the matching
 * broadcast through send, which runs the receiver before the asserts. setUp stores the device name
 * Pixel, from which the group SSID Pixel@ShareAll is built. Outcomes are read from the next
 * started activity and from the activity's progress dialog and continue views.
 */
package com.belvalin.shareall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.AppTestRunner;
import com.belvalin.utils.AppPreferences;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(AppTestRunner.class)
public class NetworkSwitchActivityTest {

	/**
	 * The shadow Wi-Fi manager of the test application, shared by setUp, connected and the tests.
	 */
	WifiManager wifi;

	@Before
	public void setUp() {
		// The device name Pixel yields the hotspot SSID Pixel@ShareAll that the tests assert.
		new AppPreferences(RuntimeEnvironment.getApplication()).setDeviceName("Pixel");
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	static NetworkSwitchActivity open(Intent intent) {
		// setup() runs the full lifecycle, so any receivers the activity registers while starting
		// are live before the first broadcast.
		return Robolectric.buildActivity(NetworkSwitchActivity.class, intent).setup().get();
	}

	static void send(NetworkSwitchActivity activity, Intent broadcast) {
		// Broadcasts are delivered on the main looper, so idling it runs the activity's receiver
		// before send returns.
		activity.sendBroadcast(broadcast);
		ShadowLooper.idleMainLooper();
	}

	static Intent apState(int state) {
		// The tests use state 13 for a hotspot that came up and 14 for one that failed, as the
		// assertions after each show.
		return new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", state);
	}

	/** Wi-Fi connected to ssid (or not), as the platform reports it. */
	void connected(NetworkSwitchActivity activity, String ssid, boolean on) {
		// Sets the Wi-Fi network state and the SSID in the connection info, then sends
		// CONNECTIVITY_ACTION so the activity reads them again; on selects CONNECTED or
		// DISCONNECTED.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
						true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		send(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	static String started(NetworkSwitchActivity activity) {
		// Each call takes one entry from the shadow's queue of started activities, so a second
		// call sees the next start or null.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void createGroupStartsTheHotspotUnderTheGroupNameAndGoesHomeWhenItIsUp() {
		NetworkSwitchActivity activity = open(new Intent());
		// Creating a group turns Wi-Fi off and sets the hotspot configuration's SSID; nothing
		// starts until the hotspot-up broadcast arrives.
		activity.findViewById(R.id.create_btn2).performClick();
		assertFalse(wifi.isWifiEnabled());
		assertEquals("Pixel@ShareAll", wifi.getWifiApConfiguration().SSID);
		assertNull(started(activity));
		send(activity, apState(13));
		assertEquals(WelcomeActivity.class.getName(), started(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sharedItemsGoOnToTheFriendListOnceTheGroupIsUp() {
		Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.txt"));
		// The intent is built with SplashScreen2Test's helpers from an ACTION_SEND carrying one
		// file URI; that URI's path, /sdcard/a.txt, is what the friend list must receive under
		// extra.path.from.app.
		NetworkSwitchActivity activity = open(SplashScreen2Test.next(SplashScreen2Test.splash(send), 1000));
		activity.findViewById(R.id.create_btn2).performClick();
		send(activity, apState(13));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList("/sdcard/a.txt"), next.getStringArrayListExtra("extra.path.from.app"));
	}

	@Test
	public void aFailedHotspotSaysSoAndStays() {
		NetworkSwitchActivity activity = open(new Intent());
		activity.findViewById(R.id.create_btn2).performClick();
		// On failure the activity shows a toast, dismisses its progress dialog, hides the continue
		// row and goes nowhere.
		send(activity, apState(14));
		assertEquals("failed to create group", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.progressDialog.isShowing());
		assertEquals(View.GONE, activity.continueLayout.getVisibility());
		assertNull(started(activity));
	}

	static ScanResult scanResult(String ssid, String capabilities) {
		// Only SSID and capabilities are set. The capabilities mark a network as protected
		// ("[WPA2-PSK-CCMP]") or open ("[ESS]" alone), and that is what decides how a tap is
		// handled.
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.capabilities = capabilities;
		return result;
	}

	/** Joins: the scan lists Pixel@ShareAll (protected), Cafe (open) and Home (protected). */
	NetworkSwitchActivity join() {
		NetworkSwitchActivity activity = open(new Intent());
		activity.findViewById(R.id.join_btn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.network_list_layout).getVisibility());
		// The scan results are set after the join tap and delivered with
		// SCAN_RESULTS_AVAILABLE_ACTION, so the list fills in from that broadcast.
		shadowOf(wifi).setScanResults(Arrays.asList(scanResult("Pixel@ShareAll", "[WPA2-PSK-CCMP][ESS]"),
				scanResult("Cafe", "[ESS]"), scanResult("Home", "[WPA2-PSK-CCMP][ESS]")));
		send(activity, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		return activity;
	}

	static View tap(NetworkSwitchActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Binds a fresh row from networkAdapter and clicks it; positions 0 to 2 follow the scan
		// order Pixel@ShareAll, Cafe, Home.
		View row = activity.networkAdapter.getView(position, null, list);
		list.performItemClick(row, position, position);
		ShadowLooper.idleMainLooper();
		return row;
	}

	@Test
	public void joinListsTheScanAndConnectsToTheTappedGroupThenGoesOn() {
		NetworkSwitchActivity activity = join();
		assertEquals(3, activity.networkAdapter.getCount());
		// Not connected: the continue row shows with its word.
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		// After 1.5 s with no connection, the continue row shows with its plain word.
		assertTrue(activity.continueText.isShown());
		assertEquals("Continue", activity.continueText.getText().toString());
		// Pixel@ShareAll and the open Cafe show the group icon, while the protected Home shows the
		// plain Wi-Fi icon.
		int[] icons = { R.drawable.ic_group_shareall, R.drawable.ic_group_shareall, R.drawable.ic_wifi_network };
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		for (int i = 0; i < 3; i++) {
			View row = activity.networkAdapter.getView(i, null, list);
			assertEquals(new String[] { "Pixel@ShareAll", "Cafe", "Home" }[i],
					((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}

		// Tapping the open Cafe adds a configuration whose SSID is wrapped in quotes and enables
		// that network id. The progress dialog stays up and nothing starts until connectivity
		// reports Cafe.
		tap(activity, 1);
		WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"Cafe\"", added.SSID);
		assertEquals(added.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		assertTrue(activity.progressDialog.isShowing());
		assertNull(started(activity));
		connected(activity, "Cafe", true);
		assertEquals(WelcomeActivity.class.getName(), started(activity));
	}

	@Test
	public void joinWithNoNetworkStopsCheckingOnceTheScreenIsGone() {
		// Built directly, so the activity receives a default intent with no extras.
		ActivityController<NetworkSwitchActivity> screen = Robolectric.buildActivity(NetworkSwitchActivity.class).setup();
		screen.get().findViewById(R.id.join_btn).performClick();
		// Three seconds of looper time let the repeated network check run with an empty scan.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(0, screen.get().networkAdapter.getCount());
		screen.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		// After destroy and three more seconds, the next scheduled task time is zero, meaning
		// nothing is pending, so the repeated check stopped with the screen.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void aProtectedNetworkWarnsAndContinueOpensTheWifiSettings() {
		NetworkSwitchActivity activity = join();
		// Home is protected, so the activity shows a warning that starts with the network name and
		// adds no configuration.
		tap(activity, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Home is protected."));
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		// The positive button sends the user to the system Wi-Fi settings.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void continueShowsWhenAlreadyConnectedOrHostingAndGoesOn() {
		NetworkSwitchActivity activity = open(new Intent());
		// An existing connection shows the continue row naming the SSID but does not navigate by
		// itself; a disconnect hides the row again.
		connected(activity, "Home", true);
		assertEquals("Already connected to Home", activity.continueText.getText().toString());
		assertEquals(View.VISIBLE, activity.continueLayout.getVisibility());
		assertNull(started(activity));
		connected(activity, "Home", false);
		assertEquals(View.GONE, activity.continueLayout.getVisibility());

		// A hotspot being hosted counts as well: with the hotspot configuration named
		// Other@ShareAll and the hotspot up, the text names that SSID.
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "Other@ShareAll";
		wifi.setWifiApConfiguration(config);
		send(activity, apState(13));
		assertEquals("Already connected to Other@ShareAll", activity.continueText.getText().toString());
		assertEquals(View.VISIBLE, activity.continueLayout.getVisibility());
		assertNull(started(activity));
		// Only a tap on the continue row moves on to WelcomeActivity.
		activity.continueLayout.performClick();
		assertEquals(WelcomeActivity.class.getName(), started(activity));
	}
}
