/*
 * Static helpers for a file-sharing app: decoding and scaling bitmaps, finding Wi-Fi addresses and
 * network names, mapping file names to MIME types and categories, building view and chooser
 * intents, resolving storage folders, and streaming zip archives. The image loaders decode twice,
 * first reading only the bounds, then passing the size to computeSampleSize before the real
 * decode. Zipping runs off the caller's thread: zipFolderToStream hands a ZipOutputStream over a
 * pipe to ZipThread, which calls addFilesToZip or getLastPathSegment. getSaveDirectory combines
 * the shared preferences file with the storage path helpers; no other state is kept between calls.
 */
package com.belvalin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.belvalin.wifi.Notifier;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.conn.util.InetAddressUtils;

public class FileShareUtils {

	/**
	 * Expects options filled by a bounds-only decode. Returns 1 when the image already fits,
	 * otherwise the smaller of the rounded height and width ratios, so the side nearest its bound
	 * is shrunk least; for 4000x3000 against 1000x1000 the ratios are 3 and 4, giving 3.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Creates an intent that opens the file in an appropriate app
	 */
	public static Intent createOpenFileIntent(Context context, File f,
			String chooserTitle) {

		// A null file yields null instead of a chooser.
		if (f == null) {
			return null;
		}
		Uri fileUri = Uri.fromFile(f);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String mimetype = getMimeType(f.getName());
		if (mimetype != null) {
			intent.setDataAndType(fileUri, mimetype);
		} else {
			// Without a known MIME type, directories are tagged as folders and other files get a
			// wildcard type so any viewer can be offered.
			if (f != null && f.isDirectory())
				intent.setDataAndType(fileUri, "resource/folder");
			else
				intent.setDataAndType(fileUri, "*/*");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The view intent is wrapped in a chooser with the given title so the user picks the app.
		return Intent.createChooser(intent, chooserTitle);
	}

	/**
	 * Opens the page in the Facebook app when its package is installed, otherwise in the browser;
	 * forceWeb skips the check, and any exception from the check also falls back to the web
	 * address.
	 */
	public static Intent createFacebookIntent(Context ctx, boolean forceWeb) {
		Intent fbIntent = null;
		if (forceWeb) {
			fbIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/examplepage"));
		} else
			try {
				if (isPackageInstalled(ctx, "com.facebook.katana")) {
					fbIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("fb://page/000000000000000"));
				} else {
					fbIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://www.facebook.com/examplepage"));
				}
			} catch (Exception e) {
				// fall back to the web page
				fbIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/examplepage"));
			}
		return fbIntent;
	}

	/**
	 * Scales by one factor so the aspect ratio holds and the larger side equals maxVal: 800x400
	 * with maxVal 200 gives factor 0.25 and 200x100. Smaller images are enlarged the same way.
	 */
	public static Bitmap scaleBitmap(Bitmap bm, int maxVal) {

		float scaleFactor = Math.min((float) maxVal / (float) bm.getWidth(),
				(float) maxVal / (float) bm.getHeight());
		return Bitmap.createScaledBitmap(bm,
				Math.round(bm.getWidth() * scaleFactor),
				Math.round(bm.getHeight() * scaleFactor), true);
	}

	/**
	 * Bitmap drawables hand back their own bitmap; any other drawable is painted onto a new
	 * ARGB_8888 bitmap of its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}

		int intrinsicWidth = drawable.getIntrinsicWidth();
		// Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
		// so each side is clamped to at least 1 pixel.
		int width = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
		int intrinsicHeight = drawable.getIntrinsicHeight();
		bitmap = Bitmap.createBitmap(width,
				intrinsicHeight > 0 ? intrinsicHeight : 1, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		// Bounds cover the whole canvas so the drawable fills the new bitmap.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		
		return bitmap;
	}

	/**
	 * Returns a bitmap fitting a maxVal square, or null if the file can't be opened. For a
	 * 4000x3000 image and maxVal 200 the sample size is min(15, 20) = 15; the decoder shrinks by
	 * that or the power of two below it, and the final scale brings the result to 200x150 either
	 * way.
	 */
	public static Bitmap loadThumbnail(String path, int maxVal) {
		Bitmap bits = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into options and allocates no pixels.
			options.inJustDecodeBounds = true;

			FileInputStream in = new FileInputStream(path);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			options.inSampleSize = computeSampleSize(options, maxVal, maxVal);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			in = new FileInputStream(path);
			// A fresh stream is opened because the bounds pass consumed the first one.
			Bitmap bm = BitmapFactory.decodeStream(in,
					null, options);
			in.close();
			float scaleFactor = Math.min((float) maxVal / (float) bm.getWidth(),
					(float) maxVal / (float) bm.getHeight());
			// Both sides use the same factor, so the center crop done by extractThumbnail removes
			// little beyond rounding.
			bits = ThumbnailUtils.extractThumbnail(bm,
					Math.round(bm.getWidth() * scaleFactor),
					Math.round(bm.getHeight() * scaleFactor));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bits;

	}

	/**
	 * Same two-pass decode as loadThumbnail but fitted into a w by h box. For 1200x800 into
	 * 300x100 the ratios are 8 and 4, so the sample size is 4, the decoded 300x200 image gets
	 * factor min(1.0, 0.5) = 0.5, and the result is 150x100.
	 */
	public static Bitmap loadScaledBitmap(String path, int w, int h) {
		Bitmap bits = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			FileInputStream in = new FileInputStream(path);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			options.inSampleSize = computeSampleSize(options, w, h);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			in = new FileInputStream(path);
			Bitmap bm = BitmapFactory.decodeStream(in,
					null, options);
			in.close();
			float scaleFactor = Math.min((float) w / (float) bm.getWidth(),
					(float) h / (float) bm.getHeight());
			bits = ThumbnailUtils.extractThumbnail(bm,
					Math.round(bm.getWidth() * scaleFactor),
					Math.round(bm.getHeight() * scaleFactor));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bits;

	}

	/**
	 * Uses the model alone when it already begins with the manufacturer (a case-sensitive check),
	 * else prefixes the capitalized manufacturer; only first letters are raised, so manufacturer
	 * acme with model X1 gives Acme X1.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalizeWords(model);
		} else {
			return capitalizeWords(manufacturer) + " " + model;
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address on an interface whose name starts with wlan or
	 * ap, in the order the system lists interfaces, or null when none matches or enumeration
	 * fails.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface
					.getNetworkInterfaces()))
				if (!TextUtils.isEmpty(intf.getName())
						&& (intf.getName().startsWith("wlan") || intf.getName()
								.startsWith("ap"))) {

					for (InetAddress inetAddress : Collections.list(intf
							.getInetAddresses())) {
						if (!inetAddress.isLoopbackAddress()) {
							String ip = inetAddress.getHostAddress()
									.toUpperCase();
							// IPv6 addresses are skipped, so only dotted IPv4 text is returned;
							// the upper-casing leaves such text unchanged.
							if (InetAddressUtils.isIPv4Address(ip)) {
								return ip;
							}
						}
					}
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps media store image, video and audio URIs to the file path held in the matching DATA
	 * column; any other URI's own path is returned. Failures are logged and give null.
	 */
	public static String getRealPathFromUri(Context ctx, Uri contentUri) {
		String filePath = null;
		Cursor cursor = null;
		try {

			cursor = ctx.getContentResolver().query(contentUri, null,
					null, null, null);
			String path = contentUri.getPath();
			int idx;
			if (contentUri.getPath().contains("/external/image")
					|| contentUri.getPath().contains("/internal/image")) {
				idx = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			} else if (contentUri.getPath().contains("/external/video")
					|| contentUri.getPath().contains("/internal/video")) {
				idx = cursor
						.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
			} else if (contentUri.getPath().contains("/external/audio")
					|| contentUri.getPath().contains("/internal/audio")) {
				idx = cursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
			} else {
				// This early return still passes through finally, which closes the cursor queried
				// above.
				filePath = contentUri.getPath();
				return filePath;
			}
			// Only the first row is read; an empty result leaves the path null.
			if (cursor != null && cursor.moveToFirst()) {

				filePath = cursor.getString(idx);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return filePath;
	}

	/**
	 * With the hotspot on, the SSID comes from the manager's configuration exactly as stored.
	 * Otherwise it is the connected network's SSID with quotes stripped. Returns null when neither
	 * applies.
	 */
	public static String getWifiSsid(Context ctx, Notifier wifiApManager) {
		String wifiSsid = null;
		// The SSID is taken from the given Notifier's configuration; a null manager or
		// configuration leaves the result null.
		if (NetworkHelper.isHotspotEnabled(ctx)) {

			if (wifiApManager != null) {
				WifiConfiguration conf = wifiApManager.getConfiguration();
				if (conf != null) {
					wifiSsid = conf.SSID;
				}
			}

		} else {

			if (NetworkHelper.isWifiConnectedNow(ctx)) {
				WifiManager wifiMgr = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);
				if (wifiMgr.isWifiEnabled()
						|| NetworkHelper.isHotspotEnabled(ctx)) {
					WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
					if (wifiInfo != null) {

						NetworkInfo.DetailedState state = WifiInfo
								.getDetailedStateOf(wifiInfo.getSupplicantState());
						// OBTAINING_IPADDR is accepted so the name is reported while an address is
						// still being assigned.
						if (state == NetworkInfo.DetailedState.CONNECTED
								|| state == NetworkInfo.DetailedState.OBTAINING_IPADDR
								|| NetworkHelper.isHotspotEnabled(ctx)) {
							try {
								// Connected SSIDs are commonly reported inside double quotes;
								// every quote is removed, and any exception here leaves the result
								// null.
								wifiSsid = wifiInfo.getSSID().replaceAll("\"",
										"");

							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}
		return wifiSsid;
	}

	/**
	 * Same search as getLocalIpAddress but for interfaces whose names start with ifname, so wlan
	 * matches wlan0 and wlan1; returns an empty string rather than null when nothing matches.
	 */
	public static String getIpAddressForInterface(Context ctx, String ifname) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface
					.getNetworkInterfaces()))
				if (!TextUtils.isEmpty(intf.getName())
						&& (intf.getName().startsWith(ifname))) {

					for (InetAddress inetAddress : Collections.list(intf
							.getInetAddresses())) {
						if (!inetAddress.isLoopbackAddress()) {
							String ip = inetAddress.getHostAddress()
									.toUpperCase();
							if (InetAddressUtils.isIPv4Address(ip)) {
								return ip;
							}
						}
					}
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Looks up the MIME type for the text after the last dot, so backup.tar.gz is looked up as gz.
	 * Null, empty and dotless names and names ending in a dot give null, as do extensions
	 * MimeTypeMap doesn't know.
	 */
	public static String getMimeType(String name) {
		String ext = null;
		if (name != null && !name.isEmpty()) {
			int index = name.lastIndexOf(".");
			if (index != -1 && index < name.length() - 1) {

				ext = name.substring(index + 1);
				if (ext != null) {
					MimeTypeMap mime = MimeTypeMap.getSingleton();
					return mime.getMimeTypeFromExtension(ext);
				}
			}
		}
		// Reached only when no extension was found, so ext is still null.
		return ext;
	}

	/**
	 * Returns name itself if no such file exists in path, else inserts a counter before the last
	 * dot until a free name is found: with a.txt and a1.txt taken it returns a2.txt. The counter
	 * always goes into the original name, and dotless names get it at the end.
	 */
	public static String uniqueFileName(String path, String name) {
		int dupCount = 1;
		String freeName = name;
		File file = new File(path, name);
		while (file.exists()) {
			StringBuilder newName = new StringBuilder();
			if (name.lastIndexOf('.') != -1) {
				newName.append(name.substring(0, name.lastIndexOf('.')));
				newName.append(dupCount);
				newName.append(name.substring(name.lastIndexOf('.')));
			} else {
				newName.append(name);
				newName.append(dupCount);
			}
			freeName = newName.toString();
			file = new File(path, freeName);
			dupCount++;
		}
		return freeName;
	}

	/**
	 * Returns the raw text after the first equals sign of Content-Disposition, so for attachment;
	 * filename="a.txt" the result still carries the quotes, and anything after a second equals
	 * sign is dropped. Null when conn or the header is missing or the header has no equals sign.
	 */
	public static String getFileNameFromHeader(HttpURLConnection conn) {
		String fileName = null;
		if (conn != null) {
			// Obtain filename from header
			String disposition = conn.getHeaderField("Content-Disposition");
			if (disposition != null
					&& disposition.indexOf("=") != -1) {

				String strings[] = disposition.split("=");
				fileName = strings[1];
			}

		}
		return fileName;
	}

	/**
	 * Returns at once while ZipThread writes the archive into the pipe, so the connected
	 * PipedInputStream must be read on another thread; folder may also name a single file.
	 */
	public static void zipFolderToStream(String folder, PipedOutputStream pipeOut) {
		File dir = new File(folder);
		ZipOutputStream zipOut = new ZipOutputStream(pipeOut);
		new ZipThread(dir, zipOut, folder, pipeOut).start();

	}

	/**
	 * Walks dir recursively, writing one entry per file named by its path minus the first
	 * prefixLen characters; ZipThread passes the parent's length plus one, so /sdcard/Photos/a.jpg
	 * becomes Photos/a.jpg. Directories get no entries of their own, so empty ones are left out.
	 */
	public static void addFilesToZip(ZipOutputStream zipOut, File dir, int prefixLen)
			throws IOException {

		for (File f : dir.listFiles()) {
			if (!f.isDirectory()) {
				byte data[] = new byte[2048];
				String path = f.getPath();
				String entry = path.substring(prefixLen);

				FileInputStream fi = new FileInputStream(path);
				BufferedInputStream origin = new BufferedInputStream(fi, 2048);

				ZipEntry zipListEntry = new ZipEntry(entry);
				// putNextEntry closes the previous entry, so no closeEntry call is needed between
				// files.
				zipOut.putNextEntry(zipListEntry);

				int count;

				try {
					while ((count = origin.read(data, 0, 2048)) != -1) {

						zipOut.write(data, 0, count);
					}
				} finally {
					// Closing in finally releases the file even when a write fails; the exception
					// still reaches the caller.
					origin.close();
				}

			} else {
				addFilesToZip(zipOut, f, prefixLen);
			}
		}
	}

	/**
	 * Compares lower-cased, so JPG matches jpg.
	 */
	private static boolean containsIgnoreCase(String values[], String c) {
		boolean found = false;
		String lower = c.toLowerCase();
		for (String value : values) {
			if (value.toLowerCase().equals(lower)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Converts a List of Integer into an int[]
	 * 
	 * @param list
	 *            The list to be converted
	 */
	public static int[] toIntArray(List<Integer> list) {
		// Null gives an empty array; a null element throws when unboxed.
		int[] array = new int[0];
		if (list == null) {
			return array;
		}
		array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	/**
	 * computes the failure table for kmp algorithm
	 */
	public static int[] computeFailureTable(byte[] pattern) {
		// f[q] is the last index of the longest proper prefix of pattern[0..q] that is also its
		// suffix, or -1 if none; for ABAB the table is -1, -1, 0, 1. The pattern must not be
		// empty, since f[0] is written unconditionally.
		int m = pattern.length;
		int[] f = new int[pattern.length];
		int k = -1;

		f[0] = -1;

		for (int q = 1; q < m; q++) {
			// Falls back to shorter matching prefixes until one can be extended by pattern[q] or
			// none is left.
			while ((k >= 0) && (pattern[k + 1] != pattern[q])) {
				k = f[k];
			}
			if (pattern[k + 1] == pattern[q]) {
				k = k + 1;
			}
			f[q] = k;
		}
		return f;
	}

	/**
	 * Get the secondary storage path if present
	 */
	public static String getSecondaryStoragePath() {
		// Reads the SECONDARY_STORAGE environment variable, which may hold several colon-separated
		// paths; only the first is kept, and null is returned when the variable is unset.
		String secondaryStorage = null;
		String s = System.getenv("SECONDARY_STORAGE");
		if (s != null) {
			File file = new File(s);
			secondaryStorage = file.getAbsolutePath();
			if (secondaryStorage != null && secondaryStorage.contains(":")) {
				secondaryStorage = secondaryStorage.split(":")[0];
			}
		}
		return secondaryStorage;
	}

	/**
	 * Returns the text after the last slash; split drops trailing empty strings, so /a/b/ gives b,
	 * and a name without slashes comes back unchanged.
	 */
	public static String getLastPathSegment(String path) {
		String[] pathElements = path.split("/");
		return pathElements[pathElements.length - 1];
	}

	/**
	 * Same search as getLocalIpAddress but returns the address object, which getBroadcastAddress
	 * uses to find the interface.
	 */
	public static InetAddress getLocalInetAddress(Context context) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface
					.getNetworkInterfaces()))
				if (!TextUtils.isEmpty(intf.getName())
						&& (intf.getName().startsWith("wlan") || intf.getName()
								.startsWith("ap"))) {

					for (InetAddress inetAddress : Collections.list(intf
							.getInetAddresses())) {
						if (!inetAddress.isLoopbackAddress()) {
							String ip = inetAddress.getHostAddress()
									.toUpperCase();
							if (InetAddressUtils.isIPv4Address(ip)) {
								return inetAddress;
							}
						}
					}
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Only NameNotFoundException counts as not installed; other exceptions reach the caller.
	 */
	public static boolean isPackageInstalled(Context ctx, String pckgName) {
		boolean installed = true;
		PackageManager pm = ctx.getPackageManager();
		try {
			pm.getPackageInfo(pckgName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Reads the package info from an APK file that need not be installed; returns null when the
	 * archive can't be parsed or has no icon.
	 */
	public static Bitmap getApkIcon(Context ctx, String path) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			final ApplicationInfo appInfo = packageInfo.applicationInfo;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// Pointing the application info at the archive lets loadIcon resolve the icon from
				// the file's own resources.
				appInfo.sourceDir = path;
				appInfo.publicSourceDir = path;
			}
			Drawable icon = appInfo.loadIcon(pm);
			if (icon != null)
				return drawableToBitmap(icon);
		}
		return null;
	}

	/**
	 * Absolute form of the EXTERNAL_STORAGE environment variable, without a trailing slash; null
	 * when unset.
	 */
	public static String getExternalStoragePath() {
		String externalStorage = null;
		String s = System.getenv("EXTERNAL_STORAGE");
		if (s != null) {
			File file = new File(s);
			externalStorage = file.getAbsolutePath();
		}
		return externalStorage;
	}

	/**
	 * Classifies by the extension after the last dot, checking images, then audio, then video,
	 * ignoring case: Clip.MP4 gives video. Names without an extension or with an unlisted one stay
	 * file.
	 */
	public static String getFileCategory(String name) {
		String category = "file";
		if (!TextUtils.isEmpty(name) && name.contains(".")
				&& name.lastIndexOf('.') < (name.length() - 1)) {

			String ext = name
					.substring((name.lastIndexOf('.') + 1));
			if (containsIgnoreCase(getImageExtensions(), ext)) {
				category = "photo";
			} else if (containsIgnoreCase(getAudioExtensions(), ext)) {
				category = "audio";
			} else if (containsIgnoreCase(getVideoExtensions(), ext)) {
				category = "video";
			}
		}
		return category;
	}

	public static InetAddress getBroadcastAddress(Context context) {
		InetAddress broadcast = null;
		InetAddress ipAddr = getLocalInetAddress(context);
		// No wlan or ap address: there is no broadcast address either
		if (ipAddr == null)
			return null;
		try {
			NetworkInterface networkInterface = NetworkInterface
					.getByInetAddress(ipAddr);
			for (InterfaceAddress inf : networkInterface
					.getInterfaceAddresses()) {
				// The last interface address with a broadcast wins. IPv6 addresses have none.
				if (inf.getBroadcast() != null)
					broadcast = inf.getBroadcast();
			}

		} catch (SocketException e) {
			e.printStackTrace();
		}
		return broadcast;
	}

	/**
	 * MICRO_KIND asks for the smaller thumbnail size; ThumbnailUtils returns null when the video
	 * can't be decoded.
	 */
	public static Bitmap getVideoThumbnail(String videoPath) {
		return ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Video.Thumbnails.MICRO_KIND);
	}

	/**
	 * Unlike getExternalStoragePath this ends with a slash and asks Environment rather than the
	 * environment variable.
	 */
	public static final String getExternalStorageRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * Same checks as the non-hotspot branch of getWifiSsid: null unless Wi-Fi is connected and the
	 * supplicant is connected or obtaining an address (or the hotspot is on); quotes are stripped.
	 */
	public static String getConnectedWifiName(Context ctx) {
		String wifiname = null;
		if (NetworkHelper.isWifiConnectedNow(ctx)) {
			WifiManager wifiMgr = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr.isWifiEnabled()
					|| NetworkHelper.isHotspotEnabled(ctx)) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				if (wifiInfo != null) {

					NetworkInfo.DetailedState state = WifiInfo
							.getDetailedStateOf(wifiInfo.getSupplicantState());
					if (state == NetworkInfo.DetailedState.CONNECTED
							|| state == NetworkInfo.DetailedState.OBTAINING_IPADDR
							|| NetworkHelper.isHotspotEnabled(ctx)) {
						try {
							wifiname = wifiInfo.getSSID().replaceAll("\"", "");

						} catch (Exception ex) {
						}
					}
				}
			}
		}
		return wifiname;
	}

	/**
	 * Same logic and result as getConnectedWifiName.
	 */
	public static String getConnectedWifiSsid(Context ctx) {
		String wifiSsid = null;

		if (NetworkHelper.isWifiConnectedNow(ctx)) {
			WifiManager wifiMgr = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr.isWifiEnabled()
					|| NetworkHelper.isHotspotEnabled(ctx)) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				if (wifiInfo != null) {

					NetworkInfo.DetailedState state = WifiInfo
							.getDetailedStateOf(wifiInfo.getSupplicantState());
					if (state == NetworkInfo.DetailedState.CONNECTED
							|| state == NetworkInfo.DetailedState.OBTAINING_IPADDR
							|| NetworkHelper.isHotspotEnabled(ctx)) {
						try {
							wifiSsid = wifiInfo.getSSID().replaceAll("\"", "");

						} catch (Exception ex) {
						}
					}
				}
			}
		}

		return wifiSsid;
	}

	/**
	 * Null passes through and strings without a slash come back unchanged. Paths under /data/app/
	 * lose that prefix, with remaining slashes turned into dashes and semicolons dropped:
	 * /data/app/com.x-1/base.apk gives com.x-1-base.apk. Other paths keep only their last segment.
	 */
	public static String shortenStoragePath(String storagePathName) {
		String displayName = storagePathName;
		if (storagePathName == null) {
			displayName = null;
		} else if (storagePathName
				.lastIndexOf("/") != -1) {
			if (storagePathName.startsWith("/data/app/")) {
				displayName = "/data/app/";
				displayName = storagePathName.replace(
						displayName, "")
						.replaceAll("/", "-").replaceAll(";", "");
			} else {
				displayName = storagePathName.substring((storagePathName
						.lastIndexOf("/") + 1));
			}
		}
		return displayName;
	}

	/**
	 * A new array on each call, so callers can't change the list others see; entries are lower
	 * case and matched with containsIgnoreCase.
	 */
	public static final String[] getImageExtensions() {
		return new String[] { "png", "jpg", "jpeg", "gif", "bmp" };
	}

	public static SharedPreferences getPreferences(Context context) {
		// Every caller shares this one preferences file.
		SharedPreferences prefs = context.getSharedPreferences(
				"SHAREALL_PREF", Context.MODE_PRIVATE);

		return prefs;
	}

	/**
	 * Upper-cases the first letter at the start and after each whitespace character; a non-letter
	 * in between doesn't use up the flag, so acme (corp becomes Acme (Corp. Other characters are
	 * kept as they are, and null or empty input is returned unchanged.
	 */
	private static String capitalizeWords(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}

		char[] arr = str.toCharArray();
		boolean capitalizeNext = true;

		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				// continue keeps the original letter from also being appended.
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}

		return phrase;
	}

	public static final String[] getVideoExtensions() {
		return new String[] { "mp4", "avi", "3gp", "mkv", "webm", "flv" };
	}

	/**
	 * Chooses the folder for received files from the STORAGE preference: 0, negative or missing
	 * means external storage, any other value secondary storage, which falls back to external when
	 * SECONDARY_STORAGE is unset. The external Download folder is created even when secondary is
	 * chosen, each with a single mkdir, so its parent must exist. The result ends with a slash,
	 * e.g. /sdcard/Download/ when EXTERNAL_STORAGE is /sdcard.
	 */
	public static String getSaveDirectory(Context context) {
		String saveDir = null;
		SharedPreferences prefs = FileShareUtils.getPreferences(context);
		int storage = prefs.getInt("STORAGE", -1);
		if (storage < 0) {
			storage = 0;
		}
		String extStorage = FileShareUtils.getExternalStoragePath();
		if (!TextUtils.isEmpty(extStorage)) {
			extStorage += "/Download";
			File extDir = new File(extStorage);
			if (!extDir.exists()) {
				extDir.mkdir();
			}
		}

		if (storage == 0) {
			// external storage
			saveDir = extStorage + "/";
		} else {
			String secondaryStorage = FileShareUtils
					.getSecondaryStoragePath();
			if (TextUtils.isEmpty(secondaryStorage)) {
				saveDir = extStorage + "/";
			} else {
				secondaryStorage += "/Download";
				File extDir = new File(secondaryStorage);
				if (!extDir.exists()) {
					extDir.mkdir();
				}
				saveDir = secondaryStorage + "/";
			}
		}
		return saveDir;
	}

	public static final String[] getAudioExtensions() {
		return new String[] { "mp3", "ogg", "wav" };
	}
}
