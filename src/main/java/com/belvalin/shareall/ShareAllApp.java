/*
 * Application object that builds Google Analytics trackers on demand, keeping exactly one per
 * TrackerType and handing the same one back on later calls.
 */
package com.belvalin.shareall;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

public class ShareAllApp extends Application {
	
	
	HashMap trackers = new HashMap();
	
	synchronized public com.google.android.gms.analytics.Tracker getTracker(TrackerType trackerType) 
	{
		// Built on first request and then cached; synchronized, so two threads cannot each create
		// a tracker for the same type.
		if(!trackers.containsKey(trackerType))
		{
			com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance((Context) this);
			analytics.getLogger().setLogLevel(0);

			com.google.android.gms.analytics.Tracker t ;
			// APP_TRACKER is made from a property id string; GLOBAL_TRACKER and every other type
			// load their settings from XML resources.
			if(trackerType == TrackerType.APP_TRACKER)
		     t = analytics.newTracker("UA-00000000-0");
			else if(trackerType == TrackerType.GLOBAL_TRACKER)
		     t = analytics.newTracker(R.xml.global_tracker);
			else
			  t = analytics.newTracker(R.xml.ecommerce_tracker);
		    		     
			t.c(true);
			
		    trackers.put(trackerType, t);
		}
		return (com.google.android.gms.analytics.Tracker) trackers.get(trackerType);
	}

	public static int launchCount = 0;
}
