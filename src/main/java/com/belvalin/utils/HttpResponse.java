/*
 * Builds NanoHTTPD responses from a status, a MIME type and a stream, a string or JSON. Strings
 * become UTF-8 bytes wrapped in a stream, and every constructor ends in the stream one, which
 * takes the body length from available(). The header override keeps a Content-Length header set by
 * the caller from being sent twice.
 */
package com.belvalin.utils;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * A NanoHTTPD response. A stream is sent with the length its available() gives (a
 * SizedFileInputStream gives the length of its range), unless chunked transfer is set.
 */
public class HttpResponse extends NanoHTTPD.Response {

    public HttpResponse(ResponseStatus status, String mimeType, InputStream data) {
        super(status.status, mimeType, data, lengthOf(data));
    }

    public HttpResponse(ResponseStatus status, String mimeType, String text) {
        this(status, mimeType, new ByteArrayInputStream(bytesOf(text)));
    }

    /**
     * A JSON answer.
     */
    public HttpResponse(String json) {
        this(ResponseStatus.OK, "application/json", json);
    }

    private static long lengthOf(InputStream data) {
        try {
            // A null body gives a length of 0, and an available() that throws gives -1.
            return data == null ? 0 : data.available();
        } catch (IOException e) {
            return -1;
        }
    }

    private static byte[] bytesOf(String text) {
        try {
            // A null text becomes an empty body, so the length is 0.
            return text == null ? new byte[0] : text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /**
     * NanoHTTPD 2.3.1 prints Content-Length a second time when it was added as a header; it is
     * printed once here.
     */
    @Override
    protected long sendContentLengthHeaderIfNotAlreadyPresent(PrintWriter pw, long defaultSize) {
        String length = getHeader("content-length");
        if (length == null) {
            return super.sendContentLengthHeaderIfNotAlreadyPresent(pw, defaultSize);
        }
        // When a Content-Length header is present, its value is returned without calling the
        // superclass. A value that is not a number makes parseLong throw NumberFormatException.
        return Long.parseLong(length);
    }
}
