/*
 * Writes a zip archive into a pipe on its own thread so another thread can read it as it is
 * produced. A single file becomes one entry named by its last path segment; a directory is added
 * recursively through addFilesToZip, with entry names starting at the directory's own name. The
 * pipe is closed on success and on failure, so the reader reaches end of stream.
 */
package com.belvalin.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ZipThread extends Thread
{
   final File dir;
   final PipedOutputStream pipeOut;
   final ZipOutputStream zipOut;
   final String filePath;
   
   ZipThread(File dir, ZipOutputStream zipOut, String filePath, PipedOutputStream pipeOut)
   {
      this.dir = dir;
      this.zipOut = zipOut;
      this.filePath = filePath;
      this.pipeOut = pipeOut;
   }
   
   @Override
   public void run()
   {
      try
      {
         if (!dir.isDirectory())
         {
            byte data[] = new byte[512];

             

            FileInputStream fi = new FileInputStream(filePath);
            BufferedInputStream origin = new BufferedInputStream(fi, 512);

            ZipEntry zipListEntry = new ZipEntry(FileShareUtils.getLastPathSegment(filePath));
            zipOut.putNextEntry(zipListEntry);

            int count;

            while ((count = origin.read(data, 0, 512)) != -1)
            {

               zipOut.write(data, 0, count);
                // Flushing after each chunk passes whatever has been compressed so far on to the
                // pipe.
                zipOut.flush();
            }
            origin.close();
            zipOut.closeEntry();
            
         } else
         {
            FileShareUtils.addFilesToZip(zipOut, dir, dir.getParent().length() + 1);
         }
          zipOut.flush();
         // Closing writes the archive's central directory; without it the reader gets an
         // incomplete zip.
         zipOut.close();
         pipeOut.close();

      } catch (Exception ex)
      {
         ex.printStackTrace();
         // The reader waits on the pipe until it is closed
         try
         {
            pipeOut.close();
         } catch (IOException e)
         {
            e.printStackTrace();
         }
      }
   }
}
