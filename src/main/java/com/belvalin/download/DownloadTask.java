/*
 * Downloads one request's URL over HTTP on a pool thread and writes the body to request.path plus
 * a file name taken from the response header or from the request default. Progress goes to the
 * listener through onProgress while copying. onComplete follows once the copy ends uncancelled, or
 * when an existing file of equal length is skipped. onError reports -2 for a decoding failure, the
 * HTTP status for a non-200 reply, and -3 for any exception. cancel() sets a volatile flag that
 * the copy loop checks after each read; a cancelled task stops without any completion callback.
 */
package com.belvalin.download;

import android.os.Handler;
import android.util.Log;

import com.belvalin.utils.FileShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Task for downloading a file from the network
 */
public class DownloadTask implements Runnable {
    /**
     * new Handler() needs a Looper on the thread that constructs the task.
     */
    final Handler handler;
    private final DownloadListener listener;
    private final DownloadRequest request;

    /**
     * The flag is volatile so the pool thread sees a cancel() made from another thread.
     */
    private volatile boolean cancelled;

    public DownloadTask(DownloadRequest request, DownloadListener l) {
        this.request = request;
        this.handler = new Handler();
        this.listener = l;
        this.cancelled = false;
    }

    private void notifyProgress(int percent, double speed, long bytes) {
        if (listener != null)
            listener.onProgress(request.url, percent, speed, bytes);
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Backslashes are turned into slashes before taking the last segment, so "a\\b\\c.apk" and
     * "../c.apk" both give "c.apk", while "", "." and ".." give null.
     */
    private static String lastPathComponent(String name) {
        String base = new File(name.replace('\\', '/')).getName();
        if (base.length() == 0 || base.equals(".") || base.equals(".."))
            return null;
        return base;
    }


    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        URL url = null;
        HttpURLConnection connection = null;
        InputStream stream = null;
        OutputStream output = null;

        // Try decoding the URL
        try {
            String decodedUrl = URLDecoder.decode(request.url, "UTF-8");
            decodedUrl = decodedUrl.replaceAll(" ", "");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            // This failure is reported with code -2, and the task ends before any connection is
            // opened.
            if (listener != null)
                listener.onError(request.url, -2, e1.toString());
            return;
        }

        try {
            url = new URL(request.url);
            // Create connection and disable gzip encoding
            connection = (HttpURLConnection) url.openConnection();
            // Asking for no encoding keeps getContentLength() in line with the bytes actually
            // read, which both the percent and the skip check rely on.
            connection.setRequestProperty("Accept-Encoding", "");

            connection.connect();

            // If not 200, return
            int responseCode = connection.getResponseCode();
            // Any status other than 200, including 206, is reported as an error carrying that
            // status.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (listener != null)
                    listener.onError(request.url, connection.getResponseCode(), "http_error");
                return;
            }

            // This is -1 when the server sends no length.
            int length = connection.getContentLength();


            String fileName = FileShareUtils.getFileNameFromHeader(connection);
            if (fileName == null)
                fileName = request.defaultFileName;
            else {
                // One quote is stripped from each end, so "\"app.apk\"" becomes app.apk.
                if (fileName.startsWith("\"")) {
                    fileName = fileName.substring(1);
                }
                if (fileName.endsWith("\""))
                    fileName = fileName.substring(0, fileName.length() - 1);
                fileName = lastPathComponent(fileName);
                if (fileName == null)
                    fileName = request.defaultFileName;
            }
            // Plain concatenation means request.path must already end with a separator;
            // request.path is also overwritten here with the full file path.
            request.path = request.path + fileName;
            Log.e("destination", request.path);
            Log.e("file length: ", length + "");


            if (request.policy==DownloadRequest.POLICY_SKIP_EXISTING) {
                File file = new File(request.path);
                // The file is skipped only when the lengths match exactly. In that case the
                // listener sees progress 100 and then completion, and nothing is downloaded.
                if (file != null && file.exists() && (file.length() == length)) {
                    if (listener != null) {
                        listener.onProgress(request.url, 100, 0, length);
                        listener.onComplete(request.url, request.path);
                    }
                    return;
                }
            }

            // Download the file
            stream = connection.getInputStream();
            // FileOutputStream truncates any existing file at this path.
            output = new FileOutputStream(request.path);
            byte data[] = new byte[1024 * 4];
            int count = 0;
            long total = 0;
            int percent = 0;
            double speed = 0;
            long startTime = System.currentTimeMillis();
            while ((count = stream.read(data)) != -1) {
                // On cancel, the chunk just read is not written, and the loop ends.
                if (cancelled) break;
                total += count;
                // publishing the progress....
                int curpercent = -1;
                if (length > 0) {
                    // For example, 4096 bytes of 40960 gives 10.
                    curpercent = (int) ((total * 100.0) / length);
                }
                // Progress is reported only when the whole percent rises, or on every chunk when
                // the length is unknown and curpercent is -1.
                if (curpercent - percent > 0 || curpercent == -1) {
                    long elapsed = System.currentTimeMillis() - startTime;
                    double mbselapsed = total / (1024.0 * 1024.0);
                    // MB per millisecond times 1000 gives MB/s, and times 8 gives megabits per
                    // second; for example, 2 MB in 1000 ms gives 16. An elapsed time of 0 gives
                    // Infinity rather than an exception.
                    double speedsec = (mbselapsed / elapsed) * 1000;
                    speed = speedsec * 8;
                    notifyProgress(curpercent, speed, total);
                }
                output.write(data, 0, count);
                percent = curpercent;
            }
            // A cancelled task reports neither 100 percent nor completion.
            if (listener != null && !cancelled) {
                notifyProgress(100, speed, total);
                listener.onComplete(request.url, request.path);
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
                // Nulling the connection keeps the finally block from disconnecting it a second
                // time.
                connection = null;
            }

            if (listener != null)
                listener.onError(request.url, -3, e.toString());

        } finally {
            // The finally block also runs on the early returns above, so the connection is
            // disconnected on those paths too.
            try {
                if (output != null) output.close();
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
