/*
 * Lists one directory on a background thread, turns each child not named with a leading dot into a
 * FileInfo, and posts the result to the owning fragment's handler for the UI thread. Files get a
 * size in kilobytes, an extension and a type flag (app, image, music or video), and apk files also
 * get an icon read from the archive. Folders get a child count. A null listing posts a
 * permission-denied notice instead of results.
 */
package com.belvalin.browse;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.belvalin.data.FileInfo;
import com.belvalin.shareall.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FileScanThread extends Thread {
    final FileBrowserFragment owner;
    final String directory;
    final boolean restoreSelection;
    // The fragment's activity when the scan starts; getActivity() turns null once the user leaves
    final MainActivity activity;
    
    FileScanThread(FileBrowserFragment owner, String directory, boolean restoreSelection) {
        super();
        
        this.owner = owner;
        // The thread must be built while the fragment is attached, because run() uses this
        // reference for apk icons and the selection lookup.
        this.activity = (MainActivity) owner.getActivity();
        this.directory = directory;
        this.restoreSelection = restoreSelection;
    }

    @Override
    public void run() {
        // The lowest priority keeps the scan from competing with the UI thread.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        List entries = new ArrayList(); // Accumulator for file entries

// Get the contents of the directory and accumulate a list of FileInfo entries

        File currentDir = new File(this.directory);
        // listFiles() returns null when the path is not a readable directory, and that case is
        // reported as denied permission.
        File[] listFiles = currentDir.listFiles();

        if (listFiles == null) {
            // No result is posted here, so the adapter keeps its previous contents.
            owner.handler.post(new PermissionDeniedRunnable(this));
        } else {

            for (File file : listFiles) {
                FileInfo newEntry = new FileInfo();
                newEntry.isFile = file.isFile();
                newEntry.name = file.getName();
                // Names starting with a dot, such as ".nomedia", are skipped. An empty name is
                // kept.
                if (TextUtils.isEmpty(  newEntry.name) ||
                        !newEntry.name.startsWith("."))	{
                newEntry.path = file.getAbsolutePath();
                newEntry.modifiedTime = file.lastModified();
                if (newEntry.isFile) {
                    // Takes the text after the last dot, lowercased, so "Photo.JPG" gives "jpg". A
                    // name with no dot yields the whole name, because lastIndexOf returns -1 and
                    // substring then starts at 0.
                    newEntry.extension = file.getName()
                            .substring(
                                    file.getName().lastIndexOf(".") + 1)
                            .toLowerCase();
                    if(file.length() == 0){
                        // empty files are left out
                        continue;
                    }else{
                        // The size is kept in kilobytes as a double, so 2048 bytes gives 2.0.
                        newEntry.size = file.length() / 1024.00;
                        
                    }
                    if (newEntry.extension != null) {
                        if (newEntry.extension.equals("apk")) {
                            newEntry.isApp = true;
                            // Reads the archive's package info without installing it. pinfo is
                            // null for an unparseable archive, which leaves the entry without an
                            // icon.
                            PackageManager pm = activity
                                    .getPackageManager();
                            PackageInfo pinfo = pm
                                    .getPackageArchiveInfo(
                                            file.getAbsolutePath(),
                                            PackageManager.GET_ACTIVITIES);
                            if (pinfo != null) {
                                ApplicationInfo appInfo = pinfo.applicationInfo;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                    // Pointing both source paths at the archive lets loadIcon read
                                    // the icon resources from that file.
                                    appInfo.sourceDir = file
                                            .getAbsolutePath();
                                    appInfo.publicSourceDir = file
                                            .getAbsolutePath();
                                }
                                newEntry.icon = appInfo
                                        .loadIcon(activity
                                                .getPackageManager());
                                if (newEntry.name == null)
                                    newEntry.name = file
                                            .getName();
                            }
                        } else if (newEntry.extension
                                .equals("jpg")
                                || newEntry.extension
                                        .equals("jpeg")
                                || newEntry.extension
                                        .equals("png")
                                || newEntry.extension
                                        .equals("gif")) {
                            newEntry.isImage = true;
                        } else if (newEntry.extension
                                .equals("mp3")
                                || newEntry.extension
                                        .equals("ogg")) {
                            newEntry.isMusic = true;
                        } else if (newEntry.extension
                                .equals("mp4")
                                || newEntry.extension
                                        .equals("avi")
                                || newEntry.extension
                                        .equals("flv")
                                || newEntry.extension
                                        .equals("mpeg")) {
                            newEntry.isVideo = true;
                        }
                    }
                } else {
                    try {
                        // Counts the folder's children. listFiles() returns null for an unreadable
                        // folder, and the resulting exception sets the count to 0.
                        newEntry.itemCount = new File(
                                file.getAbsolutePath())
                                .listFiles().length;
                    } catch (Exception e) {
                        newEntry.itemCount = 0;
                    }
                }
                // isHidden carries the selection state: it is true when the activity already has
                // this entry selected.
                newEntry.isHidden = activity
                        .isItemSelected(newEntry);
                entries.add(newEntry);
                }
            }

            // Hands the unsorted entries to the UI thread, where ScanResultRunnable replaces the
            // adapter contents and sorts them.
            owner.handler.post(new ScanResultRunnable(this, entries));
        }
    }
}
