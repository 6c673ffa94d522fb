/*
 * Keeps the action bar's navigation selection in step with swipes in the ViewPager by selecting
 * the tab at the new page position.
 */
package com.belvalin.shareall;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.actionBar.setSelectedNavigationItem(position);
    }
}
