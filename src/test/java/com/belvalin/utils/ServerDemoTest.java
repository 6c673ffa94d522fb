package com.belvalin.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.sqlite.SQLiteDatabase;

import com.belvalin.AppTestRunner;
import com.belvalin.data.DatabaseHelper;
import com.belvalin.data.DbColumns;
import com.belvalin.data.FileInfo;
import com.belvalin.data.FriendInfo;
import com.belvalin.data.TableSchemas;
import com.belvalin.shareall.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web server on 127.0.0.1:8089, as a browser sees it. */
@RunWith(AppTestRunner.class)
public class ServerDemoTest {
	Application app;
	ServiceController<ServerDemo> controller;
	ServerDemo server;
	/**
	 * Bytes are filled with i % 251, so values repeat only every 251 positions and a range offset
	 * wrong by less than that changes the bytes read.
	 */
	byte[] data = new byte[1000];

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		new AppPreferences(app).setDeviceName("Phone");
		new File(System.getenv("EXTERNAL_STORAGE")).mkdirs(); // the phone's storage root
		controller = Robolectric.buildService(ServerDemo.class).create();
		server = controller.get();
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 251);
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	static HttpURLConnection open(String path, String range) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
		c.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		if (range != null) c.setRequestProperty("Range", range);
		return c;
	}

	static byte[] read(HttpURLConnection c) throws IOException {
		// Codes of 400 and up put their body on the error stream, where getInputStream would
		// throw; a null stream reads as empty.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return in == null ? new byte[0] : in.readAllBytes();
	}

	static String text(String path) throws IOException {
		return new String(read(open(path, null)), "UTF-8");
	}

	static String enc(File f) throws IOException {
		return URLEncoder.encode(f.getAbsolutePath(), "UTF-8");
	}

	File write(String name, byte[] bytes) throws IOException {
		// Parent folders are made first so nested names like docs/f.txt work.
		File f = new File(app.getExternalFilesDir(null), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return f;
	}

	static FileInfo item(File f, String kind) {
		FileInfo i = new FileInfo();
		i.name = f.getName();
		i.path = f.getAbsolutePath();
		i.size = f.length();
		i.isImage = kind.equals("image");
		i.isMusic = kind.equals("music");
		i.isVideo = kind.equals("video");
		i.isFile = kind.equals("file");
		i.isApp = kind.equals("app");
		// App items also need a package name; this app's own is used.
		if (i.isApp) i.packageName = "com.belvalin.shareall";
		return i;
	}

	/** This phone shares the items with the browser "Ann", as SendShareTask does. */
	void share(FileInfo... items) {
		new DatabaseHelper(app).saveFiles(Arrays.asList(items), "127.0.0.1", "Ann");
		app.sendBroadcast(new Intent("com.simplesoltuions.db.change.broadcast").putExtra("shared_ip_addr", "127.0.0.1"));
		// Idling delivers the broadcast before the next request is made.
		ShadowLooper.idleMainLooper();
	}

	static JSONArray list(String cmd) throws Exception {
		return new JSONObject(text("list.html?cmd=" + cmd)).getJSONArray("list");
	}

	static Set<String> unzip(InputStream in) throws IOException {
		Set<String> entries = new HashSet<>();
		ZipInputStream zip = new ZipInputStream(in);
		// Each entry becomes name=content, so set equality checks names and bytes in any order.
		for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.add(e.getName() + "=" + new String(zip.readAllBytes(), "UTF-8"));
		return entries;
	}

	static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG at quality 100, so the result is compared byte for byte with the server's icon
		// output below.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void pingRegistersCallerAsFriend() throws Exception {
		HttpURLConnection page = open("", null);
		assertEquals("text/html", page.getContentType());
		assertTrue(new String(read(page), "UTF-8").contains("ping.html"));

		JSONObject res = new JSONObject(text("ping.html?user_name=Ann"));
		assertEquals(0, res.getInt("status"));
		assertEquals("127.0.0.1", res.getString("ip_address"));
		assertEquals("Ann", res.getString("name"));
		assertEquals("Phone", res.getString("server_name"));
		// db_changed stays false until something is shared for this caller.
		assertFalse(res.getBoolean("db_changed"));
		FriendInfo friend = (FriendInfo) server.getFriendList().get(0);
		assertEquals("Ann", friend.getName());
		assertEquals("127.0.0.1", friend.getIp());
		assertTrue(friend.isChecked());
	}

	@Test
	public void listGivesSharedFilesByType() throws Exception {
		// Before any ping the list call answers with an empty body, not JSON.
		assertEquals("", text("list.html?cmd=get_img"));
		text("ping.html?user_name=Ann");
		assertEquals(0, list("get_files").length());

		share(item(write("a.png", data), "image"), item(write("b.mp3", data), "music"), item(write("c.mp4", data), "video"),
				item(write("d.apk", data), "app"), item(write("e.txt", data), "file"), item(write("docs/f.txt", data).getParentFile(), "folder"));
		// The share broadcast sets db_changed once, and the ping that reports it clears it, so the
		// second ping reads false.
		assertTrue(new JSONObject(text("ping.html?user_name=Ann")).getBoolean("db_changed"));
		assertFalse(new JSONObject(text("ping.html?user_name=Ann")).getBoolean("db_changed"));
		// Each row pairs a command with the type name in its JSON; get_img reports photo and
		// get_audio reports audio.
		String[][] want = {{"get_img", "photo", "a.png"}, {"get_audio", "audio", "b.mp3"}, {"get_videos", "video", "c.mp4"}, {"get_app_list", "app", "d.apk"}};
		for (String[] w : want) {
			JSONArray l = list(w[0]);
			assertEquals(1, l.length());
			assertEquals(w[1], l.getJSONObject(0).getString("type"));
			assertEquals(w[2], l.getJSONObject(0).getString("name"));
		}
		Set<String> types = new HashSet<>();
		JSONArray all = list("get_files");
		for (int i = 0; i < all.length(); i++) types.add(all.getJSONObject(i).getString("type"));
		assertEquals(new HashSet<>(Arrays.asList("photo", "audio", "video", "app", "file", "folder")), types);
	}

	@Test
	public void downloadGivesFileAndRanges() throws Exception {
		text("ping.html?user_name=Ann");
		File txt = write("c.txt", data), mp3 = write("b.mp3", data), other = write("other.txt", data);
		share(item(txt, "file"), item(mp3, "music"));

		HttpURLConnection c = open("download.html?path=" + enc(txt) + "&type=file&save=file", null);
		assertEquals(200, c.getResponseCode());
		assertEquals("attachment; filename=\"c.txt\"", c.getHeaderField("Content-Disposition"));
		assertArrayEquals(data, read(c));

		// bytes=10-19 is inclusive, ten bytes at offsets 10 to 19, answered with 206 and the full
		// length 1000 in Content-Range.
		c = open("download.html?path=" + enc(mp3) + "&type=audio", "bytes=10-19");
		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 10-19/1000", c.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(data, 10, 20), read(c));

		// A range starting at 1000 lies past the last byte, 999, so it gets 416.
		assertEquals(416, open("download.html?path=" + enc(mp3) + "&type=audio", "bytes=1000-1100").getResponseCode());

		c = open("download.html?path=" + enc(other) + "&type=file&save=file", null);
		// A file that exists but was never shared gets 500 and none of its bytes.
		assertEquals(500, c.getResponseCode());
		assertFalse(Arrays.equals(data, read(c)));
	}

	/** The server's request threads share one DatabaseHelper: one's list must not close another's lookup. */
	@Test
	public void overlappingRequestsShareOneDatabase() throws Exception {
		DatabaseHelper db = new DatabaseHelper(app);
		File txt = write("c.txt", data);
		db.saveFiles(Arrays.asList(item(txt, "file"), item(write("b.mp3", data), "music"), item(write("a.png", data), "image")), "127.0.0.1", "Ann");
		AtomicInteger failures = new AtomicInteger();
		Thread[] requests = new Thread[4];
		for (int t = 0; t < requests.length; t++) {
			// Four threads each alternate 100 listings and path lookups on one helper. Failures
			// are counted, not thrown, because an assert failing in another thread would not fail
			// the test.
			requests[t] = new Thread(() -> {
				for (int i = 0; i < 100; i++) {
					try {
						// All three saved rows must show in every listing while other threads
						// query.
						if (i % 2 == 0) assertEquals(3, db.queryFiles("get_files", "127.0.0.1", "Ann").size());
						else assertTrue(db.existsWithPath(txt.getAbsolutePath(), "127.0.0.1", "Ann"));
					} catch (Throwable e) {
						failures.incrementAndGet();
					}
				}
			});
			requests[t].start();
		}
		for (Thread t : requests) t.join();
		assertEquals(0, failures.get());
	}

	@Test
	public void folderAndTypeDownloadAsZip() throws Exception {
		text("ping.html?user_name=Ann");
		write("docs/a.txt", "A".getBytes());
		File docs = write("docs/sub/b.txt", "B".getBytes()).getParentFile().getParentFile();
		share(item(docs, "folder"), item(write("p1.png", "1".getBytes()), "image"), item(write("p2.png", "2".getBytes()), "image"),
				item(write("s.mp3", "3".getBytes()), "music"));

		HttpURLConnection c = open("download.html?path=" + enc(docs) + "&type=folder&save=file", null);
		assertEquals("attachment; filename=\"docs.zip\"", c.getHeaderField("Content-Disposition"));
		// A folder zip keeps the folder name as the top entry, so subfolders nest under docs/.
		assertEquals(new HashSet<>(Arrays.asList("docs/a.txt=A", "docs/sub/b.txt=B")), unzip(c.getInputStream()));

		c = open("downloadall.html?count=all&cmd=get_img", null);
		assertEquals("application/zip", c.getContentType());
		// A download-all zip names files without folders.
		assertEquals(new HashSet<>(Arrays.asList("p1.png=1", "p2.png=2")), unzip(c.getInputStream()));

		// Folders whose only file can't be read: each zip ends, where it used to never end.
		File[] broken = new File[2];
		for (int i = 0; i < 2; i++) {
			broken[i] = new File(docs.getParentFile(), "broken" + i);
			broken[i].mkdirs();
			// Each folder holds only a link to a missing file, so reading it fails. One folder is
			// shared as a folder and the other as a video, to cover both zip requests.
			Files.createSymbolicLink(new File(broken[i], "gone.txt").toPath(), new File(broken[i], "none").toPath());
		}
		share(item(broken[0], "folder"), item(broken[1], "video"));
		for (String path : new String[] {"download.html?path=" + enc(broken[0]) + "&type=folder&save=file", "downloadall.html?count=all&cmd=get_videos"}) {
			c = open(path, null);
			// The read timeout turns a hanging response into a failure instead of a blocked test;
			// an empty body is expected.
			c.setReadTimeout(10000);
			assertEquals(0, read(c).length);
		}
	}

	/** The share table's create statement is built from its columns, whatever order they come in. */
	@Test
	public void tableWhoseKeyMarkerComesLastIsCreated() {
		Hashtable<String, String> columns = new Hashtable<>();
		columns.put(DbColumns.primaryKeys, "b"); // iterated after "b"
		columns.put("b", "text");
		// DatabaseHelper creates the registered tables when it opens the database. The entry is
		// removed in finally so later tests never see it.
		TableSchemas.registerTable("marker_last", columns);
		try {
			SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
			ContentValues row = new ContentValues();
			row.put("b", "x");
			// insert returns the new row id, 1, and -1 when the second insert conflicts.
			assertEquals(1, db.insert("marker_last", null, row));
			assertEquals(-1, db.insert("marker_last", null, row)); // b is the key
		} finally {
			TableSchemas.getTables().remove("marker_last");
		}
	}

	@Test
	public void streamGivesThumbnailOrTypeIcon() throws Exception {
		text("ping.html?user_name=Ann");
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A 400 by 200 image whose thumbnail keeps the 2:1 shape with the long side at 128, giving
		// 128 by 64.
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		File img = write("a.png", photo.toByteArray()), mp3 = write("b.mp3", data);
		share(item(img, "image"), item(mp3, "music"));

		HttpURLConnection c = open("stream.html?cmd=get_stream&type=photo&path=" + enc(img), null);
		assertEquals("image/png", c.getContentType());
		Bitmap thumb = BitmapFactory.decodeStream(new ByteArrayInputStream(read(c)));
		assertEquals(128, thumb.getWidth());
		assertEquals(64, thumb.getHeight());

		c = open("stream.html?cmd=get_stream&type=audio&path=" + enc(mp3), null);
		// Audio gets no thumbnail; the server sends the music icon as PNG, matched byte for byte.
		assertArrayEquals(png(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_music)), read(c));

		// Each thumbnail, for this page and for the tabs, closes the streams it reads.
		for (int i = 0; i < 5; i++) {
			// Counts this process's open descriptors through /proc before each pair of loads; a
			// rising count would fail the check.
			int open = new File("/proc/self/fd").list().length;
			FileShareUtils.loadScaledBitmap(img.getPath(), 128, 128);
			FileShareUtils.loadThumbnail(img.getPath(), 128);
			assertTrue(new File("/proc/self/fd").list().length <= open);
		}
	}

	static int upload(String name, String content) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/upload.html").openConnection();
		c.setDoOutput(true);
		// One multipart part named myfile inside boundary XyZ, with CRLF line ends and the closing
		// --XyZ-- that multipart form data requires.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		c.getOutputStream().write(("--XyZ\r\nContent-Disposition: form-data; name=\"myfile\"; filename=\"" + name
				+ "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--XyZ--\r\n").getBytes("UTF-8"));
		// Reading the whole answer finishes the exchange before the code is returned.
		read(c);
		return c.getResponseCode();
	}

	@Test
	public void uploadLandsInSaveDirectoryUnlessBlocked() throws Exception {
		File dir = new File(FileShareUtils.getSaveDirectory(app));
		// Emptying the save folder first makes the name clash below start from no files.
		for (File f : dir.listFiles()) f.delete();
		assertEquals(200, upload("note.txt", "hello"));
		assertEquals(200, upload("note.txt", "again"));
		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "note.txt").toPath()), "UTF-8"));
		// A second upload with the same name gets 1 before the extension instead of overwriting.
		assertEquals("again", new String(Files.readAllBytes(new File(dir, "note1.txt").toPath()), "UTF-8"));
		// each "file received." notification opens its own file
		Set<String> opened = new HashSet<>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			assertEquals("file received.", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
			assertEquals("note.txt", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			n.contentIntent.send();
			// Each notification opens a chooser wrapping a view intent, and its data's last
			// segment names the file.
			opened.add(((Intent) shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getData().getLastPathSegment());
		}
		assertEquals(new HashSet<>(Arrays.asList("note.txt", "note1.txt")), opened);

		// the user blocks receiving on the home screen
		AppPreferences prefs = new AppPreferences(app);
		prefs.setAllowReceive(false);
		// The server learns the new value through setAllowReceive; after that, uploads get 403 and
		// nothing is written.
		server.setAllowReceive(prefs.isAllowReceive());
		assertEquals(403, upload("blocked.txt", "no"));
		assertFalse(new File(dir, "blocked.txt").exists());
		for (File f : dir.listFiles()) f.delete();
		dir.delete(); // the storage root as other tests found it
	}

	@Test
	public void foregroundNotificationShowsAddressAndStops() throws Exception {
		// The start command puts the service in the foreground with a notification showing the
		// address.
		controller.startCommand(0, 1);
		Notification n = shadowOf(server).getLastForegroundNotification();
		assertEquals("http://" + FileShareUtils.getLocalIpAddress(app) + ":8089", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the hotspot goes off with no Wi-Fi: the notification says so
		app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11));
		// Two seconds let delayed work after the broadcast update the notification.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("offline", shadowOf(server).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the user taps the stop action; the system delivers it to the service
		n.actions[0].actionIntent.send();
		// The stop action's intent lands on the started-service queue; feeding it back through
		// startCommand makes the service stop itself and leave the foreground.
		controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertTrue(shadowOf(server).isStoppedBySelf());
		assertTrue(shadowOf(server).isForegroundStopped());
	}
}
