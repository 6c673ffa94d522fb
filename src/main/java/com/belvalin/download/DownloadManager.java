package com.belvalin.download;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manager class for downloading a set of urls
 * The urls are downloaded using a fixed thread pool
 */
public class DownloadManager implements DownloadListener {

    //the number of threads used to download
    private int maxThreads = 2;

    //the thread pool executor
    private ExecutorService executor;

    //listener to notify for each events
    DownloadListener listener;

    //start time and elapsed time of the download
    private long startTime;
    private long elapsedTime;

    //maps to keep track download progress of each task
    private Hashtable progressMap;
    private Hashtable taskMap;

    //keep track of tasks
    private int taskCount;
    private int startCount;

    //handler to notify the view via UI thread
    private Handler handler;

    int doneCount = 0;
    int lastDoneCount = 0;

    /**
     * The Handler binds to the looper of the constructing thread, so every listener callback
     * posted below runs on that thread. Construct the manager on the UI thread.
     */
    public DownloadManager(DownloadListener l) {
        listener = l;
        // At most maxThreads downloads run at once. Later tasks wait in the executor's queue.
        executor = Executors.newFixedThreadPool(maxThreads, new DownloadThreadFactory(this));
        startTime = -1;
        elapsedTime = 0;
        taskCount = 0;
        startCount = 0;
        progressMap = new Hashtable();
        taskMap = new Hashtable();
        handler = new Handler();
    }


    /**
     * The executor is never recreated, so after this the manager can no longer start downloads.
     */
    public void cancelAll() {
        Enumeration tasks = taskMap.elements();
        while (tasks.hasMoreElements()) ((DownloadTask) tasks.nextElement()).cancel();
        if (!executor.isShutdown()) executor.shutdownNow();
        startTime = -1;
        elapsedTime = 0;
        progressMap.clear();
        taskMap.clear();
    }

    public synchronized void submit(DownloadRequest request) {
        // A startTime of -1 marks an idle manager. The first submit after idle starts the clock.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
            elapsedTime = 0;
        }
        // The url is the key. A url that is already tracked is not downloaded again, and its last
        // recorded progress is reported instead.
        if (!progressMap.containsKey(request.url)) {
            progressMap.put(request.url, new TaskInfo(this, 0, 0, 0));
            taskCount++;

            DownloadTask task = new DownloadTask(request, this);
            taskMap.put(request.url, task);
            executor.submit(task);

        } else {
            onProgress(request.url, ((TaskInfo) progressMap.get(request.url)).percent, ((TaskInfo) progressMap.get(request.url)).speed, ((TaskInfo) progressMap.get(request.url)).bytes);
        }
    }

    /**
     * Cancels the task if its still in progress.. If you want to restart
     * download the request should be submitted again
     */
    public synchronized void cancel(String rid) {
        //1. cancel the task
        //2. remove from the queue, remove from the progress map
        progressMap.remove(rid);
        // This only sets the task's flag. A running task stops at its next read, and a queued task
        // still connects but stops at its first read.
        DownloadTask task = ((DownloadTask) taskMap.remove(rid));
        if (task != null) task.cancel();
    }


    @Override
    public synchronized void onProgress(String requestId, int percent, double speed, long bytes) {
        TaskInfo info = ((TaskInfo) progressMap.get(requestId));
        // A percent of -1 means the length is unknown. It counts as 0 in the totals, but the raw
        // -1 is still passed to the listener.
        if (percent == -1) info.percent = 0;
        else info.percent = percent;
        info.speed = speed;
        info.bytes = bytes;
        TaskInfo totals = computeTotals();
        // The listener is reached only through the handler, never on the download thread.
        handler.post(new ProgressNotifier(this, requestId, percent, speed, bytes, totals));
        lastDoneCount = doneCount;
    }

    @Override
    public void onError(String requestId, int code, String desc) {
        // The entry is reset rather than removed, so the url stays tracked and a later submit for
        // it only re-reports progress.
        synchronized (progressMap) {
            progressMap.put(requestId, new TaskInfo(this, 0, 0, 0));
        }
        handler.post(new ErrorNotifier(this, requestId, code, desc));
    }

    @Override
    public void onComplete(String requestId, String destPath) {
        // Only taskMap drops the url. The progress entry stays, so totals and isAllFinished still
        // count it.
        taskMap.remove(requestId);
        if (!TextUtils.isEmpty(destPath)) {
            Log.e("onfinish: ", requestId + " " + destPath);
        } else {
            Log.e("bug", "destination file is null");
        }
        handler.post(new CompleteNotifier(this, requestId, destPath));
    }

    /**
     * Returns true if all tasks submitted are complete
     */
    public boolean isAllFinished() {
        // Only a percent of exactly 100 counts as finished. An empty map reports finished.
        Enumeration enu = progressMap.keys();
        boolean complete = true;
        while (enu.hasMoreElements()) {
            String requestId = (String) enu.nextElement();
            synchronized (progressMap) {
                if (!(((TaskInfo) progressMap.get(requestId)).percent == 100)) {
                    complete = false;
                    break;
                }
            }
        }
        // Finishing resets the clock, so the next submit starts a new timing.
        if (complete) {
            startTime = -1;
            elapsedTime = 0;
        }
        return complete;
    }

    /**
     * return the aggregated progress totals
     */
    public TaskInfo computeTotals() {
        TaskInfo totals = new TaskInfo(this, 0, 0, 0);
        synchronized (progressMap) {
            Enumeration enu = progressMap.keys();
            while (enu.hasMoreElements()) {
                String requestId = (String) enu.nextElement();
                TaskInfo info = ((TaskInfo) progressMap.get(requestId));
                // Percent is averaged over all tracked urls, while speed and bytes are summed. For
                // example, 40 and 100 average to 70.
                totals.percent += info.percent;
                totals.speed += info.speed;
                totals.bytes += info.bytes;
            }
            if (progressMap.size() > 0) totals.percent /= progressMap.size();
        }
        return totals;

    }

    @Override
    public void onTotalProgress(int percent, double speed, double bytes) {

    }
}
