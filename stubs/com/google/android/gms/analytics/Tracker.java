// Stand-in for the analytics library's Tracker under its shrunk name: sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class u {

    /** The screen name of later hits. */
    public void a(String screenName) {
    }

    /** Sends a hit: this stand-in sends nothing. */
    public void a(Map hit) {
    }

    public void c(boolean enabled) {
    }
}
