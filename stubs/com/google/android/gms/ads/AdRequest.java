// Stand-in for the ads library's AdRequest: what its Builder builds, asking for no particular ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
