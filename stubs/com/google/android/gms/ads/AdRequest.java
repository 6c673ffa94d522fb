// Stand-in for the ads library's AdRequest.Builder under its shrunk name: a() builds the request,
// which in this stand-in is the builder itself.
package com.google.android.gms.ads;

public class f {

    public f a() {
        return this;
    }
}
