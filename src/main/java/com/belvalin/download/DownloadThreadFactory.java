/*
 * Supplies a plain new thread for each Runnable the download manager's executor hands it.
 */
package com.belvalin.download;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the threads of the manager's download pool.
 */
class DownloadThreadFactory implements ThreadFactory {
    final DownloadManager manager;

    DownloadThreadFactory(final DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Name, priority and daemon status come from the Thread constructor's defaults and the
        // creating thread.
        return new Thread(r);
    }
}
