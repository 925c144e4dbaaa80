package com.telvitor.browser.dlui;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zip and RAR archives for the uncompress tests. */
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

    /** A RAR 2.x archive (no rar tool here to make one) holding each name, stored uncompressed, with "content of <name>". */
    static byte[] rar(String... names) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("Rar!\u001a\u0007\u0000".getBytes("ISO-8859-1"));
        block(out, 0x73, 0, new byte[6]);
        for (String n : names) {
            byte[] name = n.replace('/', '\\').getBytes("UTF-8"), data = ("content of " + n).getBytes();
            CRC32 crc = new CRC32();
            crc.update(data);
            ByteArrayOutputStream h = new ByteArrayOutputStream();
            le(h, data.length, 4);
            le(h, data.length, 4);
            h.write(0);
            le(h, (int) crc.getValue(), 4);
            le(h, 0x21 << 16, 4);
            h.write(20);
            h.write(0x30);
            le(h, name.length, 2);
            le(h, 0x20, 4);
            h.write(name);
            block(out, 0x74, 0x8000, h.toByteArray());
            out.write(data);
        }
        return out.toByteArray();
    }

    /** A block: CRC (low 16 bits of the CRC32 of the rest), type, flags, size, then the rest. */
    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] rest) throws Exception {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        h.write(type);
        le(h, flags, 2);
        le(h, rest.length + 7, 2);
        h.write(rest);
        CRC32 crc = new CRC32();
        crc.update(h.toByteArray());
        le(out, (int) crc.getValue(), 2);
        out.write(h.toByteArray());
    }

    private static void le(OutputStream out, int v, int n) throws Exception {
        for (int i = 0; i < n; i++) out.write(v >>> (8 * i));
    }
}
