package com.telvitor.browser.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenter_structure.util.f_FileUtils;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.ppp120h.a_IUploadHandler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class o_FileUtils {
    private static final String[] DOC_ENDINGS = {".txt", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt"};
    private static final String[] SIZE_UNITS = {"KB", "MB", "GB", "TB"};

    /** The file chooser waiting for a result; set by whoever opens it (the web chrome client). */
    public static a_IUploadHandler theUploadHandler;

    public static void cancelUpload() {
        if (theUploadHandler != null) {
            theUploadHandler.cancel();
        }
    }

    public static void setUploadHandlerToNull() {
        theUploadHandler = null;
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /** The file list category of a name: video, audio, image, apk, doc, zip_file or other. */
    public static String getFileType(String name) {
        Resources res = KKApp.getKKAppContext().getResources();
        if (t_OpenFileUtils.isInFileTypes(name, res.getStringArray(R.array.fileEndingImage))) return "image";
        if (t_OpenFileUtils.isInFileTypes(name, res.getStringArray(R.array.fileEndingAudio))) return "audio";
        if (t_OpenFileUtils.isInFileTypes(name, res.getStringArray(R.array.fileEndingVideo))) return "video";
        if (t_OpenFileUtils.isInFileTypes(name, new String[]{".apk"})) return "apk";
        if (t_OpenFileUtils.isInFileTypes(name, new String[]{".zip", ".rar"})) return "zip_file";
        if (t_OpenFileUtils.isInFileTypes(name, DOC_ENDINGS)) return "doc";
        return "other";
    }

    /** For example 1536 gives "1.5KB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + SIZE_UNITS[unit];
    }

    /** Size of a file, or of all files under a directory. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static void gotoDeleteFileOrDirectory(File file) {
        if (file != null) {
            f_FileUtils.deletePath(file.getPath());
        }
    }

    public static void gotoClose(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static String getHostFromUrl(String url) {
        return ak_UrlUtils.gotoGetHost(url);
    }

    /** The UTF-8 bytes of the text followed by two zero bytes. */
    public static byte[] getBytesAndExpand2Length(String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return Arrays.copyOf(bytes, bytes.length + 2);
    }

    public static Bitmap getIconBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void gotoBitmapCompressPNG(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return;
        }
        new File(dir).mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            gotoClose(out);
        }
    }

    /** Copies the stream into the file; the caller closes the input stream. */
    public static void writeStreamToFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** Reads the stream to its end, then closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** An asset's bytes; empty when it cannot be read. */
    public static byte[] readByteOfFile(Context context, String assetName) {
        try {
            return readAll(context.getAssets().open(assetName));
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** A file's bytes, or null when it cannot be read. */
    public static byte[] readFileTobyteArr(File file) {
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeBytes(File file, byte[] bytes) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            gotoClose(out);
        }
    }

    public static String getJsContentFun(String path) throws IOException {
        return new String(readAll(new FileInputStream(path)), "UTF-8");
    }

    /** Adds every .json file under dir, at any depth, to the list and returns it. */
    public static List<File> gotoListFilesOnlyJson(List<File> list, String dir) {
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    gotoListFilesOnlyJson(list, child.getPath());
                } else if (child.getName().endsWith(".json")) {
                    list.add(child);
                }
            }
        }
        return list;
    }

    /** First run of the download service: create the storage folders. */
    public static void initFirstRun() {
        f_KKStoragerManager.instance().createStoragerRootAndFolder();
    }
}
