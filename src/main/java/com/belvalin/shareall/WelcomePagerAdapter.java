/*
 * Pager adapter that serves welcome pages from the static WelcomeActivity.fragments array,
 * creating each WelcomeFragment lazily with its position stored under "index".
 */
package com.belvalin.shareall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belvalin.browse.WelcomeFragment;

class WelcomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final WelcomeActivity activity;

	WelcomePagerAdapter(WelcomeActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int arg0) {
		// The array is static, so a fragment made once is returned on later calls, even to a new
		// adapter; the page count is the array length, e.g. three slots give pages 0 to 2.
		if (WelcomeActivity.fragments[arg0] == null) {
			WelcomeActivity.fragments[arg0] = new WelcomeFragment();
			Bundle args = new Bundle();
			args.putInt("index", arg0);
			WelcomeActivity.fragments[arg0].setArguments(args);
		}
		return WelcomeActivity.fragments[arg0];
	}

	@Override
	public int getCount() {
		return WelcomeActivity.fragments.length;
	}
}
