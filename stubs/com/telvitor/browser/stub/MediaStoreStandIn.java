// Stand-in for the device's MediaStore provider (authority "media") for runs without a device; see the class comment.
package com.telvitor.browser.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the device's MediaStore provider (authority "media"), for runs without a device.
 * Robolectric's own FakeMediaProvider knows only rows inserted into it, not the files on the
 * storage, so runs register this one instead:
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"). Not in the manifest: on a
 * device the system provider answers. It keeps one "files" table in step with the files under
 * external storage (synced on each query) and runs the callers' SQL on it as given.
 */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;
    private static final Map<String, String> MIME = new HashMap<String, String>();
    static {
        String[] m = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "bmp", "image/bmp",
                "webp", "image/webp", "mp3", "audio/mpeg", "wav", "audio/x-wav", "ogg", "audio/ogg", "aac", "audio/aac",
                "amr", "audio/amr", "m4a", "audio/mp4", "midi", "audio/midi", "mp4", "video/mp4", "3gp", "video/3gpp",
                "avi", "video/avi", "mkv", "video/x-matroska", "wmv", "video/x-ms-wmv", "txt", "text/plain",
                "pdf", "application/pdf", "doc", "application/msword", "xls", "application/vnd.ms-excel",
                "ppt", "application/vnd.ms-powerpoint",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "apk", "application/vnd.android.package-archive", "zip", "application/zip",
                "rar", "application/x-rar-compressed", "mht", "message/rfc822", "html", "text/html"};
        for (int i = 0; i < m.length; i += 2) MIME.put(m[i], m[i + 1]);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT, title TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    /** Restricts the table to the URI's media type (images 1, audio 2, video 3) and row id. */
    private String where(Uri uri, String selection) {
        List<String> seg = uri.getPathSegments();
        StringBuilder w = new StringBuilder("1");
        if (seg.contains("images")) w.append(" AND media_type=1");
        else if (seg.contains("audio")) w.append(" AND media_type=2");
        else if (seg.contains("video")) w.append(" AND media_type=3");
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) w.append(" AND _id=").append(last);
        if (selection != null && selection.trim().length() > 0) w.append(" AND (").append(selection).append(")");
        return w.toString();
    }

    private static ContentValues describe(File f) {
        ContentValues v = new ContentValues();
        String name = f.getName();
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) mime = MIME.get(ext);
        String parent = f.getParent();
        v.put("_data", f.getPath());
        v.put("_display_name", name);
        v.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_size", f.length());
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("mime_type", mime);
        v.put("media_type", mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0);
        v.put("bucket_id", parent == null ? 0 : parent.toLowerCase().hashCode());
        v.put("bucket_display_name", parent == null ? "" : new File(parent).getName());
        return v;
    }

    private synchronized void sync() {
        Cursor c = db.query("files", new String[]{"_data"}, null, null, null, null, null);
        while (c.moveToNext()) {
            if (!new File(c.getString(0)).isFile()) db.delete("files", "_data=?", new String[]{c.getString(0)});
        }
        c.close();
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null || Arrays.asList(dir.list()).contains(".nomedia")) return;
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) scan(f);
            else db.insertWithOnConflict("files", null, describe(f), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) return null;
        sync();
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        if (path == null) return null;
        ContentValues v = describe(new File(path));
        v.putAll(values);
        long id = db.insertWithOnConflict("files", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
