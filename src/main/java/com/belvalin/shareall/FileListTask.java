/*
 * Asks the server at the activity's serverUrl for the files it offers, turns each JSON entry into
 * a DownloadFileInfo, and then queues downloads for new entries on the UI thread. doInBackground
 * posts cmd=get_files with the device name to list.html, parses the reply, and builds each entry's
 * thumbnail and download URLs from the same serverUrl. onPostExecute skips entries whose download
 * URL is already in activity.pendingFiles. It submits each remaining non-link entry to the
 * activity's downloadManager, adds the entry to downloadAdapter, and finally clears
 * activity.loadTask.
 */
package com.belvalin.shareall;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvalin.data.DownloadFileInfo;
import com.belvalin.download.DownloadRequest;
import com.belvalin.utils.FileShareUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FileListTask extends AsyncTask<Void, Void, List> {

	final ReceiveActivity activity;

	FileListTask(ReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List doInBackground(Void... params) {
		// Starts empty and is returned as it stands when the request, parse or status check fails,
		// so onPostExecute gets an empty list in those cases.
		List fList = new ArrayList();

		HttpClient httpclient = new DefaultHttpClient();
		// The form body carries two fields, cmd=get_files and user_name set to the activity's
		// deviceName.
		HttpPost httppost = new HttpPost(activity.serverUrl + "/list.html");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);
			nameValuePairs.add(new BasicNameValuePair("cmd", "get_files"));
			nameValuePairs.add(new BasicNameValuePair("user_name",
					activity.deviceName));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			if (response != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								"UTF-8"));
				// Only the first line of the body is parsed, so the whole JSON reply has to arrive
				// on that one line.
				String line = reader.readLine();
				if (line != null) {
					JSONObject jso = new JSONObject(line);
					if (jso != null && jso.getInt("status") == 0) {
						JSONArray files = jso.getJSONArray("list");
						int count = files.length();
						for (int i = 0; i < count; i++) {
							JSONObject fileMeta = files.getJSONObject(i);
							DownloadFileInfo info = new DownloadFileInfo();
							info.name = fileMeta.getString("name");
							// Strips at most one leading and one trailing double quote, e.g.
							// "report.pdf" written with its quotes becomes report.pdf; a name that
							// is a single quote character ends up empty.
							if (!TextUtils.isEmpty(info.name)) {
								if (info.name.startsWith("\"")) {
									info.name = info.name
											.substring(1);
								}
								if (info.name.endsWith("\"")) {
									info.name = info.name.substring(0,
											info.name.length() - 1);
								}
							}
							info.path = fileMeta.getString("path");
							// Type precedence: an explicit type wins, an entry carrying a package
							// is treated as an app, and otherwise FileShareUtils derives a
							// category from the name.
							if (fileMeta.has("type")) {
								info.type = fileMeta.getString("type");
							} else if (fileMeta.has("package")) {
								info.type = "app";
							} else {
								info.type = FileShareUtils
										.getFileCategory(info.name);
							}
							// A missing or non-numeric size becomes 0 so the entry is still
							// listed.
							try {
								info.size = Double.parseDouble(fileMeta
										.getString("size"));
							} catch (Exception e) {
								info.size = 0;
							}
							// App entries ask for a thumbnail by URL-encoded package name with an
							// empty type; other entries ask by URL-encoded path plus type, always
							// at 72x72.
							if (fileMeta.has("package")) {
								info.packageName = fileMeta
										.getString("package");
								info.thumbnailUrl = activity.serverUrl
										+ "/stream.html?cmd=get_stream&package="
										+ URLEncoder.encode(
												info.packageName, "UTF-8")
										+ "&width=72&height=72&type=";
							} else {
								info.thumbnailUrl = activity.serverUrl
										+ "/stream.html?cmd=get_stream&path="
										+ URLEncoder.encode(info.path,
												"UTF-8")
										+ "&width=72&height=72&type="
										+ info.type;
							}
							// url is the download URL and also the key pendingFiles uses to
							// detect duplicates.
							info.url = activity.serverUrl
									+ "/download.html?path="
									+ URLEncoder.encode(info.path, "UTF-8")
									+ "&type=" + info.type + "&save=file";
							// Initial state for every parsed entry; onPostExecute later sets
							// status 100 on link entries, which are never submitted for download.
							info.status = 0;
							info.speed = -1.0d;
							fList.add(info);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A JSON failure partway through keeps the entries already added to fList; protocol
			// and IO failures are ignored and have the same effect.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// Reached after success and after any of the caught exceptions, so the per-call client is
		// shut down in those cases.
		httpclient.getConnectionManager().shutdown();
		return fList;
	}

	@Override
	protected void onPostExecute(List result) {
		super.onPostExecute(result);
		if (result != null) {
			if (result.size() > 0) {
				Iterator<DownloadFileInfo> iter = result.iterator();
				while (iter.hasNext()) {
					DownloadFileInfo info = iter.next();
					// Entries whose url is already a key in pendingFiles are skipped, so a
					// repeated listing neither resubmits a download nor adds a second row.
					if (!activity.pendingFiles.containsKey(info.url)) {
						// Link entries skip the download manager but are still recorded in
						// pendingFiles and shown in the adapter.
						if (info.type.equals("link")) {
							info.status = 100;
						} else {
							DownloadRequest req = new DownloadRequest(activity);
							req.url = info.url;
							// The server-supplied name is reduced to its last path segment before
							// it becomes the saved file name.
							req.defaultFileName = toFileName(info.name);
							activity.downloadManager.submit(req);
						}
						activity.pendingFiles.put(info.url, true);
						// Locks on downloadAdapter so this addition is serialized with any other
						// code that synchronizes on the same adapter.
						synchronized (activity.downloadAdapter) {
							activity.downloadAdapter.addItem(info);
						}
					}
				}
			}
		}
		// Cleared after every run, including runs that add nothing, so the activity no longer
		// holds this finished task.
		activity.loadTask = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Keeps only the text after the last slash or backslash, e.g. dir/sub\a.txt gives a.txt; "."
	 * or "..", or a name ending in a separator, yields an empty string, and null is returned as
	 * null.
	 */
	private static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		String base = name.substring(Math.max(name.lastIndexOf('/'),
				name.lastIndexOf('\\')) + 1);
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}
}
