package com.telvitor.browser.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.telvitor.browser.kklibrary.ppp135c.g_Util;

/**
 * Imports bookmarks from Chrome's and the system browser's bookmark providers into
 * c_BookmarkManager (urls already present are skipped), then refreshes the bookmark view.
 * Both providers are gone on current Android, where nothing is found.
 */
public class ImportBookmarkManager {
    private static final String CHROME_PACKAGE = "com.android.chrome";
    private static final Uri CHROME_BOOKMARKS = Uri.parse("content://com.android.chrome.browser/bookmarks");
    private static final Uri SYSTEM_BOOKMARKS = Uri.parse("content://browser/bookmarks");
    private static ImportBookmarkManager instance;
    private Context context;
    private BookmarkView bookmarkView;

    public static synchronized ImportBookmarkManager instance() {
        if (instance == null) instance = new ImportBookmarkManager();
        return instance;
    }

    public void init(Context context, BookmarkView view) {
        this.context = context;
        bookmarkView = view;
    }

    public void release() {
        bookmarkView = null;
    }

    public boolean isChromeInstalled() {
        return g_Util.isInstalledAPP(context, CHROME_PACKAGE);
    }

    /** Imports Chrome's bookmarks; false when it has none (or none can be read). */
    public boolean hasChromeBookmarks() {
        return importFrom(CHROME_BOOKMARKS) > 0;
    }

    /** Imports the system browser's bookmarks; false when it has none (or none can be read). */
    public boolean hasSystemBookmarks() {
        return importFrom(SYSTEM_BOOKMARKS) > 0;
    }

    private int importFrom(Uri uri) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"title", "url"}, "bookmark = ?", new String[]{"1"}, null);
            c_BookmarkManager manager = c_BookmarkManager.getInstance();
            while (cursor != null && cursor.moveToNext()) {
                String title = cursor.getString(0), url = cursor.getString(1);
                if (TextUtils.isEmpty(url)) continue;
                manager.addBookmarkIfAbsent(TextUtils.isEmpty(title) ? url : title, url);
                count++;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        if (count > 0) {
            c_BookmarkManager.getInstance().save();
            c_BookmarkManager.getInstance().presetListOfBookmarkSiteToAddressSiteTip();
            if (bookmarkView != null) bookmarkView.onStateChanged(true);
        }
        return count;
    }
}
