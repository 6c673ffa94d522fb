// Stand-in for the analytics library's GoogleAnalytics: gives trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    /** The library's logger. */
    public static class Logger {
        public void setLogLevel(int level) {
        }
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new instance on each call, where the library gives one shared instance.
        return new GoogleAnalytics();
    }

    public Logger getLogger() {
        return new Logger();
    }

    /** A tracker for this tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** A tracker set up from this xml resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
