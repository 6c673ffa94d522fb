/*
 * Drives the launch screen under Robolectric and checks where it leads. With Wi-Fi on, it waits
 * one second; with Wi-Fi off, it turns Wi-Fi on, shows a status and waits longer. Either way it
 * then starts NetworkSwitchActivity and finishes. The helper splash builds and sets up the
 * activity, next advances main-looper time and takes the started intent, and shared chains the two
 * to read the paths a share intent became.
 */
package com.belvalin.shareall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.belvalin.AppTestRunner;
import com.belvalin.utils.AppPreferences;
import com.belvalin.utils.FileShareUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SplashScreen2Test {

	/**
	 * Grants WRITE_SETTINGS before building so the activity's setup may change settings. setup()
	 * runs create, start and resume, so the delayed start is already posted when this returns.
	 */
	static SplashScreen2 splash(Intent intent) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
		return Robolectric.buildActivity(SplashScreen2.class, intent).setup().get();
	}

	/**
	 * Advances the main-looper clock by ms, running every task due by then, and pops the next
	 * started activity, or null. Calls add up: 900 then 100 reaches exactly 1000 ms after setup.
	 */
	static Intent next(SplashScreen2 splash, long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void wifiOnGoesToNetworkSwitchAfterItsDelayAndNamesTheDeviceOnce() {
		Context app = RuntimeEnvironment.getApplication();
		SplashScreen2 splash = splash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(FileShareUtils.getDeviceName(), new AppPreferences(app).getDeviceName());
		// Nothing at 900 ms and the start at 1000 ms pins the delay between the two.
		assertNull(next(splash, 900));
		Intent intent = next(splash, 100);
		assertEquals(NetworkSwitchActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.hasExtra("extra.path.from.app"));
		assertTrue(splash.isFinishing());

		// A second launch with a name already stored must keep it, so the default name is written
		// only when none is set.
		new AppPreferences(app).setDeviceName("Mine");
		splash(new Intent(Intent.ACTION_MAIN));
		assertEquals("Mine", new AppPreferences(app).getDeviceName());
	}

	@Test
	public void wifiOffIsTurnedOnWhileTheSplashSaysSo() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		SplashScreen2 splash = splash(new Intent(Intent.ACTION_MAIN));
		assertTrue(wifi.isWifiEnabled());
		assertEquals("turning on Wi-Fi", ((TextView) splash.findViewById(R.id.status)).getText().toString());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.waiting_view).getVisibility());
		// Turning Wi-Fi on lengthens the wait: nothing at 1400 ms, the start at 1500 ms.
		assertNull(next(splash, 1400));
		assertEquals(NetworkSwitchActivity.class.getName(), next(splash, 100).getComponent().getClassName());
	}

	@Test
	public void sharedFilesAndTextAreHandedOnAndNothingSharedIsRefused() {
		Intent file = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.txt"));
		assertEquals(Arrays.asList("/sdcard/a.txt"), shared(file));
		Intent text = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello");
		assertEquals(Arrays.asList("TeXt:hello"), shared(text));
		// For a content URI from an unknown provider, the URI's own path is handed on, in send
		// order.
		ArrayList<Uri> uris = new ArrayList<Uri>(Arrays.asList(Uri.parse("content://other.files/docs/b.pdf"),
				Uri.parse("file:///sdcard/c.jpg")));
		Intent multiple = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		assertEquals(Arrays.asList("/docs/b.pdf", "/sdcard/c.jpg"), shared(multiple));
		// A picture from the phone's media store: its file, and the store's cursor is let go.
		Robolectric.setupContentProvider(MainActivityTest.MediaProvider.class, "media");
		Intent media = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		assertEquals(Arrays.asList(new File(MainActivityTest.sd, "DCIM/pic.jpg").getPath()), shared(media));
		for (android.database.Cursor c : MainActivityTest.MediaProvider.given) assertTrue(c.isClosed());

		// A send with neither stream nor text still moves on after one second, with a toast and no
		// path list.
		Intent nothing = next(splash(new Intent(Intent.ACTION_SEND)), 1000);
		assertEquals("Sorry, this item can not be shared", ShadowToast.getTextOfLatestToast());
		assertFalse(nothing.hasExtra("extra.path.from.app"));
	}

	static ArrayList<String> shared(Intent from) {
		Intent intent = next(splash(from), 1000);
		// Defaulting to false makes a missing flag fail here rather than pass.
		assertTrue(intent.getBooleanExtra("from.external.app", false));
		return intent.getStringArrayListExtra("extra.path.from.app");
	}
}
