/*
 * Binder handed to local clients so they can reach the running ServerDemo service directly and
 * call its methods.
 */
package com.belvalin.utils;

import android.os.Binder;

public class ServerBinder extends Binder {

    final ServerDemo server;



    /**
     * Constructor.
     *
     * @param instance the service to which this binder is attached.
     */
    public ServerBinder(final ServerDemo instance) {
        this.server = instance;
    }



    /**
     * Gets the {@link ServerDemo} using this binder.
     *
     * @return the {@link ServerDemo} using this binder.
     */
    public ServerDemo getService() {
        return server;
    }
}
