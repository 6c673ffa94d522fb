/*
 * Lists the statuses the app's responses use and maps each to the matching NanoHTTPD status.
 * HttpResponse passes that status to its superclass through the status field.
 */
package com.belvalin.utils;

import fi.iki.elonen.NanoHTTPD;

/**
 * The HTTP statuses ServerDemo answers with, each standing for NanoHTTPD's own.
 */
public enum ResponseStatus {
    OK(NanoHTTPD.Response.Status.OK),
    PARTIAL_CONTENT(NanoHTTPD.Response.Status.PARTIAL_CONTENT),
    RANGE_NOT_SATISFIABLE(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE),
    NOT_MODIFIED(NanoHTTPD.Response.Status.NOT_MODIFIED),
    FORBIDDEN(NanoHTTPD.Response.Status.FORBIDDEN);

    final NanoHTTPD.Response.Status status;



    ResponseStatus(NanoHTTPD.Response.Status status) {
        this.status = status;
    }
}
