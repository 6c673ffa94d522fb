/*
 * Drives the launch flow by hand: each activity's next started intent is read from its shadow and
 * built as the next activity. The test creates and binds the service itself. The main looper is
 * idled at each step so posted work runs, and the final loop keeps idling so the app keeps working
 * in real time.
 */
package com.belvalin.shareall;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.belvalin.AppTestRunner;
import com.belvalin.utils.ServerDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The run command (README): starts the app from its launcher in Robolectric, plays the system's part
 * until the home screen shows, prints its address and Wi-Fi name, and keeps the app and its web
 * server on port 8089 running for -Dseconds (default 60).
 */
@RunWith(AppTestRunner.class)
public class AppRun {
	@Test
	public void run() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreen2.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Advances the main looper five seconds, so tasks the splash screen posted within that
		// time run before start() reads the next started intent.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		Activity group = start(splash);
		// The one step a user takes: create a group; the platform then reports the hotspot as on.
		group.findViewById(R.id.create_btn2).performClick();
		group.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
		ShadowLooper.idleMainLooper();
		Intent home = shadowOf(group).getNextStartedActivity();
		// The home intent also serves as the service's start intent. bindService calls for
		// ServerDemo are then answered with this instance's binder.
		ServerDemo server = Robolectric.buildService(ServerDemo.class, home).create().startCommand(0, 1).get();
		shadowOf(group.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(group, ServerDemo.class), server.onBind(home));
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, home).setup().get();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		System.out.println("Home screen: address " + ((TextView) welcome.findViewById(R.id.server_address)).getText()
				+ ", Wi-Fi " + ((TextView) welcome.findViewById(R.id.wifi_name)).getText());
		// The property counts seconds; for example, -Dseconds=5 keeps the loop running for 5000
		// ms.
		long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 60);
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			// Sleeping in real time gives other threads, such as the web server's, time to work
			// between idles.
			Thread.sleep(100);
		}
	}

	static Activity start(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			// A started intent without a component would throw NullPointerException here.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
