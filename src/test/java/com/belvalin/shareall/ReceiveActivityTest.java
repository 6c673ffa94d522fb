package com.belvalin.shareall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.AppTestRunner;
import com.belvalin.data.DatabaseHelper;
import com.belvalin.data.DownloadFileInfo;
import com.belvalin.data.FileInfo;
import com.belvalin.utils.AppPreferences;
import com.belvalin.utils.ServerDemo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

/** The receive screen, with this app's own web server on 127.0.0.1:8089 as the sender. */
@RunWith(AppTestRunner.class)
public class ReceiveActivityTest {
	/**
	 * Holds the sender-side files that ServerDemo serves; JUnit deletes it after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Where the screen saves downloads.
	 */
	final File saveDir = new File(System.getenv("EXTERNAL_STORAGE"), "Download");
	ServiceController<ServerDemo> server;
	ActivityController<ReceiveActivity> screen;

	@Before
	public void setUp() {
		// The same device name, "Tester", that share saves the files under.
		new AppPreferences(RuntimeEnvironment.getApplication()).setDeviceName("Tester");
		saveDir.mkdirs();
		// Clears anything left in the save folder, so counts such as saveDir.list().length see
		// only this test's downloads.
		for (File f : saveDir.listFiles()) f.delete();
	}

	@After
	public void tearDown() {
		// The screen is destroyed before the server; tests that destroy the screen themselves set
		// screen to null.
		if (screen != null) screen.destroy();
		if (server != null) server.destroy();
		for (File f : saveDir.listFiles()) f.delete();
		saveDir.delete(); // the storage root as other tests found it
	}

	/** Shares a file of the given bytes (or, with null, a link) for this device, as the sender's share does. */
	FileInfo share(String name, byte[] data) throws Exception {
		FileInfo info = new FileInfo();
		// Name and path start out equal, so a link keeps its URL as both and has no size and no
		// file flag.
		info.name = info.path = name;
		if (data != null) {
			File f = tmp.newFile(name);
			Files.write(f.toPath(), data);
			info.path = f.getPath();
			// size is kept in kilobytes as a double: 700000 bytes give about 683.6.
			info.size = data.length / 1024.0;
			info.isFile = true;
		}
		new DatabaseHelper(RuntimeEnvironment.getApplication()).saveFiles(Arrays.asList(info), "127.0.0.1", "Tester");
		return info;
	}

	ActivityController<ReceiveActivity> receive() {
		// Only builds the controller and keeps it in screen for tearDown; callers call setup() to
		// start the screen.
		return screen = Robolectric.buildActivity(ReceiveActivity.class, new Intent().putExtra("web_address", "127.0.0.1"));
	}

	/**
	 * Polls for up to 15 s with main-looper idling between rounds, failing with "timed out". The
	 * condition may throw, which ends the test at once.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static DownloadFileInfo row(ReceiveActivity a, int i) {
		return (DownloadFileInfo) a.downloadAdapter.getItem(i);
	}

	static boolean allDone(ReceiveActivity a) {
		// Only status 100, which the tests treat as finished, counts. An empty adapter passes, so
		// callers also check the row count.
		for (int i = 0; i < a.downloadAdapter.getCount(); i++)
			if (row(a, i).status != 100) return false;
		return true;
	}

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		// Seeded with the length, so the same n always gives the same bytes and files of different
		// sizes differ.
		new Random(n).nextBytes(b);
		return b;
	}

	@Test
	public void downloadsSharedFilesAndOpensThem() throws Exception {
		// create() runs the service's onCreate without binding, which is enough to serve the
		// shared files.
		server = Robolectric.buildService(ServerDemo.class).create();
		byte[] a = bytes(50000), b = bytes(700000), c = bytes(3000);
		share("a.bin", a);
		share("b.txt", b);
		share("http://127.0.0.1/page", null);
		final ReceiveActivity act = receive().setup().get();
		final TextView total = (TextView) act.findViewById(R.id.data_size);
		// Waits for both files and the link to reach status 100 and for the total label to show
		// "(100%)".
		await(() -> act.downloadAdapter.getCount() == 3 && allDone(act) && total.getText().toString().contains("(100%)"));
		assertArrayEquals(a, Files.readAllBytes(new File(saveDir, "a.bin").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(saveDir, "b.txt").toPath()));
		assertEquals("link", row(act, 2).type);
		// Only the two files are written; the link adds a row of type "link" but no file.
		assertEquals(2, saveDir.list().length);
		ListView list = (ListView) act.findViewById(android.R.id.list);
		View r = act.downloadAdapter.getView(1, null, list);
		assertEquals("b.txt", ((TextView) r.findViewById(R.id.name)).getText().toString());
		// 700000 bytes show as 0.67 MB: 700000 / 1024 / 1024 ≈ 0.668, shown with two decimals.
		assertEquals("0.67 MB", ((TextView) r.findViewById(R.id.size)).getText().toString());
		assertEquals("Done", ((TextView) r.findViewById(R.id.status)).getText().toString());

		// A new share: the list is fetched again and only the new file is added and downloaded.
		share("c.dat", c);
		// The broadcast makes the screen fetch the list again; four rows rather than six show that
		// rows already listed are not added twice.
		act.sendBroadcast(new Intent("com.belvalin.new.share"));
		await(() -> act.downloadAdapter.getCount() == 4 && allDone(act));
		assertArrayEquals(c, Files.readAllBytes(new File(saveDir, "c.dat").toPath()));
		// The pause and a second check catch any late refresh that would still add duplicate rows.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, act.downloadAdapter.getCount());

		// Tap on a finished file opens it with a chooser; tap on the link does nothing.
		list.performItemClick(null, 2, 2);
		// The link row at position 2 starts nothing, while the finished file at 0 opens a chooser
		// around an ACTION_VIEW of the saved file.
		assertNull(shadowOf(act).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(saveDir, "a.bin")), view.getData());

		// Leaving before the last completion sound is due: it does not play on the released player.
		share("d.dat", c);
		act.sendBroadcast(new Intent("com.belvalin.new.share"));
		await(() -> act.downloadAdapter.getCount() == 5 && allDone(act));
		shadowOf(act.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a phone's player
		// Idling one second after destroy runs anything that was posted before it, which includes
		// the completion sound for d.dat; the emulating player makes any use of it after release
		// behave as on a device.
		screen.pause().stop().destroy();
		screen = null;
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void senderThatDoesNotAnswer() throws Exception {
		// No server is started here, so the fetch fails: the error view shows, the progress stays
		// visible and no rows are added.
		final ReceiveActivity act = receive().setup().get();
		await(() -> act.errorView.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, act.findViewById(android.R.id.progress).getVisibility());
		assertEquals(0, act.downloadAdapter.getCount());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void fileGoneAtTheSenderShowsError() throws Exception {
		server = Robolectric.buildService(ServerDemo.class).create();
		// The file is recorded and then deleted at the sender. The row completes with errorMessage
		// "http_error", a toast reports it, and nothing is kept in saveDir.
		new File(share("gone.bin", bytes(10)).path).delete();
		final ReceiveActivity act = receive().setup().get();
		await(() -> act.downloadAdapter.getCount() == 1 && row(act, 0).completed);
		assertEquals("http_error", row(act, 0).errorMessage);
		assertEquals("An error occurred during download http_error", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(saveDir, "gone.bin").exists());
	}

	@Test
	public void backWhileDownloadingAsksAndYesStopsItQuietly() throws Exception {
		server = Robolectric.buildService(ServerDemo.class).create();
		// A zero-byte file is shared and then grown to 1 GiB with setLength, so the download runs
		// long enough to be interrupted.
		final long size = 1L << 30;
		FileInfo big = share("big.bin", new byte[0]);
		RandomAccessFile raf = new RandomAccessFile(big.path, "rw");
		raf.setLength(size);
		raf.close();
		final ReceiveActivity act = receive().setup().get();
		// The file being written in saveDir, sampled to see whether the download is still
		// progressing.
		final File part = new File(saveDir, "big.bin");
		await(() -> act.downloadAdapter.getCount() == 1 && part.length() > size / 100); // progress is reported
		((ListView) act.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		// A tap on a row that is still downloading only shows a toast.
		assertEquals("Download in progress", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());

		act.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("cancel download?", shadowOf(dialog).getMessage().toString());
		// The negative answer closes the dialog and keeps the screen open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(act.isFinishing());

		// Yes while the file is still coming; progress reported before it runs after it.
		act.onBackPressed();
		// The positive answer finishes the screen while the download is still running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
		// The download stops: the partial file no longer grows, and no error shows.
		final long[] last = { -1 };
		await(() -> {
			Thread.sleep(200);
			long len = part.length();
			boolean still = len == last[0];
			last[0] = len;
			return still;
		});
		// The file stayed below 1 GiB, so it stopped before completing; the latest toast is still
		// the earlier one, so no error toast followed.
		assertTrue(part.length() < size);
		assertEquals("Download in progress", ShadowToast.getTextOfLatestToast());
	}
}
