/*
 * Copies one named file from a source folder to a destination folder, creating the destination
 * folder if needed and replacing any file of that name. Success returns true, while any exception
 * prints its trace and returns false.
 */
package app.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier {
    String label = "";
    Long count = 0L;
    Context ctx;

    public FileCopier(Context ctx) {
        this.ctx = ctx;
    }


    public boolean copyFile(String fileName, String oldPath, String newPath, String msg) {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File sourcefile = new File(oldPath + File.separator + fileName);
            fis = new FileInputStream(sourcefile);

            File destDir = new File(newPath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File destfile = new File(newPath + File.separator + fileName);
            // Any existing file is removed and an empty one is made before writing begins.
            destfile.delete();
            if (!destfile.exists()) {
                destfile.createNewFile();
            }
            fos = new FileOutputStream(destfile);

            byte[] buffer = new byte[1000];

            int count;
            // Reads up to 1000 bytes at a time and writes only the count actually read, stopping
            // when read returns -1 at end of stream.
            while ((count = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            fis.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the streams again in case an exception came before the explicit closes;
            // closing an already closed file stream a second time does nothing.
            closeQuietly(fos);
            closeQuietly(fis);
        }


    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
