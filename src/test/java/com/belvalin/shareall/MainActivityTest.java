/*
 * Drives the send screen under Robolectric against a fake storage tree, a fake media provider and
 * two shadow-installed packages. setUp writes the files, registers MediaProvider, installs the
 * packages, starts the activity and blocks until all four background loads report done. Each test
 * then works through tab, tap, checked and cartFull, which idle the main looper after every action
 * so that posted UI updates can be seen. Selection is read both from the row check boxes and from
 * the activity's selectedItems, and cartFull also checks that the cart icon and the share button
 * agree.
 */
package com.belvalin.shareall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.belvalin.AppTestRunner;
import com.belvalin.data.FileInfo;
import com.belvalin.imageloader.DefaultMusicLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The send screen: the five tabs, selection, search, the cart dialog, share and open. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
	/**
	 * Root of the fake external storage, taken from the EXTERNAL_STORAGE environment variable when
	 * the class loads; every file written and every path compared is built from it.
	 */
	static final File sd = new File(System.getenv("EXTERNAL_STORAGE"));

	/** The phone's media provider: one row per table, plus a file that is gone. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Every cursor handed out, kept so a test can check that the activity closed them all; it
		 * is static and nothing here clears it, so it gathers cursors across tests.
		 */
		static final List<Cursor> given = new ArrayList<>();
		public boolean onCreate() { return true; }
		/**
		 * Picks the one existing file by whether the URI path contains "images" or "video", with
		 * anything else treated as audio, and always adds gone.mp3, which is never written. Each
		 * media tab lists one item, so rows whose file is missing are dropped: an images query
		 * yields pic.jpg and gone.mp3, and the Photos tab shows only pic.jpg.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_data"});
			given.add(c);
			String t = uri.getPath();
			c.addRow(new Object[] {new File(sd, t.contains("images") ? "DCIM/pic.jpg"
					: t.contains("video") ? "Movies/clip.mp4" : "Music/song.mp3").getPath()});
			c.addRow(new Object[] {sd + "/gone.mp3"});
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	ActivityController<MainActivity> ctl;
	MainActivity a;

	/**
	 * Parent folders are made first so that nested names like "DCIM/pic.jpg" work; the file holds
	 * the given count of zero bytes, so 0 makes an empty file.
	 */
	static void write(String name, int bytes) throws Exception {
		File f = new File(sd, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[bytes]); }
	}

	/**
	 * The label is set through nonLocalizedLabel so it is returned without any string resource;
	 * sourceDir sets where the package's apk appears to be.
	 */
	static void install(String pkg, String label, String sourceDir) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.sourceDir = sourceDir;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	@Before
	public void setUp() throws Exception {
		// Every visible file gets 2048 bytes. The Files tab must leave out .hidden and the
		// zero-length empty.txt, so it lists four entries.
		for (String f : new String[] {"DCIM/pic.jpg", "Movies/clip.mp4", "Music/song.mp3", "notes.txt", ".hidden"})
			write(f, 2048);
		write("empty.txt", 0);
		// Registers MediaProvider under the "media" authority, so the activity's media-store
		// queries reach it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// The apk lies beside the storage root rather than in it, so it never shows up in the
		// Files tab. "One App" points at it, while "Sys App" points into /system/app and is
		// expected not to be listed.
		File apk = new File(sd.getParentFile(), "one.apk");
		try (FileOutputStream out = new FileOutputStream(apk)) { out.write(new byte[4096]); }
		install("org.example.one", "One App", apk.getPath());
		install("org.example.sys", "Sys App", "/system/app/Sys.apk");
		// setup() takes the activity through create, start, resume and visible. The tab loads
		// finish off the main thread, which is why the wait below must pass before any tab is
		// read.
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		a = ctl.get();
		waitFor(() -> a.isAppsLoaded() && a.isAudioLoaded() && a.isImagesLoaded() && a.isVideosLoaded());
	}

	@After
	public void tearDown() {
		// ctl is null when a test has already destroyed the activity itself, so it is not
		// destroyed twice.
		if (ctl != null) ctl.destroy();
	}

	/**
	 * Polls every 20 ms for up to five seconds, idling the main looper each round so that results
	 * posted by background work are delivered. On time-out it evaluates the condition once more
	 * and fails through assertTrue.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean() || System.currentTimeMillis() > end) break;
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Shows a tab as a tap on it in the action bar does; returns its list or grid, which must show. */
	AdapterView tab(int i) {
		// Selecting the navigation item fires the tab listener; the idle lets the tab's view be
		// attached before it is looked up.
		a.getActionBar().setSelectedNavigationItem(i);
		shadowOf(Looper.getMainLooper()).idle();
		// Some tabs show a grid with the id grid and others a list with the platform list id;
		// whichever is present is returned.
		AdapterView v = (AdapterView) a.findViewById(R.id.grid);
		if (v == null) v = (AdapterView) a.findViewById(android.R.id.list);
		assertTrue(v.isShown());
		return v;
	}

	/**
	 * Reads the names straight from the adapter, so the result reflects search filtering and
	 * folder changes; every item must be a FileInfo.
	 */
	static List<String> names(AdapterView v) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < v.getAdapter().getCount(); i++) l.add(((FileInfo) v.getAdapter().getItem(i)).name);
		return l;
	}

	/**
	 * Binds a fresh row view and fires the item click at that position. An unlisted name gives
	 * index -1 and the adapter lookup fails, so callers must name a listed item.
	 */
	static void tap(AdapterView v, String name) {
		int i = names(v).indexOf(name);
		v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the box from a freshly bound row, so it reports what the adapter would draw now rather
	 * than the state of a view on screen.
	 */
	boolean checked(AdapterView v, String name) {
		int i = names(v).indexOf(name);
		return ((CheckBox) v.getAdapter().getView(i, null, v).findViewById(R.id.chkbox)).isChecked();
	}

	/**
	 * optionsMenu is private in MainActivity, so it is read by reflection; it stays null until the
	 * options menu has been created.
	 */
	Menu menu() throws Exception {
		Field f = MainActivity.class.getDeclaredField("optionsMenu");
		f.setAccessible(true);
		return (Menu) f.get(a);
	}

	/** Whether the cart icon is the full one; the share button shows exactly then. */
	boolean cartFull() throws Exception {
		// getCreatedFromResId tells which drawable resource the cart icon came from.
		int icon = shadowOf(menu().findItem(R.id.action_cart).getIcon()).getCreatedFromResId();
		boolean shown = a.findViewById(R.id.share).getVisibility() == View.VISIBLE;
		assertEquals(icon == R.drawable.ic_menu_cart_full, shown);
		return shown;
	}

	/**
	 * Tab 4 opens at a root list that holds only Internal Storage. Tapping that entry loads the
	 * storage folder in the background, and waiting for the four entries DCIM, Movies, Music and
	 * notes.txt ensures the load has landed.
	 */
	AdapterView storage() throws Exception {
		AdapterView files = tab(4);
		tap(files, "Internal Storage");
		waitFor(() -> files.getAdapter().getCount() == 4);
		return files;
	}

	@Test
	public void eachTabListsItsItems() throws Exception {
		assertEquals(List.of("One App", "ShareAll"), names(tab(0)));
		assertEquals(List.of("song.mp3"), names(tab(1)));
		assertEquals(List.of("pic.jpg"), names(tab(2)));
		assertEquals(List.of("clip.mp4"), names(tab(3)));
		for (Cursor c : MediaProvider.given) assertTrue(c.isClosed()); // the loads are done with them
		assertEquals(List.of("Internal Storage"), names(tab(4)));
		AdapterView files = storage();
		assertEquals(List.of("DCIM", "Movies", "Music", "notes.txt"), names(files));
		// The path label shows the absolute storage root with a trailing slash.
		assertEquals(sd.getAbsolutePath() + "/", ((TextView) a.findViewById(R.id.path)).getText().toString());
		tap(files, "DCIM");
		waitFor(() -> names(files).equals(List.of("pic.jpg")));
		// Back first goes up one level at a time: from DCIM to the storage root, then to the root
		// list. Only a third back finishes the activity and starts WelcomeActivity.
		a.onBackPressed();
		waitFor(() -> files.getAdapter().getCount() == 4);
		a.onBackPressed();
		assertEquals(List.of("Internal Storage"), names(files));
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapSelectAllUnselectAllAndSearchPerTab() throws Exception {
		// For each tab: the item to toggle, a query, and the names that query must leave.
		// "example" finds One App only through its package name org.example.one, "PIC" finding
		// pic.jpg shows that matching ignores case, and "xyz" empties the list.
		String[] item = {"One App", "song.mp3", "pic.jpg", "clip.mp4", "notes.txt"};
		String[] query = {"example", "xyz", "PIC", "xyz", "not"};
		String[][] found = {{"One App"}, {}, {"pic.jpg"}, {}, {"notes.txt"}};
		for (int t = 0; t < 5; t++) {
			AdapterView v = t == 4 ? storage() : tab(t);
			List<String> all = names(v);
			// Each pass starts with nothing selected, because the toggle pair and the unselect-all
			// of the previous pass both leave the selection empty.
			assertFalse(cartFull());
			tap(v, item[t]);
			assertTrue(checked(v, item[t]));
			assertTrue(cartFull());
			tap(v, item[t]);
			assertFalse(checked(v, item[t]));
			assertFalse(cartFull());

			shadowOf(a).clickMenuItem(R.id.action_select);
			for (String n : all) assertTrue(n, checked(v, n));
			// Select-all adds every listed item of this tab to selectedItems, so the size equals
			// the tab's count.
			assertEquals(all.size(), a.selectedItems.size());
			assertTrue(cartFull());
			shadowOf(a).clickMenuItem(R.id.action_unselect);
			for (String n : all) assertFalse(n, checked(v, n));
			assertEquals(0, a.selectedItems.size());
			assertFalse(cartFull());

			SearchView search = (SearchView) menu().findItem(R.id.search).getActionView();
			search.setQuery(query[t], false);
			List<String> want = List.of(found[t]);
			waitFor(() -> names(v).equals(want));
			// Clearing the query must bring back the full, unfiltered list before the next tab
			// starts.
			search.setQuery("", false);
			waitFor(() -> names(v).equals(all));
		}
	}

	@Test
	public void cartDialogRemovesFromSelectionAndTabs() throws Exception {
		// The picks are spread over three tabs, so the cart must gather them from all of them: 3
		// items.
		tap(tab(0), "One App");
		tap(tab(1), "song.mp3");
		AdapterView files = storage();
		tap(files, "notes.txt");
		shadowOf(a).clickMenuItem(R.id.action_cart);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		TextView status = (TextView) d.findViewById(R.id.status);
		assertEquals("3 items selected", status.getText().toString());
		ListView cart = (ListView) d.findViewById(android.R.id.list);
		// Tapping a row's box in the dialog removes that item from the dialog's list at once.
		// Because removals shift positions, each lookup is by name and not by index.
		for (String n : new String[] {"One App", "notes.txt", "song.mp3"}) {
			int i = names(cart).indexOf(n);
			cart.getAdapter().getView(i, null, cart).findViewById(R.id.chkbox).performClick();
			assertFalse(names(cart).contains(n));
		}
		assertEquals("0 items selected", status.getText().toString());
		assertEquals(0, a.selectedItems.size());
		// The removal must also reach each tab's adapter, so the boxes there show unchecked
		// afterwards.
		assertFalse(checked(files, "notes.txt"));
		assertFalse(cartFull());
		assertFalse(checked(tab(0), "One App"));
		assertFalse(checked(tab(1), "song.mp3"));
	}

	@Test
	public void shareNeedsASelectionAndHandsItOn() throws Exception {
		// With nothing selected, share only shows a toast and starts nothing.
		a.findViewById(R.id.share).performClick();
		assertEquals("No item is selected to share", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(tab(2), "pic.jpg");
		a.findViewById(R.id.share).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FriendListActivity.class.getName(), next.getComponent().getClassName());
		// The selection travels to FriendListActivity as a parcelable list under "shared_data",
		// carrying the absolute path.
		List<FileInfo> shared = next.getParcelableArrayListExtra("shared_data");
		assertEquals(1, shared.size());
		assertEquals(new File(sd, "DCIM/pic.jpg").getAbsolutePath(), shared.get(0).path);
	}

	@Test
	public void longPressOpensTheFileWithAChooser() throws Exception {
		// The MIME type expected for tabs 1 to 3, read at index t-1 and matching the extensions
		// mp3, jpg and mp4.
		String[] type = {"audio/mpeg", "image/jpeg", "video/mp4"};
		for (int t = 1; t <= 3; t++) {
			AdapterView v = tab(t);
			// The long-click listener must return true, marking the press as consumed.
			assertTrue(v.getOnItemLongClickListener().onItemLongClick(v, v.getAdapter().getView(0, null, v), 0, 0));
			Intent chooser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.fromFile(new File(((FileInfo) v.getAdapter().getItem(0)).path)), view.getData());
			assertEquals(type[t - 1], view.getType());
		}
	}

	/** Leaving while a folder is being read: the scan still ends and hands on its rows. */
	@Test
	public void leavingDuringAFolderScanLetsTheScanEnd() throws Exception {
		// 20000 empty subfolders make the folder read slow enough for the activity to be torn down
		// while it is still running.
		File many = new File(sd, "Movies/many");
		for (int i = 0; i < 20000; i++) new File(many, "d" + i).mkdirs();
		try {
			AdapterView files = storage();
			tap(files, "Movies");
			waitFor(() -> names(files).contains("many"));
			tap(files, "many");
			// ctl is cleared so that tearDown does not destroy the activity again; the adapter
			// must still reach all 20000 rows after destroy.
			ctl.pause().stop().destroy();
			ctl = null;
			waitFor(() -> files.getAdapter().getCount() == 20000);
		} finally {
			// Runs even when the test fails, so the storage tree is left as setUp expects for
			// later tests.
			for (File d : many.listFiles()) d.delete();
			many.delete();
		}
	}

	/** Two rows showing one path at once both get its icon. */
	@Test
	public void twoViewsOfOnePathBothGetTheIcon() throws Exception {
		// Both requests for the same path are made before either finishes, and both views must end
		// up with a bitmap, so the second request for a path that is already loading must still be
		// served.
		DefaultMusicLoader loader = new DefaultMusicLoader(a);
		ImageView first = new ImageView(a), second = new ImageView(a);
		loader.displayImage(sd + "/Music/song.mp3", first, false);
		loader.displayImage(sd + "/Music/song.mp3", second, false);
		waitFor(() -> ((BitmapDrawable) first.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) second.getDrawable()).getBitmap() != null);
	}

	/** The Files tab: a folder's box selects it without entering it; files picked in other tabs show checked. */
	@Test
	public void filesTabSelectsFoldersAndShowsOtherTabsPicks() throws Exception {
		tap(tab(2), "pic.jpg");
		AdapterView files = storage();
		int i = names(files).indexOf("Music");
		// Clicking the box itself selects the Music folder; the count stays at four, which shows
		// the folder was not entered.
		files.getAdapter().getView(i, null, files).findViewById(R.id.chkbox).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, files.getAdapter().getCount());
		assertTrue(checked(files, "Music"));
		// Two items are selected: pic.jpg from the Photos tab and the Music folder.
		assertEquals(2, a.selectedItems.size());
		tap(files, "DCIM");
		waitFor(() -> names(files).equals(List.of("pic.jpg")));
		// pic.jpg, picked earlier in the Photos tab, shows checked when the Files tab reaches it
		// inside DCIM.
		assertTrue(checked(files, "pic.jpg"));
	}
}
