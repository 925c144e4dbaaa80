package com.telvitor.browser.dlui;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zip archives for the uncompress tests. */
final class Zips {
    static byte[] plain(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String n : names) {
                zip.putNextEntry(new ZipEntry(n));
                zip.write(("content of " + n).getBytes());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static void encrypted(File zip, File content, String password) throws Exception {
        ZipParameters p = new ZipParameters();
        p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        p.setEncryptFiles(true);
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        p.setPassword(password);
        new ZipFile(zip).addFile(content, p);
    }
}
