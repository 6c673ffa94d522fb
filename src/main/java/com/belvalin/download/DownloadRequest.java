package com.belvalin.download;

import android.content.Context;

import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.StoragePaths;

/**
 * Utility class for creating request to download asset
 * File fetched from the url would be downloaded to the default save directory. Unless a specific destination path is set
 * It also supports two default policies POLICY_SKIP_EXISTING and POLICY_OVERWRITE, defining the way duplicate names are handled
 */
public class DownloadRequest {
    //skip download if the file already exists with the same length
    public static short POLICY_SKIP_EXISTING = 1;
    //overwrite the existing file
    public static short POLICY_OVERWRITE = 2;

    /**
     * The url is also the key in the manager's maps, so one url means one download.
     */
    public String url;
    public String defaultFileName;
    /**
     * This is a directory that the file name is appended to with no separator, so it must end with
     * one. The task overwrites it with the full file path.
     */
    public String path;

    //the download polcy
    public short policy = POLICY_SKIP_EXISTING;

    public DownloadListener listener;

    public DownloadRequest(Context context) {
        path = FileShareUtils.getSaveDirectory(context);
        if (path == null)
            path = StoragePaths.downloadsPath;
        // Used when the response gives no usable file name.
        defaultFileName = "download.html";
    }
}
