/*
 * Plain data for one welcome menu row: icon resource, title text, and whether WelcomeListAdapter
 * shows a checkbox for it.
 */
package com.belvalin.shareall;

class WelcomeListItem {

	final WelcomeActivity activity;

	int iconRes;
	String title;
	boolean checkable;


	public WelcomeListItem(WelcomeActivity activity, int iconRes, String title, boolean checkable) {
		this.activity = activity;
		this.iconRes = iconRes;
		this.title = title;
		this.checkable = checkable;
	}
}
