// Stand-in for the analytics library's GoogleAnalytics under its shrunk name: gives trackers that
// send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class l {

    /** The library's logger; a(int) sets its level. */
    public static class Logger {
        public void a(int level) {
        }
    }

    public static l a(Context context) {
        return new l();
    }

    public Logger g() {
        return new Logger();
    }

    /** A tracker for this tracking id. */
    public u a(String trackingId) {
        return new u();
    }

    /** A tracker set up from this xml resource. */
    public u a(int configResId) {
        return new u();
    }
}
