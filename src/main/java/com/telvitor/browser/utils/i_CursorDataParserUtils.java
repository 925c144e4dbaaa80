package com.telvitor.browser.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.telvitor.browser.bean.ApkInfo;
import com.telvitor.browser.bean.BaseFileClass;
import com.telvitor.browser.bean.DocInfo;
import com.telvitor.browser.bean.ImageFolderInfo;
import com.telvitor.browser.bean.ImageItemInfo;
import com.telvitor.browser.bean.MusicInfo;
import com.telvitor.browser.bean.UnknownInfo;
import com.telvitor.browser.bean.VideoInfo;
import com.telvitor.browser.bean.ZipInfo;
import com.telvitor.browser.database.c_MediaDBProvider;
import com.telvitor.browser.kklibrary.ppp135c.g_Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns MediaStore cursors into file beans (dates in seconds). Rows whose file is gone from disk
 * are skipped and, when a provider is given, deleted from MediaStore.
 */
public class i_CursorDataParserUtils {

    interface Factory<T extends BaseFileClass> { T create(); }

    private static <T extends BaseFileClass> List<T> parse(Cursor cursor, c_MediaDBProvider provider, Factory<T> factory) {
        List<T> list = new ArrayList<T>();
        if (cursor == null) return list;
        try {
            int data = cursor.getColumnIndexOrThrow("_data"), id = cursor.getColumnIndexOrThrow("_id");
            int name = cursor.getColumnIndex("_display_name"), size = cursor.getColumnIndex("_size"), date = cursor.getColumnIndex("date_added");
            while (cursor.moveToNext()) {
                String path = cursor.getString(data);
                File file = path == null ? null : new File(path);
                if (file == null || !file.isFile()) {
                    if (path != null && provider != null) provider.deleteFileRecord(path);
                    continue;
                }
                T t = factory.create();
                t.setId(cursor.getLong(id));
                t.setPath(path);
                String n = name < 0 ? null : cursor.getString(name);
                t.setName(n != null ? n : file.getName());
                t.setSize(size < 0 ? file.length() : cursor.getLong(size));
                t.setDate(date < 0 ? file.lastModified() / 1000 : cursor.getLong(date));
                list.add(t);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static List<ApkInfo> parseApks(Cursor cursor, Context context) {
        List<ApkInfo> list = parse(cursor, null, new Factory<ApkInfo>() { public ApkInfo create() { return new ApkInfo(); } });
        PackageManager pm = context.getPackageManager();
        for (ApkInfo apk : list) {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
            apk.setInstalled(archive != null && g_Util.isInstalledAPP(context, archive.packageName));
        }
        return list;
    }

    public static List<DocInfo> parseDocs(Cursor cursor, c_MediaDBProvider provider) {
        return parse(cursor, provider, new Factory<DocInfo>() { public DocInfo create() { return new DocInfo(); } });
    }

    public static List<MusicInfo> parseMusic(Cursor cursor, c_MediaDBProvider provider) {
        return parse(cursor, provider, new Factory<MusicInfo>() { public MusicInfo create() { return new MusicInfo(); } });
    }

    public static List<VideoInfo> parseVideoInfoList(Cursor cursor, c_MediaDBProvider provider) {
        return parse(cursor, provider, new Factory<VideoInfo>() { public VideoInfo create() { return new VideoInfo(); } });
    }

    public static List<ZipInfo> parseZipInfoList(Cursor cursor, c_MediaDBProvider provider) {
        return parse(cursor, provider, new Factory<ZipInfo>() { public ZipInfo create() { return new ZipInfo(); } });
    }

    public static List<UnknownInfo> parseUnknownInfoList(Cursor cursor, c_MediaDBProvider provider) {
        return parse(cursor, provider, new Factory<UnknownInfo>() { public UnknownInfo create() { return new UnknownInfo(); } });
    }

    public static List<ImageItemInfo> parseImageItems(Cursor cursor, c_MediaDBProvider provider) {
        return parse(cursor, provider, new Factory<ImageItemInfo>() { public ImageItemInfo create() { return new ImageItemInfo(); } });
    }

    /** One row per image bucket: _id, _data, bucket_id, bucket_display_name, COUNT(_id), date_added. */
    public static List<ImageFolderInfo> parseImages(Cursor cursor, c_MediaDBProvider provider) {
        List<ImageFolderInfo> list = new ArrayList<ImageFolderInfo>();
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) continue;
                ImageFolderInfo info = new ImageFolderInfo();
                info.setId(cursor.getLong(2));
                info.setName(cursor.getString(3));
                info.setImagePath(path);
                info.setFolderPath(new File(path).getParent());
                info.setImageCount(cursor.getInt(4));
                info.setDate(cursor.getLong(5));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
