/*
 * Supplies the five pages of MainActivity's ViewPager, in the order Apps, Music, Images, Videos,
 * Files. Each page's fragment is stored in a field of MainActivity and created on first request,
 * so the pager and DataLoadListener share the same instances. getCount fixes the page count at 5,
 * and getPageTitle gives the matching tab labels.
 */
package com.belvalin.shareall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;

import com.belvalin.browse.ApkListFragment;
import com.belvalin.browse.FileListFragment;
import com.belvalin.browse.FileBrowserFragment;
import com.belvalin.browse.ImageListFragment;
import com.belvalin.browse.VideoListFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    final MainActivity activity;

    public SectionsPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment fragment;
        // Position 0 uses appsFragment, 1 audioFragment, 2 imagesFragment, 3 videosFragment and 4
        // filesFragment; anything outside 0 to 4 returns null, which getCount keeps the pager from
        // asking for.
        switch (position) {

            case 0:
                // FragmentPagerAdapter calls getItem only when it holds no fragment for the
                // position, so this lazy creation usually runs once per page.
                if (activity.appsFragment == null) {
                    activity.appsFragment = new FileListFragment();
                }
                fragment = activity.appsFragment;
                break;

            case 1:
                if (activity.audioFragment == null) {
                    activity.audioFragment = new ApkListFragment();
                }
                fragment = activity.audioFragment;
                break;

            case 2:
                if (activity.imagesFragment == null) {
                    activity.imagesFragment = new ImageListFragment();
                }
                fragment = activity.imagesFragment;
                break;

            case 3:
                if (activity.videosFragment == null) {
                    activity.videosFragment = new VideoListFragment();
                }
                fragment = activity.videosFragment;
                break;

            case 4:
                if (activity.filesFragment == null) {
                    activity.filesFragment = new FileBrowserFragment();
                }
                fragment = activity.filesFragment;
                break;

            default:
                return null;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle; a larger count would make
        // getItem return null.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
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
