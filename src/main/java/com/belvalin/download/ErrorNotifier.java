/*
 * A Runnable posted to DownloadManager's Handler that passes a failed request's url, code and
 * message to the manager's listener. The codes come from DownloadTask as -2, -3 or an HTTP status.
 * The listener is read when the Runnable runs, and the call is skipped when it is null.
 */
package com.belvalin.download;

class ErrorNotifier implements Runnable {
    final DownloadManager manager;
    final String url;
    final int code;
    final String message;

    ErrorNotifier(final DownloadManager manager, final String url, final int code, final String desc) {
        super();
        this.manager = manager;
        this.url = url;
        this.code = code;
        this.message = desc;
    }

    @Override
    public void run() {
        if (manager.listener != null) {
            manager.listener.onError(this.url, this.code, this.message);
        }
    }
}
