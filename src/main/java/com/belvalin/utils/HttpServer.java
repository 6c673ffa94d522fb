/*
 * An Android Service that wraps an embedded NanoHTTPD instance. The anonymous subclass forwards
 * each request to the private serve. That method parses POST and PUT bodies, copies uploaded files
 * into the save directory and then calls the abstract serve that subclasses implement. start and
 * stop pass straight through to NanoHTTPD.
 */
package com.belvalin.utils;

import android.app.Service;
import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A service that runs a web server on the given port; NanoHTTPD does the HTTP work and
 * serve(...) answers each request.
 */
public abstract class HttpServer extends Service {

    /**
     * Used only to find the save directory for uploads. It is never assigned in this class, so a
     * subclass has to set it before a file arrives.
     */
    protected Context context;
    // true while receiving is allowed; otherwise no upload is taken
    protected boolean receiveAllowed;
    private final NanoHTTPD server;



    public HttpServer(int port) {
        // The server is created here but listens only once start() is called.
        server = new NanoHTTPD(port) {
            @Override
            public Response serve(IHTTPSession session) {
                return HttpServer.this.serve(session);
            }
        };
    }



    public void start() throws IOException {
        server.start();
    }



    public void stop() {
        server.stop();
    }



    /**
     * Header names are lower-case, with the caller's address under "remote-addr". parms holds
     * the query and form parameters (for a file field, the file's name); files holds the path of
     * each received file.
     */
    public abstract HttpResponse serve(String uri, HttpSession session, Map<String, String> header, Map<String, String> parms, Map<String, String> files);



    private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        // parseBody fills this map with each file field's name mapped to a temporary path. For
        // other methods it stays empty, so the upload block is skipped.
        Map<String, String> files = new HashMap<String, String>();
        if (NanoHTTPD.Method.POST.equals(session.getMethod()) || NanoHTTPD.Method.PUT.equals(session.getMethod())) {
            try {
                session.parseBody(files);
            } catch (IOException e) {
                // A failed body parse is answered here directly, and the subclass never sees the
                // request.
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, "SERVER INTERNAL ERROR: " + e.getMessage());
            } catch (NanoHTTPD.ResponseException e) {
                return NanoHTTPD.newFixedLengthResponse(e.getStatus(), NanoHTTPD.MIME_PLAINTEXT, e.getMessage());
            }
        }
        Map<String, String> parms = session.getParms();
        if (!files.isEmpty()) {
            // When receiving is off, the whole upload is refused, after NanoHTTPD has already read
            // the body.
            if (!receiveAllowed) {
                return new HttpResponse(ResponseStatus.FORBIDDEN, "text/plain", "FORBIDDEN: Receiving is blocked.");
            }
            // NanoHTTPD deletes its temporary files after the answer: keep a copy in the save directory
            String saveDir = FileShareUtils.getSaveDirectory(context);
            for (String name : files.keySet()) {
                // The kept name comes from uniqueFileName, given the directory and the client's
                // file name that parms holds under the field's name.
                File saved = new File(saveDir, FileShareUtils.uniqueFileName(saveDir, parms.get(name)));
                try {
                    copyFile(new File(files.get(name)), saved);
                } catch (IOException e) {
                    e.printStackTrace();
                    // One failed copy ends the request; files copied before it stay in the save
                    // directory.
                    return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, "SERVER INTERNAL ERROR: " + e.getMessage());
                }
                // The entry now points at the kept copy, so the subclass gets a path that outlives
                // the request.
                files.put(name, saved.getAbsolutePath());
            }
        }
        return serve(session.getUri(), new HttpSession(session), session.getHeaders(), parms, files);
    }



    private static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB blocks until read returns -1 at end of file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
