package com.telvitor.browser.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.BookmarkActivity;
import com.telvitor.browser.bookmark.EditBookmarkActivity;
import com.telvitor.browser.bookmark.c_BookmarkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** B3 add or edit one bookmark from the page's add-favourite menu; the one-tap add; the save rules. */
@RunWith(RobolectricTestRunner.class)
public class EditBookmarkTest {
    static final String URL = "http://127.0.0.1:9/page";
    BrowserActivity b;

    @Before
    public void page() {
        B.noBookmarks();
        BookmarkActivity.needsRefresh = false;
        b = Browse.browser().get();
        B.loadPage(URL);
    }

    /** The top bar's "more" menu, then "add to favourites": the add-favourite panel. */
    void addFavPanel() {
        b.openMoreMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Browse.idle();
    }

    EditBookmarkActivity editor() throws Exception {
        addFavPanel();
        Browse.click(b.findViewById(R.id.addfav_view).findViewById(R.id.btn_edit));
        Intent i = Browse.next(EditBookmarkActivity.class);
        assertEquals(URL, i.getStringExtra("url"));
        return B.start(EditBookmarkActivity.class, i).get();
    }

    static void save(EditBookmarkActivity e, String name) throws Exception {
        ((EditText) e.findViewById(R.id.et_name)).setText(name);
        Browse.click(e.findViewById(R.id.common_tv_setting));
    }

    @Test
    public void savedFromTheEditorIntoTheBookmarkFile() throws Exception {
        EditBookmarkActivity e = editor();
        save(e, " My Recipes ");
        assertTrue(e.isFinishing());
        assertTrue(BookmarkActivity.needsRefresh);
        B.await(() -> BookmarkListTest.saved().length() == 1);
        assertEquals("My Recipes", BookmarkListTest.saved().getJSONObject(0).getString("name"));
    }

    @Test
    public void oneTapAddThenEditingTheSameUrlRenamesIt() throws Exception {
        addFavPanel();
        Browse.click(b.findViewById(R.id.btn_add_fav));
        B.await(() -> c_BookmarkManager.getInstance().containsUrl(URL));
        save(editor(), "new");
        B.await(() -> "new".equals(c_BookmarkManager.getInstance().getBookmarkByUrl(URL).name));
        B.await(() -> BookmarkListTest.saved().length() == 1);
    }

    @Test
    public void editingAfterADeleteRenamesOnlyThatBookmark() throws Exception {
        c_BookmarkManager m = c_BookmarkManager.getInstance();
        for (String name : new String[]{"a", "b", "c"}) {
            m.addBookmark(name, URL + name);
            B.await(() -> m.containsUrl(URL + name));
        }
        m.removeBookmark(URL + "b");
        B.await(() -> !m.containsUrl(URL + "b"));
        m.addBookmark("d", URL + "d");
        B.await(() -> m.containsUrl(URL + "d"));
        m.updateBookmark(m.getBookmarkByUrl(URL + "c").id, "c2", URL + "c");
        B.await(() -> BookmarkListTest.saved().toString().contains("c2"));
        assertTrue(m.containsUrl(URL + "d"));
        assertEquals("d", m.getBookmarkByUrl(URL + "d").name);
    }

    @Test
    public void emptyNameOrNoTargetKeepsTheEditorOpen() throws Exception {
        EditBookmarkActivity e = editor();
        save(e, " ");
        assertFalse(e.isFinishing());
        ((ToggleButton) e.findViewById(R.id.tb_bookmark)).setChecked(false);
        save(e, "x");
        assertFalse(e.isFinishing());
        assertFalse(c_BookmarkManager.getInstance().containsUrl(URL));
    }
}
