/*
 * Writes the chosen files and folders into a ZipOutputStream on its own thread, feeding a pipe
 * whose other end is read elsewhere. Closing the pipe tells that reader the archive is complete.
 * Files are copied in 2048-byte chunks, and folders are handed to FileShareUtils.addFilesToZip.
 */
package com.belvalin.utils;

import com.belvalin.data.FileInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ZipWorker extends Thread {

    final ServerDemo instance;
    final ZipOutputStream zop;
    /**
     * Elements are cast to FileInfo, so any other element type throws and ends the archive through
     * the catch.
     */
    final List files;
    final PipedOutputStream pos;



    ZipWorker(final ServerDemo instance, List files, ZipOutputStream zop, PipedOutputStream pos) {
        super();
        this.instance = instance;
        this.files = files;
        this.zop = zop;
        this.pos = pos;
    }



    @Override
    public void run() {

        try {

            Iterator iterator = files.iterator();

            String filePath = null;

            while(iterator.hasNext()){
                FileInfo sf = (FileInfo) iterator.next();
                filePath = sf.path;

                final File file = new File(filePath);

                if(file.isDirectory()){
                    // The last argument is the parent path length plus one for the separator; for
                    // a folder directly under /sdcard it is 8.
                    FileShareUtils.addFilesToZip(zop, file, file.getParent().length() + 1);
                }
                else{

                    final byte[] buf = new byte[2048];
                    // Files are stored by name only, so two files with the same name give a
                    // duplicate entry, which ZipOutputStream rejects with an exception.
                    String entryName = FileShareUtils.getLastPathSegment(file.getAbsolutePath());

                    ZipEntry entry = new ZipEntry(entryName);
                    zop.putNextEntry(entry);

                    BufferedInputStream bis = null;
                    int count = 0;
                    FileInputStream fis = new FileInputStream(file);
                    bis = new BufferedInputStream(fis, buf.length);

                    while ((count = bis.read(buf, 0, buf.length)) != -1) {
                        zop.write(buf, 0, count);
                        // Flushing each chunk pushes the data into the pipe right away, so the
                        // reader is not left waiting for a full buffer.
                        zop.flush();
                    }
                    bis.close();

                    zop.closeEntry();
                }
            }

            zop.flush();
            // Closing the zip writes its central directory; only after that is the pipe closed.
            zop.close();
            pos.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // The reader waits on the pipe until it is closed
            try {
                pos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
