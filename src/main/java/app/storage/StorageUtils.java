/*
 * Static file-system helpers: an MD5-based file name, free space through Android's StatFs, and a
 * write probe for a directory. The methods are independent and share no state. availableBytes and
 * canWriteDirectory turn failures into 0 or false instead of throwing.
 */
package app.storage;

import android.os.StatFs;

import com.dalsaria.update.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StorageUtils {

    public StorageUtils() {
    }

    /**
     * Returns null if no MD5 implementation is found; Java platforms are required to provide MD5,
     * so the result is normally 16 bytes.
     */
    private static byte[] md5(byte[] data) {
        byte[] ret = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            ret = md.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return ret;
    }

    /**
     * Builds the base-36 text of the MD5 of the whole string's default-charset bytes, then appends
     * the last path segment. For example "a/b/c.png" becomes the digest text followed by "c.png";
     * with no "/", lastIndexOf gives -1 and the whole name is appended. A null fileName throws.
     */
    public static String hashedFileName(String fileName) {
        byte[] fileNameBytes = md5(fileName.getBytes());
        // The byte array is read as a signed two's-complement number, so abs is taken to keep a
        // minus sign out of the name.
        BigInteger bi = new BigInteger(fileNameBytes);
        fileName = bi.abs().toString(36) + fileName.substring(fileName.lastIndexOf("/") + 1);
        return fileName;
    }

    /**
     * Returns the available space on some folder, in bytes.
     */
    public static long availableBytes(String folder) {
        // Stays 0 if anything below throws, for example a path StatFs cannot read.
        long ret = 0;
        try {
            final File file = new File(folder);
            final StatFs stats = new StatFs(file.getPath());
            final long blockSize = stats.getBlockSize();
            stats.getBlockCount();
            // blockSize is a long, so the product is computed in long arithmetic.
            ret = blockSize * stats.getAvailableBlocks();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Checks that a test file can be created and written in the given directory.
     */
    public static boolean canWriteDirectory(String dir) {
        // Creates the full missing directory tree; false if the path cannot be made a directory,
        // including when it exists as a regular file.
        File d = new File(dir);
        if (!d.isDirectory()) {
            if (!d.mkdirs())
                return false;
        }

        // The probe always uses this fixed name, so a file of that name already in the directory
        // is deleted first.
        File f = new File(d, "dbmt.txt");
        FileOutputStream fos = null;
        try {
            if (f.exists()) {
                f.delete();
            }
            // A false result means the file could not be created, for example because the earlier
            // delete failed.
            if (!f.createNewFile()) {
                return false;
            }
            fos = new FileOutputStream(f);
            // Writes and flushes so that write errors surface as IOException, then removes the
            // probe, leaving the directory as found apart from any directories created above.
            fos.write("abcdefghi!@#$%^".getBytes());
            fos.flush();
            fos.close();
            f.delete();
            return true;
        } catch (FileNotFoundException e) {
            // Caught before IOException because it is a subclass; this branch returns false
            // without deleting the probe file.
            return false;
        } catch (IOException e) {
            // Other I/O failures are logged, the stream is closed if it was opened, and the probe
            // is deleted before returning false.
            Logger.logInfo(e.getMessage());
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
            f.delete();
            return false;
        }
    }

}
