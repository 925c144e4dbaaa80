/*
 * Shared owner of the bookmark list. It keeps a d_BookmarkStorage in memory, saves it to the file
 * "bookmark" under the app files directory, and keeps NativeManager's data in step with it. init
 * sets bookmarkFile; until it runs, getFilePath returns "" and new bookmarks are dropped. Updates,
 * removals and most adds are wrapped in Runnables for e_ThreadManager.post_Fun_A, which change
 * storage, save the file and refresh the native data. Registered observers are called after
 * addBookmark and removeBookmarks, with needHide true after an add and false after a removal.
 */
package com.telvitor.browser.bookmark;

import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.jni.NativeManager;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.n_DnsUtils;
import com.telvitor.browser.utils.o_FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class c_BookmarkManager {
    private static c_BookmarkManager instance;

    private d_BookmarkStorage storage = new d_BookmarkStorage();

    private File bookmarkFile;

    private File backupFile;

    private List<g_IBookmarkObserver> observers = new ArrayList<>();

    private c_BookmarkManager() {

    }

    /**
     * Created lazily on first call; the class lock is taken only while instance is still null.
     */
    public static c_BookmarkManager getInstance() {
        if (instance == null) {
            synchronized (c_BookmarkManager.class) {
                if (instance == null) {
                    instance = new c_BookmarkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it needs no instance; it writes 1 under DEFAULT_BOOKMARK_HISTORY and applies it.
     */
    public static void setDefaultBookmarkHistory() {
        ConfigWrapper.putInt("DEFAULT_BOOKMARK_HISTORY", 1);
        ConfigWrapper.apply();
    }

    public String getFilePath() {
        if (bookmarkFile != null) {
            return bookmarkFile.getAbsolutePath();
        }
        return "";
    }

    public void init() {
        String bookmarkFilePath = String.format("%s/%s", KKApp.getKKAppContext().getFilesDir(), "bookmark");
        bookmarkFile = new File(bookmarkFilePath);
        // An existing file is loaded; otherwise saving the empty storage creates it.
        if (bookmarkFile.exists()) {
            storage.load(bookmarkFile);
        } else {
            storage.save(bookmarkFile);
        }
        // One host per bookmark is collected for n_DnsUtils.prefetchHosts, duplicates included;
        // then the full list is sent to the native side.
        List<a_BookmarkInfo> bookmarkInfoList = getBookmarkList();
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < bookmarkInfoList.size(); i++) {
            urlList.add(ak_UrlUtils.gotoGetHost(bookmarkInfoList.get(i).url));
        }
        n_DnsUtils.prefetchHosts(urlList);
        presetListOfBookmarkSiteToAddressSiteTip();
    }

    public void addObserver(g_IBookmarkObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(g_IBookmarkObserver observer) {
        observers.remove(observer);
    }

    /**
     * Observers are called in the order they were added. For removeBookmarks this happens inside
     * the posted Runnable.
     */
    private void notifyObservers(boolean needHide) {
        for (g_IBookmarkObserver observer : observers) {
            observer.onStateChanged(needHide);
        }
    }

    /**
     * Adds only when the URL is absent. Unlike addBookmark it shows no toast and calls no
     * observer, and passing true means addANewSite does not save the file.
     */
    public void addBookmarkIfAbsent(String name, String url) {

        if (!containsUrl(url)) {
            addANewSiteOfBookmarkSiteToAddressSiteTip(name, url, true);
        }
    }

    public void save() {
        storage.saveFile(bookmarkFile);
    }

    public boolean loadFile(File bookmarkFile) {
        return loadFile(bookmarkFile, true);
    }

    /**
     * A duplicate URL only shows a toast. Otherwise the add is posted and observers are called
     * with needHide true straight after posting.
     */
    public void addBookmark(String name, String url) {
        if (containsUrl(url)) {
            k_CustomToastUtils.instance().gotoShowToast2(R.string.already_add_bookmark_tips, R.drawable.address_bookmark_star_added);
            return;
        }
        addBookmarkAsync(name, url);
        notifyObservers(true);
    }

    /**
     * Copies the current bookmark file to bookmark_backup in the same directory and keeps that
     * File for restore; an IOException is ignored.
     */
    public void backup() {
        String bookmarkFilePath = getInstance().getFilePath();
        String fileName = "bookmark_backup";
        String bookmarkBackupPath = String.format("%s/%s", KKApp.getKKAppContext().getFilesDir(), fileName);
        backupFile = new File(bookmarkBackupPath);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(bookmarkFilePath);
            o_FileUtils.writeStreamToFile(inputStream, new File(bookmarkBackupPath));
            inputStream.close();
        } catch (IOException e) {
        }
    }

    public void restore() {
        // Does nothing unless backup has set backupFile on this instance and the file still
        // exists.
        if (backupFile == null || !backupFile.exists()) {
            return;
        }
        loadFile(backupFile, false);
    }

    /**
     * Reorders and saves directly, not through post_Fun_A as update and remove do.
     */
    public void moveBookmark(int fromPosition, int toPosition) {
        storage.moveBookmark(fromPosition, toPosition);
        storage.saveFile(bookmarkFile);
    }

    public void persist() {
        storage.saveFile(bookmarkFile);
    }

    /**
     * The storage change, the file save and the native refresh run in that order inside one posted
     * Runnable.
     */
    public void updateBookmark(final int id, final String name, final String url) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                storage.updateBookmark(id, name, url);
                storage.saveFile(bookmarkFile);
                presetListOfBookmarkSiteToAddressSiteTip();
            }
        });
    }

    public void removeBookmark(final String url) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                storage.removeBookmark(url);
                storage.saveFile(bookmarkFile);
                presetListOfBookmarkSiteToAddressSiteTip();
            }
        });
    }

    /**
     * Every URL is removed before a single save and a single observer call with needHide false.
     */
    public void removeBookmarks(final List<String> urls) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    storage.removeBookmark(url);
                }
                storage.saveFile(bookmarkFile);
                notifyObservers(false);
                presetListOfBookmarkSiteToAddressSiteTip();
            }
        });
    }

    public List<a_BookmarkInfo> getBookmarkList() {
        return storage.get_theList_BookmarkInfo();
    }

    public a_BookmarkInfo getBookmarkByUrl(String url) {
        return storage.findByUrl(url);
    }

    /**
     * Builds one Site per bookmark with an icon path of files/icon/<host>; it does not check
     * whether that icon file exists.
     */
    public List<Site> getSites() {
        List<Site> sites = new ArrayList<>();
        List<a_BookmarkInfo> bookmarks = storage.get_theList_BookmarkInfo();
        for (int i = 0; i < bookmarks.size(); i++) {
            a_BookmarkInfo bookmark = bookmarks.get(i);
            String path = String.format("%s/%s/%s", KKApp.getKKAppContext().getFilesDir().toString(), "icon", ak_UrlUtils.gotoGetHost(bookmark.url));
            Site site = new Site(bookmark.name, bookmark.url, path);
            sites.add(site);
        }
        return sites;
    }

    public boolean containsUrl(String url) {
        return storage.containsUrl(url);
    }

    public String getBookmarkData() {
        return storage.toJsonString();
    }

    public void presetListOfBookmarkSiteToAddressSiteTip() {
        // 2 为书签类型
        NativeManager.initNativeQueryData2(2, getBookmarkData());
    }

    /**
     * Any entry with the same URL is removed first. The removal is posted before the add, so the
     * new name replaces the old entry.
     */
    public void replaceBookmark(String name, String url) {
        if (containsUrl(url)) {
            removeBookmark(url);
        }
        addBookmarkAsync(name, url);
    }

    private void addBookmarkAsync(final String name, final String url) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                addANewSiteOfBookmarkSiteToAddressSiteTip(name, url, false);
            }
        });
    }

    /**
     * Returns false when storage is null. After a successful load the data is saved to
     * bookmarkFile, also when restoring a backup.
     */
    public boolean loadFile(File file, boolean needPersist) {
        if (storage == null) {
            return false;
        }
        boolean loadSuccess = storage.loadFromFile(file, needPersist);
        if (loadSuccess) {
            persist();
        }
        return loadSuccess;
    }

    /**
     * Needs bookmarkFile from init and a non-empty name and URL. The name and URL go into storage,
     * and the bytes of the site name come from getBytesAndExpand2Length.
     */
    private void addANewSiteOfBookmarkSiteToAddressSiteTip(String name, String url, boolean notfyUI) {
        if (storage == null || bookmarkFile == null) {
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            return;
        }
        byte[] bytes = null;
        String siteName;
        if (name != null && name.length() > 0) {
            storage.addBookmark(name, url);
            siteName = name;
            bytes = o_FileUtils.getBytesAndExpand2Length(siteName);
        } else if (!TextUtils.isEmpty(url)) {
            // 用 URL 代替名称存入书签
            storage.addBookmark(url, url);
            siteName = url;
            bytes = o_FileUtils.getBytesAndExpand2Length(siteName);
        }
        // notfyUI false, used by the posted path, saves the file; true, used by
        // addBookmarkIfAbsent, leaves it unsaved.
        if (!notfyUI) {
            storage.saveFile(bookmarkFile);
        }
        String host = o_FileUtils.getHostFromUrl(url);
        // The native item is added only when bytes were produced and a host can be taken from the
        // URL.
        if (bytes != null && !TextUtils.isEmpty(host)) {
            NativeManager.addItem2(2, name, url, 0, System.currentTimeMillis());
        }
    }
}
