/*
 * Compresses byte arrays in memory into zlib or gzip form, and extracts a zip archive into a
 * target folder. Both compress methods print and swallow any exception and return null instead.
 * Extraction rejects an absolute or parent-climbing entry name before writing anything for that
 * entry.
 */
package com.telvitor.browser.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class am_ZipUtil {
    /**
     * DeflaterOutputStream with its default Deflater writes the zlib wrapper, not raw deflate.
     * finish writes the last block before the bytes are read. A null input throws inside the try
     * and yields null.
     */
    public static byte[] gotoZipDeflaterCompress(byte[] showData) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DeflaterOutputStream dp = new DeflaterOutputStream(baos);
            dp.write(showData);
            dp.finish();
            dp.close();
            byte[] by = baos.toByteArray();
            // Closing a ByteArrayOutputStream has no effect, so the bytes are returned either way.
            try {
                baos.close();
                return by;
            } catch (Exception ex2) {
                ex2.printStackTrace();
                return by;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as the deflate method, but the output carries a gzip header and trailer.
     */
    public static byte[] gotoGzipCompress(byte[] showData) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);

            gos.write(showData);
            gos.finish();
            gos.close();
            byte[] by = baos.toByteArray();
            try {
                baos.close();
                return by;
            } catch (Exception ex2) {
                ex2.printStackTrace();
                return by;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Walks entries in archive order and returns 0 on success. A rejected name throws after
     * closing the archive, but entries before it are already written. Directory entries only
     * create folders. File entries get their parent folders created first, overwrite any existing
     * file and are copied through a 1024-byte buffer.
     */
    public static int gotoUnzip(File zf, String targetPath) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(zf);
        Enumeration<?> emu = zipFile.entries();
        int BUFF_SIZE = 1024;
        InputStream is = null;
        OutputStream os = null;
        byte[] readContent = new byte[BUFF_SIZE];
        int readCount = -1;
        while (emu.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) emu.nextElement();
            if (!isRelativeEntryName(entry.getName())) {
                zipFile.close();
                throw new ZipException("Invalid zip entry name: " + entry.getName());
            }
            if (entry.isDirectory()) {
                new File(targetPath + File.separator + entry.getName()).mkdirs();
                continue;
            }
            // Files and directories are both joined with a separator; missing parent folders
            // are created before the file is written.
            File outFile = new File(targetPath + File.separator + entry.getName());
            outFile.getParentFile().mkdirs();
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            is = new BufferedInputStream(zipFile.getInputStream(entry));
            while ((readCount = is.read(readContent, 0, BUFF_SIZE)) != -1)
                os.write(readContent, 0, readCount);

            is.close();
            os.close();
        }
        zipFile.close();
        return 0;
    }

    private static boolean isRelativeEntryName(String name) {
        if (name.startsWith("/") || name.startsWith("\\") || new File(name).isAbsolute()) {
            return false;
        }
        // The split covers both separators, so a '..' segment is caught in either style. For
        // example, 'a/../b' and 'a\..\b' are rejected, while 'a..b/c' passes because only an exact
        // '..' segment counts.
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }
}
