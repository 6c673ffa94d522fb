package com.belvalin.download;

//interface for notifying devolopers about download progress and status of each request
public interface DownloadListener {
    /**
     * The percent is -1 when the length is unknown, and bytes is the running total for that url.
     */
    public void onProgress(final String url, final int percent, final double speed, final long bytes);

    public void onError(final String url, final int code, final String message);

    public void onComplete(final String url, final String path);

    /**
     * Aggregate over every url a manager tracks: the average percent and the summed speed and
     * bytes.
     */
    public void onTotalProgress(final int percent, final double speed, final double bytes);
}
