package com.belvalin.shareall;

import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.al;
import android.support.v4.app.ay;

import com.belvalin.browse.MusicListFragment;
import com.belvalin.browse.AppListFragment;
import com.belvalin.browse.FileBrowserFragment;
import com.belvalin.browse.ImageListFragment;
import com.belvalin.browse.VideoListFragment;

import java.util.Locale;

/**
 * Builds fragments lazily and stores them on MainActivity, where DataLoadListener reuses the same
 * instances.
 */
public class SectionsPagerAdapter extends al {

    final MainActivity activity;

    public SectionsPagerAdapter(MainActivity activity, ab fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment a(int position) {
        // Positions 0 to 4 map to five fragment fields. Any other position returns null.
        ay fragment;
        switch (position) {

            case 0:
                if (activity.imageFragment == null) {
                    activity.imageFragment = new AppListFragment();
                }
                fragment = activity.imageFragment;
                break;

            case 1:
                if (activity.audioFragment == null) {
                    activity.audioFragment = new MusicListFragment();
                }
                fragment = activity.audioFragment;
                break;

            case 2:
                if (activity.videoFragment == null) {
                    activity.videoFragment = new ImageListFragment();
                }
                fragment = activity.videoFragment;
                break;

            case 3:
                if (activity.documentFragment == null) {
                    activity.documentFragment = new VideoListFragment();
                }
                fragment = activity.documentFragment;
                break;

            case 4:
                if (activity.appsFragment == null) {
                    activity.appsFragment = new FileBrowserFragment();
                }
                fragment = activity.appsFragment;
                break;

            default:
                return null;
        }

        return fragment;
    }

    @Override
    public int b() {
        return 5;
    }

    @Override
    public CharSequence c(int position) {
        Locale l = Locale.getDefault();
        switch (position) {
            case 0:
                return "Apps";
            case 1:
                return "Music";
            case 2:
                return "Images";
            case 3:
                return "Videos";
            case 4:
                return "Files";
        }
        return null;
    }
}
