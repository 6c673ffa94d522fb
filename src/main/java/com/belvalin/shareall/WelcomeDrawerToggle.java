/*
 * Drawer toggle for the welcome screen that asks the WelcomeActivity to rebuild its options menu
 * each time the drawer finishes opening or closing. The host activity and drawer layout go to the
 * base class for its own indicator handling.
 */
package com.belvalin.shareall;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class WelcomeDrawerToggle extends ActionBarDrawerToggle {

	final WelcomeActivity activity;

	WelcomeDrawerToggle(WelcomeActivity activity, Activity host,
			DrawerLayout layout, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		super(host, layout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		activity.invalidateOptionsMenu();
	}
}
