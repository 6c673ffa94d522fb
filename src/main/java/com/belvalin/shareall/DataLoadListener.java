/*
 * Reacts to a finished media scan by refreshing four of MainActivity's list fragments, creating
 * any that is still null so the refresh never dereferences a null field. The scanned list passed
 * in is not read; the fragments are asked to refresh instead.
 */
package com.belvalin.shareall;

import com.belvalin.browse.ApkListFragment;
import com.belvalin.browse.FileListFragment;
import com.belvalin.browse.ImageListFragment;
import com.belvalin.browse.VideoListFragment;
import com.belvalin.utils.ScanListener;

import java.util.List;

class DataLoadListener implements ScanListener {

    final MainActivity activity;

    DataLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanFinished(List item) {
        // SectionsPagerAdapter.getItem fills these same fields lazily, so whichever runs first
        // creates the instance and the other reuses it.
        if (activity.audioFragment == null) {
            activity.audioFragment = new ApkListFragment();
        }
        activity.audioFragment.refreshList();

        if (activity.imagesFragment == null) {
            activity.imagesFragment = new ImageListFragment();
        }
        activity.imagesFragment.refreshImages();

        if (activity.videosFragment == null) {
            activity.videosFragment = new VideoListFragment();
        }
        activity.videosFragment.showContent();

        if (activity.appsFragment == null) {
            activity.appsFragment = new FileListFragment();
        }

        activity.appsFragment.refreshList();
    }
}
