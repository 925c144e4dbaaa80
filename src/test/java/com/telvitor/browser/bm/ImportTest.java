package com.telvitor.browser.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;
import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.bookmark.BookmarkActivity;
import com.telvitor.browser.bookmark.BookmarkImportActivity;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.folder.a_FileInfo;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.o_FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** B4 import bookmarks from the import bar: a bookmark file, Chrome, the system browser. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    ActivityController<BookmarkActivity> screen;
    DragSortListView list;

    /** A browser bookmark provider holding one bookmark. */
    public static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"title", "url"});
            c.addRow(new Object[]{"From " + u.getAuthority(), "http://127.0.0.1:9/" + u.getAuthority()});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void bookmarksScreen() throws Exception {
        B.noBookmarks();
        screen = B.start(BookmarkActivity.class, B.menu(Browse.browser().get(), R.id.btn_favorite, BookmarkActivity.class));
        list = Browse.find(screen.get().getWindow().getDecorView(), DragSortListView.class);
    }

    void importOption(int pos) throws Exception {
        Browse.click(screen.get().findViewById(R.id.tv_import_bookmark));
        ListView options = Browse.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        options.performItemClick(null, pos, pos);
        Browse.idle();
    }

    BookmarkImportActivity importFile(String content) throws Exception {
        String root = f_KKStoragerManager.instance().getStorageDirectoryRoot();
        o_FileUtils.writeBytes(new File(root, "MC_bookmark_1.json"), content.getBytes());
        importOption(2);
        BookmarkImportActivity a = B.start(BookmarkImportActivity.class, Browse.next(BookmarkImportActivity.class)).get();
        ListView files = (ListView) a.findViewById(R.id.lv_folders);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("MC_bookmark_1.json".equals(((a_FileInfo) files.getAdapter().getItem(i)).fileName)) {
                Browse.click(files.getAdapter().getView(i, null, files));
            }
        }
        return a;
    }

    @Test
    public void aBookmarkFileIsMergedAndShownOnReturn() throws Exception {
        Browse.idle();
        c_BookmarkManager.getInstance().addBookmark("a", "http://127.0.0.1:9/a");
        B.settle();
        B.await(() -> list.getCount() == 1);
        BookmarkImportActivity a = importFile("{\"maxid\":3,\"roots\":{\"bookmark\":{\"name\":\"b\",\"id\":1,\"type\":\"folder\",\"children\":["
                + "{\"name\":\"a\",\"id\":2,\"type\":\"url\",\"url\":\"http://127.0.0.1:9/a\"},"
                + "{\"name\":\"f\",\"id\":3,\"type\":\"url\",\"url\":\"http://127.0.0.1:9/f\"}]}}}");
        assertTrue(a.isFinishing());
        assertEquals(2, BookmarkListTest.saved().length());
        screen.pause().resume();
        B.await(() -> list.getCount() == 2);
    }

    @Test
    public void aFileThatIsNotBookmarksChangesNothing() throws Exception {
        BookmarkImportActivity a = importFile("not json");
        assertFalse(a.isFinishing());
        assertEquals(0, BookmarkListTest.saved().length());
    }

    @Test
    public void chromeBookmarksAreImportedOnlyWhenChromeIsInstalled() throws Exception {
        Robolectric.setupContentProvider(Provider.class, "com.android.chrome.browser");
        importOption(0);
        assertEquals(0, c_BookmarkManager.getInstance().getBookmarkList().size());
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        importOption(0);
        B.await(() -> list.getCount() == 1);
        assertTrue(c_BookmarkManager.getInstance().containsUrl("http://127.0.0.1:9/com.android.chrome.browser"));
        assertEquals(1, BookmarkListTest.saved().length());
    }

    @Test
    public void systemBrowserBookmarksAreImported() throws Exception {
        Robolectric.setupContentProvider(Provider.class, "browser");
        importOption(1);
        B.await(() -> list.getCount() == 1);
        assertTrue(c_BookmarkManager.getInstance().containsUrl("http://127.0.0.1:9/browser"));
    }
}
