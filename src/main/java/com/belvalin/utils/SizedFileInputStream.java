/*
 * A FileInputStream that reports a caller-supplied size from available, not the bytes actually
 * remaining.
 */
package com.belvalin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class SizedFileInputStream extends FileInputStream{
    final ServerDemo server;
    final long size;
    
    
    
    SizedFileInputStream(final ServerDemo server, File file, long size) throws FileNotFoundException{
        super(file);
        this.server = server;
        this.size = size;
    }
    
    @Override
    public int available() {
        // The value never drops as the stream is read, and sizes over Integer.MAX_VALUE wrap when
        // cast to int.
        return (int) this.size;
    }
}
