/*
 * Checks the home screen against a real ServerDemo service under Robolectric. start() creates the
 * service, registers its binder for the activity's bind, builds the activity and runs one second
 * of main-looper time. Tests then drive the screen with broadcasts, dialog buttons, drawer rows
 * and clicks. They read results from the started-activity queue, toasts, preferences,
 * notifications and views. The controller and service fields are shared so tearDown can end
 * whatever a test left running.
 */
package com.belvalin.shareall;

import android.app.*;
import android.content.*;
import android.net.*;
import android.net.wifi.*;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.belvalin.AppTestRunner;
import com.belvalin.utils.AppPreferences;
import com.belvalin.utils.ServerDemo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WelcomeActivityTest {
	/**
	 * One application hosts both activity and service; broadcasts, package-manager entries and the
	 * started-activity queue all go through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<ServerDemo> service;
	private ActivityController<WelcomeActivity> controller;
	private WelcomeActivity activity;

	/** Plays the system's part: the service is up and bound before the home screen starts. */
	private WelcomeActivity start() {
		// The service is made once per test, so a second start() binds to the same instance and
		// its state carries over.
		if (service == null) {
			service = Robolectric.buildService(ServerDemo.class).create();
			// Robolectric hands this binder to any bindService call for the component, so the
			// activity's connection succeeds.
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServerDemo.class),
					service.get().onBind(null));
		}
		controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// One second lets the activity's posted start-up work run before tests look at the screen,
		// such as hiding the onload view.
		idle(1000);
		return activity = controller.get();
	}

	@After
	public void tearDown() {
		// Lifecycle order, and the activity goes before the service it is bound to.
		if (controller != null) controller.pause().stop().destroy();
		if (service != null) service.destroy();
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * This is the latest alert dialog shown by any step, so callers rely on the step just before
	 * having shown the one they want.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// A short idle runs what the click posted, such as starting an activity.
		idle(10);
	}

	private Intent next() {
		// Each call consumes one queued start and gives null when none is left, so tests call it
		// once per expected start.
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent next(Class<?> activity) {
		Intent intent = next();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** An app that handles this action is installed. */
	private void install(String action) {
		// Adds an activity in another package with a DEFAULT-category filter, so implicit intents
		// for the action resolve instead of falling back to the store page.
		ComponentName app2 = new ComponentName("com.simplesolutionsbd.qrscanner", "Scanner");
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(app2);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(app2, filter);
	}

	private View find(View root, int text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	private View drawerRow(int position) {
		ListView list = (ListView) activity.findViewById(R.id.drawer_view);
		// A ListView has no child rows until laid out; populateItems builds them so getChildAt
		// finds the row.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private void drawerItem(int position) {
		((ListView) activity.findViewById(R.id.drawer_view)).performItemClick(drawerRow(position), position, position);
		idle(10);
	}

	private static void wifiConnected(ConnectivityManager cm, boolean on) {
		// The activity reads this Wi-Fi NetworkInfo, connected or disconnected, when it handles
		// connectivity or hotspot broadcasts.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private void hotspot(int state, long wait) {
		// The state goes in as the raw wifi_state extra; idling for wait ms lets delayed rechecks
		// fire before the views are read.
		app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", state));
		idle(wait);
	}

	@Test
	public void addressAndWifiNameFollowConnectivityAndHotspot() {
		start();
		assertEquals("http://0.0.0.0", text(R.id.server_address));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifiConnected(cm, true);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID carries the platform's surrounding quotes, and the label must show it without
		// them.
		shadowOf(info).setSSID("\"HomeNet\"");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(10);
		assertEquals("HomeNet", text(R.id.wifi_name));

		// The hotspot comes up before its interface has an address: its name shows, and no address.
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "Bob@ShareAll";
		wifi.setWifiApConfiguration(config);
		// The 1600 ms wait lets delayed work after the broadcast finish before both labels are
		// read.
		hotspot(13, 1600);
		assertEquals("Bob@ShareAll", text(R.id.wifi_name));
		assertEquals("http://0.0.0.0", text(R.id.server_address));

		// The hotspot fails, then goes off with no Wi-Fi: no network is shown.
		hotspot(14, 10);
		assertEquals("Failed to create network.", ShadowToast.getTextOfLatestToast());
		assertEquals("Bob@ShareAll", text(R.id.wifi_name));
		// Wi-Fi is marked disconnected first, so once the hotspot goes off there is no name left
		// to show.
		wifiConnected(cm, false);
		hotspot(11, 10);
		assertEquals("", text(R.id.wifi_name));
		assertEquals("http://0.0.0.0", text(R.id.server_address));
	}

	@Test
	public void threePagesWithDotsThatFollowThePage() {
		start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.viewPagerCountDots);
		assertEquals(3, dots.getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.onload).getVisibility());
		String[] texts = app.getResources().getStringArray(R.array.swipe_item);
		int[] images = {R.drawable.swipe_one, R.drawable.swipe_two, R.drawable.swipe_three};
		// The walk returns to page 1 at the end, so a previously selected dot must also be reset,
		// not only set.
		for (int page : new int[] {0, 1, 2, 1}) {
			pager.setCurrentItem(page);
			idle(10);
			ImageView image = (ImageView) pager.findViewById(R.id.banner_image);
			// Robolectric records which resource made each drawable, so images and dots are
			// compared by resource id.
			assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
			assertEquals(texts[page], ((TextView) pager.findViewById(R.id.tutorial_description)).getText().toString());
			for (int i = 0; i < 3; i++) {
				assertEquals(i == page ? R.drawable.selecteditem_dot : R.drawable.nonselecteditem_dot,
						shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void acceptShowsTheTutorialOnceAndTermsDoNotComeBack() {
		start();
		AlertDialog terms = dialog();
		assertEquals(app.getString(R.string.terms), shadowOf(terms).getMessage().toString());
		press(terms, DialogInterface.BUTTON_POSITIVE);
		// Accepting clears the first-time flag, which is what keeps the terms away on a later
		// start.
		assertFalse(new AppPreferences(app).isFirstTime());
		View decor = activity.getWindow().getDecorView();
		assertTrue(find(decor, R.string.des_wifi_name).isShown());
		// One button runs all three tutorial steps. Each click points at the next description, and
		// the last step relabels the button Done.
		Button button = (Button) find(decor, android.R.string.ok);
		button.performClick();
		assertNotNull(find(decor, R.string.des_server_address));
		button.performClick();
		assertNotNull(find(decor, R.string.des_send));
		assertEquals("Done", button.getText().toString());
		button.performClick();
		assertFalse(button.isShown());
		assertNull(find(decor, R.string.des_send));

		// The shown-dialog count before the restart proves the second start shows no new dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		controller.pause().stop().destroy();
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertNotNull(activity.findViewById(R.id.viewpager).findViewById(R.id.banner_image));
	}

	@Test
	public void declineFinishes() {
		start();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void blockReceivingFlipsSettingCheckboxAndServer() throws Exception {
		start();
		// The flag is declared on ServerDemo's superclass, so reflection reads it there to see the
		// drawer toggle reach the running server.
		java.lang.reflect.Field receiveAllowed = ServerDemo.class.getSuperclass().getDeclaredField("receiveAllowed");
		receiveAllowed.setAccessible(true);
		// The first click blocks and the second allows again. After each, preference, server flag
		// and checkbox must agree, with the box checked while receiving is blocked.
		for (boolean allow : new boolean[] {false, true}) {
			drawerItem(1);
			assertEquals(allow, new AppPreferences(app).isAllowReceive());
			assertEquals(allow, receiveAllowed.getBoolean(service.get()));
			assertEquals(!allow, ((CheckBox) drawerRow(1).findViewById(R.id.checkbox)).isChecked());
		}
	}

	@Test
	public void drawerItems() {
		start();
		drawerItem(2);
		// The share comes wrapped in a chooser, so the real send intent is in EXTRA_INTENT. It
		// carries the app's own installed package file.
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/vnd.android.package-archive", send.getType());
		assertEquals(Uri.fromFile(new File(app.getApplicationInfo().sourceDir)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// QR: the scanner's store page, or the scanner; its two-line answer opens the receive screen.
		drawerItem(3);
		// With no scanner installed the item opens the store page; after install() the same item
		// starts the scan.
		assertEquals("market://details?id=com.simplesolutionsbd.qrscanner", next().getDataString());
		install("com.simplesolutionsbd.qrscanner.SCAN");
		drawerItem(3);
		Intent scan = next();
		assertEquals("com.simplesolutionsbd.qrscanner.SCAN", scan.getAction());
		// A scan answer is read as a Wi-Fi line then an address line, and only the address goes to
		// the receive screen. A single line starts nothing and shows a toast.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("QR_DATA", "WIFI: HomeNet\nhttp://127.0.0.1:8089"));
		assertEquals("http://127.0.0.1:8089", next(ReceiveActivity.class).getStringExtra("web_address"));
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("QR_DATA", "http://127.0.0.1:8089"));
		assertNull(next());
		assertEquals("Invalid information.", ShadowToast.getTextOfLatestToast());

		drawerItem(4);
		next(SplashScreen2.class);
		drawerItem(5);
		assertEquals("https://www.facebook.com/examplepage", next().getDataString());
		drawerItem(6);
		// Feedback mail is also chooser-wrapped; only the subject prefix is checked, since the
		// rest follows it.
		Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(app.getString(R.string.suggestion)));
		drawerItem(7);
		String about = ((TextView) dialog().findViewById(R.id.about_version)).getText().toString();
		assertTrue(about.startsWith(app.getString(R.string.version) + " ") && about.endsWith(app.getString(R.string.copyright)));
	}

	@Test
	public void sendAndAddress() {
		start();
		activity.findViewById(R.id.send_btn).performClick();
		next(MainActivity.class);

		activity.findViewById(R.id.server_address).performClick();
		// With no network set, tapping the address does nothing.
		assertNull(next());
		// With a network the label holds an address; tapping it shares it as a QR code.
		activity.wifiNameView.setText("HomeNet");
		activity.serverAddressView.setText("http://127.0.0.1:8089");
		activity.findViewById(R.id.server_address).performClick();
		assertEquals("market://details?id=com.simplesolutionsbd.qrscanner", next().getDataString());
		install("com.simplesolutionsbd.qrscanner.QRCODE");
		activity.findViewById(R.id.server_address).performClick();
		assertEquals("WIFI: HomeNet\nhttp://127.0.0.1:8089", next().getStringExtra("EXTRA_DATA"));
	}

	@Test
	public void backClosesDrawerThenAsksToQuit() {
		start();
		android.widget.Toolbar toolbar = (android.widget.Toolbar) activity.findViewById(R.id.my_awesome_toolbar);
		// The drawer toggle is clicked as an ImageButton child of the toolbar.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
		}
		assertTrue(activity.findViewById(R.id.drawer_view).isShown());
		int shown = ShadowDialog.getShownDialogs().size();
		// The first back closes the drawer without a dialog; only the second asks to quit.
		activity.onBackPressed();
		assertFalse(activity.findViewById(R.id.drawer_view).isShown());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		activity.onBackPressed();
		AlertDialog quit = dialog();
		assertEquals(app.getString(R.string.quit), shadowOf(quit).getMessage().toString());
		// Negative and neutral buttons open store pages and leave the activity running; only
		// positive finishes it.
		press(quit, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://search?q=com.simplesolutionsbd", next().getDataString());
		press(quit, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
		assertFalse(activity.isFinishing());
		press(quit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareBroadcastOffersToReceive() {
		start();
		// A newer share broadcast dismisses the dialog for the older one, so one offer shows at a
		// time.
		app.sendBroadcast(new Intent("com.belvalin.new.share").putExtra("SENDER_NAME", "Ann").putExtra("SENDER_IP", "127.0.0.2"));
		idle(10);
		AlertDialog first = dialog();
		app.sendBroadcast(new Intent("com.belvalin.new.share").putExtra("SENDER_NAME", "Bob").putExtra("SENDER_IP", "127.0.0.1"));
		idle(10);
		assertFalse(first.isShowing());
		assertEquals("Bob shared something", shadowOf(dialog()).getMessage().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The bare sender address, not a URL, is passed as web_address.
		assertEquals("127.0.0.1", next(ReceiveActivity.class).getStringExtra("web_address"));
	}

	@Test
	public void shareNoticesAreAnsweredShownAndNotifiedEachWithItsOwnShare() throws Exception {
		start();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each notice is text of NSA, name and address joined by @, sent over UDP to port 8072.
		// The listener must reply OK.
		for (String notice : new String[] {"NSA@Ann@127.0.0.2", "NSA@Bob@127.0.0.1"}) {
			try (DatagramSocket socket = new DatagramSocket()) {
				socket.setSoTimeout(3000);
				socket.send(new DatagramPacket(notice.getBytes(), notice.length(), InetAddress.getByName("127.0.0.1"), 8072));
				DatagramPacket answer = new DatagramPacket(new byte[16], 16);
				socket.receive(answer);
				assertEquals("OK", new String(answer.getData(), 0, answer.getLength()));
			}
			int count = shadowOf(nm).size();
			// The notification can arrive after the reply, so the loop runs the looper and sleeps
			// until the count grows or five seconds pass.
			long end = System.currentTimeMillis() + 5000;
			while (shadowOf(nm).size() == count && System.currentTimeMillis() < end) {
				idle(100);
				Thread.sleep(10);
			}
		}
		assertEquals(2, shadowOf(nm).size());
		// Receive on Bob's dialog opens his share and removes his notification; Ann's opens hers.
		assertEquals("Bob shared something", shadowOf(dialog()).getMessage().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("127.0.0.1", next(ReceiveActivity.class).getStringExtra("web_address"));
		assertEquals(1, shadowOf(nm).size());
		// The remaining notification must open the first sender's share, so each notification
		// holds its own address.
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		assertEquals("127.0.0.2", next(ReceiveActivity.class).getStringExtra("web_address"));
	}
}
