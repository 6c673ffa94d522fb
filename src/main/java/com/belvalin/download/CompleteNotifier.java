/*
 * A Runnable posted to DownloadManager's Handler that passes a finished download's url and saved
 * path on to the manager's listener. The listener is read when the Runnable runs, not when it is
 * built, and a null listener skips the call.
 */
package com.belvalin.download;

class CompleteNotifier implements Runnable {
    final DownloadManager manager;
    final String url;
    final String path;

    CompleteNotifier(final DownloadManager manager, final String url, final String path) {
        super();
        this.manager = manager;
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        if (manager.listener != null) {
            manager.listener.onComplete(this.url, this.path);
        }
    }

}
