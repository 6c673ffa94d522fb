// Stand-in for the analytics library's Tracker: sends nothing. c(boolean), a switch set once on a new
// tracker, keeps its shrunk name, as which of the library's switches it is shows nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /** The screen name of later hits. */
    public void setScreenName(String screenName) {
    }

    /** Sends a hit: this stand-in sends nothing. */
    public void send(Map hit) {
    }

    public void c(boolean enabled) {
    }
}
