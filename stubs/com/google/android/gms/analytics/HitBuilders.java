// Stand-in for the analytics library's HitBuilders.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        /** The hit, built. */
        public Map build() {
            // Empty; the library's map carries the hit's fields.
            return new HashMap();
        }
    }
}
