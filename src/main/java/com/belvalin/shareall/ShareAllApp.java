package com.belvalin.shareall;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

public class ShareAllApp extends Application {
	
	
	HashMap trackers = new HashMap();
	
	synchronized public com.google.android.gms.analytics.u getTracker(TrackerType trackerType) 
	{
		if(!trackers.containsKey(trackerType))
		{
			com.google.android.gms.analytics.l analytics = com.google.android.gms.analytics.l.a((Context) this);
			analytics.g().a(0);

			com.google.android.gms.analytics.u t ;
			if(trackerType == TrackerType.APP_TRACKER)
		     t = analytics.a("UA-00000000-0");
			else if(trackerType == TrackerType.GLOBAL_TRACKER)
		     t = analytics.a(R.xml.global_tracker);
			else
			  t = analytics.a(R.xml.ecommerce_tracker);
		    		     
			t.c(true);
			
		    trackers.put(trackerType, t);
		}
		return (com.google.android.gms.analytics.u) trackers.get(trackerType);
	}

	public static int launchCount = 0;
}
