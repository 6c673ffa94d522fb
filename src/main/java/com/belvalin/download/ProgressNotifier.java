package com.belvalin.download;

/**
 * Utilty class for notifying progress of an task
 */
class ProgressNotifier implements Runnable {
    //the download url
    private final String url;
    //speed in MB/s
    private final double speed;
    //percentage of progress
    private final int percent;
    /**
     * Bytes received so far for this url.
     */
    private final long bytes;
    //download manager for which the events to be notified
    final DownloadManager manager;
    //aggregated totals of all tasks
    final TaskInfo info;

    ProgressNotifier(final DownloadManager manager, final String url, final int percent, final double speed, final long bytes, final TaskInfo info) {
        this.manager = manager;
        this.url = url;
        this.percent = percent;
        this.speed = speed;
        this.bytes = bytes;
        this.info = info;
    }

    @Override
    public void run() {
        // The listener is read when the post runs, not when it was queued.
        if (manager.listener != null) {
            manager.listener.onProgress(this.url, this.percent, this.speed, this.bytes);
            // Per-url progress goes first, then the aggregate computed when this notifier was
            // created.
            manager.listener.onTotalProgress(info.percent, info.speed, info.bytes);
        }
    }
}
