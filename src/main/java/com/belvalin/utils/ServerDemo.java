/*
 * Runs as a started and bound Android service that also answers HTTP requests, letting peers on
 * the local network browse and fetch what this device shares with them. Every request enters
 * serve, which picks a handler by page name (list, download, stream, upload, ping) and otherwise
 * falls back to bundled assets. Peers are kept in the friends table keyed by remote address, and
 * most handlers look the peer up there and check the file database for that address and name
 * before giving anything out. onCreate must run first, since it builds the tables, database,
 * handler and notification manager before starting the server, discovery workers and receivers;
 * onDestroy tears all of these down.
 */
package com.belvalin.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvalin.data.DatabaseHelper;
import com.belvalin.data.FileInfo;
import com.belvalin.data.FriendInfo;
import com.belvalin.shareall.R;
import com.belvalin.shareall.SplashScreen2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets peers from two sources: onFriendFound, called by the multicast manager it registers as
 * listener, and peers that identify themselves through list.html or ping.html.
 */
public class ServerDemo extends HttpServer implements FriendInfoListener {
    private ServerBinder binder;
    private DatabaseHelper fileDatabase;
    /**
     * Keyed by the peer's remote address. It is written from request threads and from discovery
     * callbacks, so each single call relies on Hashtable's per-method locking. It is null until
     * onCreate runs, which registerFriend checks for.
     */
    Hashtable<String, FriendInfo> friends;
    /**
     * Maps a peer address to the notification id that cancelNotification removes for that peer.
     */
    Hashtable<String, Integer> notificationIds;
    private AppPreferences serverInfo;
    private Handler handler;


    /**
     * Stays null if constructing it in onCreate threw, so broadcastData and onDestroy both check
     * for null.
     */
    private MulticastManager socketServer;
    private DatagramReceiver discoveryService;
    private NotificationManager notificationManager;


    /**
     * Built in the constructor with this service, registered in onCreate and unregistered in
     * onDestroy; onDestroy assumes both were registered.
     */
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver dbChangeReceiver;


    /**
     * The receivers are created here rather than in onCreate because they only need this instance,
     * not a context. The port passed to the superclass is the same one the foreground notification
     * shows.
     */
    public ServerDemo() {
        super(8089);
        connectivityReceiver = new ConnectivityReceiver(this);
        dbChangeReceiver = new DbChangeReceiver(this);
    }

    /**
     * Accept-Ranges: bytes tells clients they may ask for byte ranges, which createPartialResponse
     * answers.
     */
    private HttpResponse createStreamResponse(ResponseStatus status, String mimeType, InputStream src) {
        HttpResponse r = new HttpResponse(status, mimeType, src);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }

    private HttpResponse createTextResponse(ResponseStatus status, String mimeType, String data) {
        HttpResponse r = new HttpResponse(status, mimeType, data);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }

    /**
     * Body length is unknown while another thread is still writing into the pipe, so chunked
     * transfer is used instead of Content-Length. Any exception leaves the response null, which
     * serve returns as is.
     */
    private HttpResponse createAttachmentResponse(String fileName, PipedInputStream inputStream, String clientIp, String mimeType) {
        HttpResponse response = null;
        try {
            response = new HttpResponse(ResponseStatus.OK, mimeType, new BufferedInputStream(inputStream));
            response.addHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            response.setChunkedTransfer(true);
        } catch (Exception e) {

        }
        return response;

    }

    // Serves the whole file or the byte range asked for in the "range" header
    private HttpResponse createPartialResponse(String uri, Map<String, String> header, File file, String mimeType) {
        HttpResponse response;
        try {
            // The tag is the hex hash of path, modification time and length joined together, so it
            // changes whenever the file is rewritten, touched or resized.
            String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + "" + file.length()).hashCode());
            long startFrom = 0;
            long endAt = -1;
            // Header names are looked up in lower case, here and for if-none-match and
            // remote-addr.
            String range = header.get("range");
            Log.e("partial: ", "range " + range);
            Log.e("partial: ", "etag " + etag);
            if (range != null) {
                if (range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    try {
                        // For "bytes=100-199", start is 100 and end is 199. For "bytes=100-",
                        // start is set to 100 and parsing the empty end throws, so end stays -1
                        // and is later widened to the end of the file.
                        if (minus > 0) {
                            startFrom = Long.parseLong(range.substring(0, minus));
                            endAt = Long.parseLong(range.substring(minus + 1));
                        } else if (minus == 0) {
                            // "-N": the last N bytes
                            startFrom = file.length() - Long.parseLong(range.substring(1));
                        }
                    } catch (NumberFormatException nfe) {
                        // A start that fails to parse leaves start 0 and end -1. Because range is
                        // still non-null, the whole file is then sent as a 206 from byte 0.
                        nfe.printStackTrace();
                    }
                }
            }
            long span = file.length();
            // Any non-null range header, even one without the bytes= prefix, takes this branch. A
            // negative start from "-N" with N larger than the file goes to the full-file branch
            // instead.
            if (range != null && startFrom >= 0) {
                // A start at or past the end gets 416 with an empty body.
                if (startFrom >= span) {
                    response = createTextResponse(ResponseStatus.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    response.addHeader("Content-Range", "bytes 0-0/" + span);
                    response.addHeader("ETag", etag);
                } else {
                    // An open or too-large end is clamped to the last byte. For a 1000-byte file
                    // and "bytes=900-2000": end becomes 999, length 100, Content-Range "bytes
                    // 900-999/1000".
                    if (endAt < 0 || endAt >= span) {
                        endAt = span - 1;
                    }
                    long newLen = endAt - startFrom + 1;
                    // An end before the start, as in "bytes=500-100", would give a negative
                    // length, so it is floored at 0.
                    if (newLen < 0) {
                        newLen = 0;
                    }
                    final long dataLen = newLen;
                    SizedFileInputStream fis = new SizedFileInputStream(this, file, dataLen);
                    // The stream is advanced to the range start before the response takes it, so
                    // the first byte sent is the byte at startFrom.
                    fis.skip(startFrom);
                    response = createStreamResponse(ResponseStatus.PARTIAL_CONTENT, mimeType, fis);

                    response.addHeader("Content-Length", "" + dataLen);
                    response.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + span);
                    response.addHeader("Keep-Alive", "timeout=5, max=100");
                    response.addHeader("ETag", etag);
                    Log.e("partial: ", "content-length: " + dataLen);
                    Log.e("partial: ", "content-range: bytes " + startFrom + "-" + endAt + "/" + span);
                }
            } else {
                // With no range, a matching If-None-Match gets 304 with no body. Otherwise the
                // whole file is sent with its full length.
                if (etag.equals(header.get("if-none-match"))) {
                    response = createTextResponse(ResponseStatus.NOT_MODIFIED, mimeType, "");
                } else {
                    response = createStreamResponse(ResponseStatus.OK, mimeType, new FileInputStream(file));
                    response.addHeader("Content-Length", "" + span);
                    response.addHeader("ETag", etag);
                }
            }
            // The filename is given without "attachment", so a browser may show the file inline,
            // which audio and video playback needs.
            response.addHeader("Content-Disposition", "filename=\"" + file.getName() + "\"");
        } catch (IOException ioe) {
            // IOException here comes from opening or skipping the file. The client gets 403 with a
            // short text body.
            response = createTextResponse(ResponseStatus.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
            ioe.printStackTrace();
        }
        return response;
    }

    /**
     * Makes sure an empty file named after the folder plus ".zip" exists in the dot-folder on
     * external storage. If a file of that name is already there, it is deleted and created again.
     * clearTempFiles empties this same folder when the service is destroyed.
     */
    private File prepareZipFile(File file) {
        File zipFile;

        File extStorage = new File(Environment.getExternalStorageDirectory(), ".ShareAll");

        if (!extStorage.exists()) {
            extStorage.mkdirs();
        }

        zipFile = new File(extStorage, file.getName() + ".zip");
        try {
            if (!zipFile.createNewFile()) {
                zipFile.delete();
                zipFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return zipFile;
    }

    /**
     * Scales the installed app's launcher icon and encodes it as PNG in memory. PNG is lossless,
     * so the quality argument of 50 has no effect. Only an unknown package is caught, and it
     * yields null, which serve turns into a null result.
     */
    private InputStream loadAppIcon(String packageName, int size) {

        ByteArrayInputStream is = null;
        try {

            // The icon drawable is cast to BitmapDrawable, so an icon of any other drawable type
            // throws here and is not caught by this method.
            Bitmap bm = FileShareUtils.scaleBitmap(((BitmapDrawable) getPackageManager().getApplicationIcon(packageName)).getBitmap(), size);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 50, out);
            byte[] byteArray = out.toByteArray();
            is = new ByteArrayInputStream(byteArray);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Returns the reading end of a pipe that a ZipWorker thread fills with a zip of every file of
     * the given type shared with this peer. Writer and reader must run on different threads,
     * because Java piped streams block when one thread does both. Returns null for an unknown
     * peer, for an empty or null file list, or when connecting the pipe fails.
     */
    private PipedInputStream createZipStream(String type, String ip) {
        PipedInputStream inputStream = null;
        if (friends.containsKey(ip)) {
            List fileList = fileDatabase.queryFiles(type, ip, friends.get(ip).getName());

            if (fileList != null && fileList.size() != 0) {
                inputStream = new PipedInputStream();
                PipedOutputStream outputStream = new PipedOutputStream();
                ZipOutputStream outZipStream = new ZipOutputStream(outputStream);

                try {
                    inputStream.connect(outputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                ZipWorker worker = new ZipWorker(this, fileList, outZipStream, outputStream);
                worker.start();
            }
        }
        return inputStream;
    }

    /**
     * A non-empty package name takes precedence, and path is then ignored. An unknown peer always
     * gets false.
     */
    private boolean canAccessFile(String path, String ip, String packageName) {
        boolean result = false;
        if (friends.containsKey(ip)) {
            if (!TextUtils.isEmpty(packageName)) {
                result = fileDatabase.existsWithPackageName(packageName, ip, friends.get(ip).getName());
            } else {
                result = fileDatabase.existsWithPath(path, ip, friends.get(ip).getName());
            }
        }
        return result;

    }

    /**
     * Builds {"status":0,"list":[...]} from the files of one type shared with this peer, and
     * returns null for an unknown peer. Each entry has name, path, size, an optional package, and
     * a type. item_count is added only for entries flagged as none of app, file, video, music or
     * image.
     */
    private String buildFileListJson(String type, String ip) {
        JSONObject rootObj = new JSONObject();
        if (!friends.containsKey(ip)) {
            return null;
        }

        List fileList = fileDatabase.queryFiles(type, ip, friends.get(ip).getName());
        JSONArray jsArray = new JSONArray();
        for (int i = 0; i < fileList.size(); i++) {
            try {
                JSONObject fileObj = new JSONObject();

                FileInfo af = (FileInfo) fileList.get(i);
                fileObj.put("name", af.name);
                fileObj.put("path", af.path);
                if (!TextUtils.isEmpty(af.packageName)) {
                    fileObj.put("package", af.packageName);
                }
                fileObj.put("size", af.size);
                if (!af.isApp && !af.isFile && !af.isVideo && !af.isMusic && !af.isImage) {
                    fileObj.put("item_count", af.itemCount);
                }
                // Flags are tested in the order app, photo, video, file, audio. An entry with no
                // flag is a link when its name equals its path, and a folder otherwise.
                if (af.isApp) {
                    fileObj.put("type", "app");
                } else if (af.isImage) {
                    fileObj.put("type", "photo");
                } else if (af.isVideo) {
                    fileObj.put("type", "video");
                } else if (af.isFile) {
                    fileObj.put("type", "file");
                } else if (af.isMusic) {
                    fileObj.put("type", "audio");
                } else {
                    if (af.name.equals(af.path)) {
                        fileObj.put("type", "link");
                    } else {
                        fileObj.put("type", "folder");
                    }
                }
                // Entries are placed by index, so an entry whose JSON building failed leaves a
                // null slot once a later entry is put after it.
                jsArray.put(i, fileObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            rootObj.put("status", 0);
            rootObj.put("list", jsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootObj.toString();

    }

    /**
     * Adds a discovered peer when its address is new, or replaces the stored entry when that entry
     * is not visible. A visible peer already known is left untouched. The broadcast lets listeners
     * reload the friend list.
     */
    void registerFriend(FriendInfo friend) {
        if (friends != null && (!friends.containsKey(friend.getIp()) || !friends.get(friend.getIp()).isVisible())) {
            friends.put(friend.getIp(), friend);
            sendBroadcast(new Intent("com.belvalin.frndlist.update"));
        }
        return;

    }

    /**
     * The handler was created in onCreate, so the ForegroundNotifier runs on that thread 1.5
     * seconds after this call.
     */
    void scheduleUpdate(boolean online) {
        handler.postDelayed(new ForegroundNotifier(this, online), 1500);
    }

    /**
     * Same database check as the path branch of canAccessFile; unknown peers are refused.
     */
    private boolean isPathShared(String path, String ip) {
        if (!friends.containsKey(ip)) {
            return false;
        } else {
            return fileDatabase.existsWithPath(path, ip, friends.get(ip).getName());
        }

    }


    /**
     * Sends the file inline with its MIME type and shortened name. Any failure, such as a missing
     * file, is swallowed and gives a null response.
     */
    private HttpResponse createFileResponse(String path, String ip) {
        HttpResponse response = null;
        String fileName = FileShareUtils.shortenStoragePath(path);
        try {
            response = new HttpResponse(ResponseStatus.OK, FileShareUtils.getMimeType(path), new FileInputStream(path));
            response.addHeader("Content-Disposition", "filename=\"" + fileName + "\"");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return response;
    }

    /**
     * Sends the file as an attachment. For an .apk it reads the archive's package info and names
     * the download "label_version.apk". Pointing sourceDir and publicSourceDir at the archive lets
     * loadLabel read the label from the uninstalled file. If the archive cannot be parsed, the
     * null package info throws, the catch-all swallows it, and the response is null.
     */
    private HttpResponse createDownloadResponse(String path, String ip) {
        HttpResponse response = null;
        try {
            String mime = FileShareUtils.getMimeType(path);
            String fileName = FileShareUtils.shortenStoragePath(path);
            if (path != null && path.endsWith(".apk")) {
                mime = "application/vnd.android.package-archive";
                PackageManager info = getPackageManager();
                PackageInfo pack = info.getPackageArchiveInfo(path, 0);
                pack.applicationInfo.sourceDir = path;
                pack.applicationInfo.publicSourceDir = path;
                String appName = (String) pack.applicationInfo.loadLabel(info);
                String version = pack.versionName;
                if (appName != null && version != null) {
                    fileName = appName + "_" + version + ".apk";
                }
            }
            response = new HttpResponse(ResponseStatus.OK, mime, new FileInputStream(path));
            response.addHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The broadcast goes out at once, while the notification is posted half a second later through
     * the handler.
     */
    final void notifyNewShare(String newPeerName, String peerIp) {

        Intent intent = new Intent("com.belvalin.new.share");
        intent.putExtra("SENDER_NAME", newPeerName);
        intent.putExtra("SENDER_IP", peerIp);
        sendBroadcast(intent);
        handler.postDelayed(new NewShareNotifier(this, peerIp, newPeerName), 500);
    }

    /**
     * Deletes every entry in the temporary zip folder. It is called from onDestroy after the
     * server has stopped, so no zip is still being written.
     */
    private void clearTempFiles() {
        File zipFolder = new File(Environment.getExternalStorageDirectory(), ".ShareAll");
        if (zipFolder.exists()) {
            File[] files = zipFolder.listFiles();
            if (files != null && files.length != 0) {
                for (File tempFile : files) {
                    tempFile.delete();
                }
            }
        }
    }

    /**
     * Returns null whenever no branch produces a response. upload.html, and downloadall.html
     * without count=all and a cmd, do not return early. They fall through to the asset lookup
     * below, and because their names contain none of .js, .css or .png, they get index.html.
     */
    @Override
    public HttpResponse serve(String uri, HttpSession session, Map<String, String> header, Map<String, String> parms, Map<String, String> files) {
        HttpResponse result = null;
        String indexHtml = "";
        String page = "";
        String peerIp = header.get("remote-addr");
        if (uri != null) {
            // page is the URI without its leading slash, so "/ping.html" becomes "ping.html".
            page = uri.substring(1);

            if (page.equals("list.html")) {
                String peerName;
                if (parms.containsKey("user_name")) {
                    peerName = parms.get("user_name");
                } else {
                    peerName = null;
                }
                // A peer is added here only when it is unknown and supplied user_name. The
                // x-requested-with header sets its checked flag.
                if (!friends.containsKey(peerIp)) {
                    if (peerName != null) {
                        FriendInfo lFriend = new FriendInfo(peerName, peerIp, System.currentTimeMillis(), false);
                        if (header.containsKey("x-requested-with")) {
                            lFriend.setChecked(true);
                        } else {
                            lFriend.setChecked(false);
                        }
                        friends.put(peerIp, lFriend);
                        sendBroadcast(new Intent("com.belvalin.frndlist.update"));
                    }
                }
                // Each known cmd returns the JSON list of that type for this peer. An unknown or
                // missing cmd returns null.
                if ("get_app_list".equals(parms.get("cmd"))) {
                    String jsonList = buildFileListJson("get_app_list", peerIp);
                    return new HttpResponse(jsonList);
                } else if ("get_img".equals(parms.get("cmd"))) {
                    String jsonList = buildFileListJson("get_img", peerIp);
                    return new HttpResponse(jsonList);
                } else if ("get_videos".equals(parms.get("cmd"))) {
                    String jsonList = buildFileListJson("get_videos", peerIp);
                    return new HttpResponse(jsonList);
                } else if ("get_files".equals(parms.get("cmd"))) {
                    String jsonList = buildFileListJson("get_files", peerIp);
                    return new HttpResponse(jsonList);
                } else if ("get_audio".equals(parms.get("cmd"))) {
                    String jsonList = buildFileListJson("get_audio", peerIp);
                    return new HttpResponse(jsonList);
                }
                return result;
            } else if (page.equals("downloadall.html")) {
                boolean isAll = false;
                String cmd;
                if (parms.containsKey("count") && parms.get("count").equals("all")) {
                    isAll = true;
                }
                cmd = parms.get("cmd");
                if (isAll && cmd != null) {
                    PipedInputStream zipStream = createZipStream(cmd, peerIp);
                    if (zipStream != null) {
                        result = createAttachmentResponse("all.zip", zipStream, peerIp, "application/zip");
                    }
                    return result;
                }
            } else if (page.equals("download.html")) {
                String rawPath = parms.get("path");
                String filePath;

                // The path is checked against this peer's shares before anything else. A path that
                // is not shared, or is null, yields a null result.
                if (isPathShared(rawPath, peerIp)) {
                    if (parms.containsKey("path") && parms.get("path") != null) {
                        boolean saveAsFile = parms.containsKey("save") && parms.get("save").equals("file");
                        if (parms.containsKey("type")) {
                            String type = parms.get("type");
                            // Only these six type values are served; any other type yields null.
                            if (type != null && !type.isEmpty() && (type.equals("photo") || type.equals("app") || type.equals("audio") || type.equals("video") || type.equals("file") || type.equals("folder"))) {
                                if (type.equals("folder")) {
                                    File folder = new File(parms.get("path"));
                                    // A directory is zipped into a pipe and sent as "<shortened
                                    // path>.zip". A folder path that is not a directory falls
                                    // through to the file handling below.
                                    if (folder.isDirectory()) {
                                        prepareZipFile(folder);
                                        PipedOutputStream pos = new PipedOutputStream();
                                        PipedInputStream pis = new PipedInputStream();
                                        try {
                                            pis.connect(pos);
                                        } catch (Exception e) {
                                            return result;
                                        }
                                        FileShareUtils.zipFolderToStream(parms.get("path"), pos);
                                        return createAttachmentResponse(FileShareUtils.shortenStoragePath(parms.get("path")) + ".zip", pis, peerIp, "application/zip");
                                    }
                                }
                                // save=file wins over the type. Otherwise audio and video get the
                                // range-capable response used for seeking, and other types are
                                // sent inline.
                                if (saveAsFile) {
                                    result = createDownloadResponse(parms.get("path"), peerIp);
                                } else if (type.equals("audio") || type.equals("video")) {
                                    filePath = parms.get("path");
                                    result = createPartialResponse(uri, header, new File(filePath), FileShareUtils.getMimeType(filePath));
                                } else {
                                    result = createFileResponse(parms.get("path"), peerIp);
                                }
                            }
                        }
                    }
                }
                return result;
            } else if (page.equals("upload.html")) {
                // files maps "myfile" to where the upload was stored, while parms holds the name
                // the client sent. The scan makes the stored file visible to media apps.
                MediaScannerConnection.scanFile(this, new String[]{files.get("myfile")},
                        new String[]{FileShareUtils.getMimeType(parms.get("myfile"))}, null);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notiification);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setLargeIcon(icon).setSmallIcon(R.drawable.ic_notiification_small).
                        setContentTitle("file received.").
                        setContentText(parms.get("myfile"));
                // The id is between 62 and 841. It also serves as the PendingIntent request code,
                // so notifications for different uploads keep separate open-file intents instead
                // of sharing one.
                int notiId = new Random().nextInt(780) + 62;
                mBuilder.setContentIntent(PendingIntent.getActivity(this, notiId, FileShareUtils.createOpenFileIntent(this, new File(files.get("myfile")), "Open file via"), 0));
                mBuilder.setAutoCancel(true);
                Notification notification = mBuilder.build();
                notification.defaults |= Notification.DEFAULT_SOUND;

                notificationManager.notify(notiId, notification);
            } else if (page.equals("stream.html")) {
                // A package parameter is checked against shared packages, anything else against
                // shared paths, and the cmd must be get_stream. Failing either condition returns
                // null.
                if ((parms.containsKey("package") ? !canAccessFile(null, peerIp, parms.get("package")) : !isPathShared(parms.get("path"), peerIp)) ||
                        !"get_stream".equals(parms.get("cmd"))) {
                    return result;
                }

                // PNG thumbnail or icon of the requested item
                InputStream imageStream;
                if (parms.containsKey("package")) {
                    imageStream = loadAppIcon(parms.get("package"), 64);
                } else if (parms.containsKey("path")) {
                    imageStream = null;
                    // Locking on the service lets only one request thread decode and encode a
                    // bitmap at a time.
                    synchronized (this) {
                        Bitmap bitmap = null;
                        try {
                            if (parms.containsKey("type") && parms.get("type").equals("video")) {
                                bitmap = ThumbnailUtils.createVideoThumbnail(parms.get("path"), MediaStore.Video.Thumbnails.MICRO_KIND);
                            } else if (parms.containsKey("type") && parms.get("type").equals("photo")) {
                                // The height and width parameters are passed to loadScaledBitmap
                                // in that order. Without them, the photo is scaled to 128 by 128.
                                if (parms.containsKey("height") && parms.containsKey("width")) {
                                    try {
                                        Bitmap bm = FileShareUtils.loadScaledBitmap(parms.get("path"), Integer.parseInt(parms.get("height")),
                                                Integer.parseInt(parms.get("width")));
                                        if (bm != null) {
                                            bitmap = bm;
                                        }
                                    } catch (OutOfMemoryError e) {
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Bitmap bm = FileShareUtils.loadScaledBitmap(parms.get("path"), 128, 128);
                                        if (bm != null) {
                                            bitmap = bm;
                                        }
                                    } catch (OutOfMemoryError e2) {
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                }
                            } else if (parms.containsKey("type") && parms.get("type").equals("file")) {
                                Bitmap tmpBitmap = null;
                                try {
                                    File newFile = new File(parms.get("path"));
                                    // A path that is not a regular file, including one that does
                                    // not exist, gets the directory icon.
                                    if (newFile.isFile()) {
                                        tmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_file);
                                    } else {
                                        tmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_directory);
                                    }
                                } catch (Exception e4) {
                                    tmpBitmap = null;
                                }
                                if (tmpBitmap != null) {
                                    bitmap = tmpBitmap;
                                } else {
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_file);
                                }
                            } else if (parms.containsKey("type") && parms.get("type").equals("folder")) {
                                try {
                                    Bitmap tmpBitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_directory);
                                    if (tmpBitmap2 != null) {
                                        bitmap = tmpBitmap2;
                                    } else {
                                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_directory);
                                    }
                                } catch (Exception e4) {
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_directory);
                                }
                            } else if (parms.containsKey("type") && parms.get("type").equals("audio")) {
                                try {
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_music);
                                } catch (Exception e4) {
                                    bitmap = null;
                                }
                            } else if (parms.containsKey("type") && parms.get("type").equals("link")) {
                                try {
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_link);
                                } catch (Exception e4) {
                                    bitmap = null;
                                }
                            } else if (parms.containsKey("type") && parms.get("type").equals("app")) {
                                try {
                                    bitmap = FileShareUtils.getApkIcon(getApplicationContext(), parms.get("path"));
                                } catch (Exception e4) {
                                    bitmap = null;
                                }
                            }
                            // An unhandled type or a failed decode leaves bitmap null. compress
                            // then throws, the outer catch logs it, imageStream stays null, and
                            // the response is null.
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            imageStream = new ByteArrayInputStream(byteArray);
                            try {
                                // The bitmap is recycled only after its bytes are copied into the
                                // array, so the stream does not depend on it.
                                bitmap.recycle();
                            } catch (Exception e32) {
                            }
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                    }
                } else {
                    imageStream = null;
                }

                if (imageStream != null) {
                    result = new HttpResponse(ResponseStatus.OK, "image/png", imageStream);
                }
                return result;
            } else if (page.equals("ping.html")) {
                // An unknown peer is added even without user_name, with an empty name. The reply
                // echoes the name from this request, not the stored one.
                String peerName = "";
                if (parms.containsKey("user_name")) {
                    peerName = parms.get("user_name");
                }
                if (!friends.containsKey(peerIp)) {

                    FriendInfo frnd = new FriendInfo(peerName, peerIp, System.currentTimeMillis(), false);
                    if (header.containsKey("x-requested-with")) {
                        frnd.setChecked(true);
                    } else {
                        frnd.setChecked(false);
                    }
                    friends.put(peerIp, frnd);
                    sendBroadcast(new Intent("com.belvalin.frndlist.update"));
                }
                try {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("status", 0);
                    resultObj.put("ip_address", peerIp);
                    resultObj.put("name", peerName);
                    resultObj.put("server_name", serverInfo.getDeviceName());
                    // db_changed reports the peer's hidden flag and then clears it, so only the
                    // first ping after the flag is set sees true.
                    resultObj.put("db_changed", friends.get(peerIp).isHidden());
                    if (friends.get(peerIp).isHidden()) {
                        friends.get(peerIp).setHidden(false);
                    }

                    return new HttpResponse(resultObj.toString());
                } catch (Exception e7) {
                    return result;
                }
            }
        }
        // Requests with no matching page are served from the app's assets. A URI containing .js,
        // .css or .png anywhere is opened by its own name; everything else gets index.html. A
        // missing asset throws IOException, which is logged and leaves the result null.
        if (uri != null) {
            try {
                if (uri.contains(".js")) {
                    InputStream is = context.getAssets().open(uri.substring(1));
                    result = new HttpResponse(ResponseStatus.OK, "application/javascript", is);

                } else if (uri.contains(".css")) {
                    InputStream is = context.getAssets().open(uri.substring(1));
                    result = new HttpResponse(ResponseStatus.OK, "text/css", is);
                } else if (uri.contains(".png")) {
                    InputStream is = context.getAssets().open(uri.substring(1));
                    result = new HttpResponse(ResponseStatus.OK, "image/png", is);
                } else {
                    InputStream is = context.getAssets().open("index.html");
                    try {
                        // The page is read with a single read sized by available(), and the bytes
                        // are decoded with the default charset.
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        indexHtml = new String(buffer);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    result = new HttpResponse(ResponseStatus.OK, "text/html", indexHtml);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onFriendFound(FriendInfo friend) {
        // Called by the multicast manager, which onCreate registers with setListener(this).
        registerFriend(friend);
    }

    public void setAllowReceive(boolean allow) {
        // Updates the receiveAllowed flag; onCreate sets it from saved preferences once startup is
        // done.
        receiveAllowed = allow;
    }

    public void broadcastData(byte[] data) {
        if (socketServer != null) {
            // Does nothing when the multicast manager failed to start.
            socketServer.sendBroadcast(data);
        }
    }

    public void cancelNotification(String peerIp) {
        if (notificationIds.containsKey(peerIp)) {
            notificationManager.cancel(notificationIds.get(peerIp).intValue());
        }
    }

    public List getFriendList() {
        // Returns a copy, so callers can iterate while request threads add peers.
        return new ArrayList(friends.values());
    }

    // the share from this address is being received: its new-share notification goes
    public void connect(String webAddress) {
        cancelNotification(webAddress);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created on first bind and reused for later binds.
        if (binder == null) {
            binder = new ServerBinder(this);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Context, database, tables, preferences, handler and notification manager are all set up
        // before start(), so the first request finds them ready. A start failure is only logged.
        context = getApplicationContext();
        fileDatabase = new DatabaseHelper(context);
        friends = new Hashtable<String, FriendInfo>();
        notificationIds = new Hashtable<String, Integer>();
        serverInfo = new AppPreferences(this);
        handler = new Handler();
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        try {
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerReceiver(dbChangeReceiver, new IntentFilter("com.simplesoltuions.db.change.broadcast"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        discoveryService = new DatagramReceiver(this);
        discoveryService.startWorker();
        registerReceiver(connectivityReceiver, intentFilter);
        try {
            socketServer = new MulticastManager(this);
            // If the multicast manager cannot be built, a toast reports it and socketServer stays
            // null. The HTTP server and the datagram receiver keep running.
            socketServer.setMode(8072);
            socketServer.setListener(this);
            socketServer.startWorker();
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Problem detected, discovery will not work. " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        setAllowReceive(serverInfo.isAllowReceive());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The server stops first, so no request can use the share table after it is cleared.
            // Then the workers stop, the receivers are unregistered, all notifications are removed
            // and the temporary zips are deleted.
            stop();
        } catch (Exception e) {
        }
        fileDatabase.clearShareTable();
        if (discoveryService != null) {
            discoveryService.stopWorker();
        }
        if (socketServer != null) {
            socketServer.stop();
        }
        unregisterReceiver(dbChangeReceiver);
        unregisterReceiver(connectivityReceiver);
        notificationManager.cancelAll();
        clearTempFiles();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop action comes from the Stop button on this service's own notification. stopSelf
        // then leads to onDestroy.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.belvalin.service.stop")) {
            stopForeground(true);
            stopSelf();
        } else {
            // Any other start, including the null intent that START_STICKY delivers after a
            // restart, shows the ongoing foreground notification. Tapping it opens the launcher
            // activity, and its Stop action sends the stop action back to this service.
            Intent notificationIntent = new Intent(this, ServerDemo.class);
            notificationIntent.setAction("com.belvalin.service.stop");
            Intent launchIntent = new Intent();
            launchIntent.setClass(this, SplashScreen2.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            launchIntent.setAction("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
            PendingIntent stopIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            Notification notification = new NotificationCompat.Builder(this).setContentTitle("ShareAll").
                    setTicker("ShareAll").setContentText("http://" + FileShareUtils.getLocalIpAddress(this) + ":8089").
                    setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false)).
                    setContentIntent(pendingIntent).setOngoing(true).setSmallIcon(R.drawable.ic_launcher_small).addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", stopIntent).build();
            startForeground(4210, notification);
        }
        return START_STICKY;
    }

}
