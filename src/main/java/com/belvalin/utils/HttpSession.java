/*
 * Wraps NanoHTTPD's session so that subclasses of HttpServer receive this package's type instead
 * of the library's.
 */
package com.belvalin.utils;

import fi.iki.elonen.NanoHTTPD;

/**
 * The request being served, as NanoHTTPD hands it to HttpServer.
 */
public class HttpSession {

    final NanoHTTPD.IHTTPSession session;



    HttpSession(NanoHTTPD.IHTTPSession session) {
        this.session = session;
    }
}
