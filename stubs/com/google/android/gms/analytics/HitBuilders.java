// Stand-in for the analytics library's HitBuilders.ScreenViewBuilder under its shrunk name.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class p {

    /** The hit, built. */
    public Map a() {
        return new HashMap();
    }
}
