package com.telvitor.browser.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;
import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.BookmarkActivity;
import com.telvitor.browser.bookmark.BookmarkView;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.utils.o_FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** B1 the bookmarks tab opens a row in the browser; B2 delete with confirm, check-all, drag reorder, roll-back of an unfinished edit. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListTest {
    static final String A = "http://127.0.0.1:9/a", Bu = "http://127.0.0.1:9/b", C = "http://127.0.0.1:9/c";
    ActivityController<BrowserActivity> browser;

    @Before
    public void seed() throws Exception {
        B.noBookmarks();
        browser = Browse.browser();
        for (String u : new String[]{C, Bu, A}) c_BookmarkManager.getInstance().addBookmark(u.substring(u.length() - 1), u);
        B.settle();
        assertEquals(3, saved().length());
    }

    /** The urls in the bookmark file, in order. */
    static String urls() throws Exception {
        JSONArray a = saved();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) sb.append(a.getJSONObject(i).getString("url").substring(A.length() - 1));
        return sb.toString();
    }

    static JSONArray saved() throws Exception {
        byte[] b = o_FileUtils.readFileTobyteArr(new File(c_BookmarkManager.getInstance().getFilePath()));
        return new JSONObject(new String(b)).getJSONObject("roots").getJSONObject("bookmark").getJSONArray("children");
    }

    ActivityController<BookmarkActivity> open() throws Exception {
        Intent i = B.menu(browser.get(), R.id.btn_favorite, BookmarkActivity.class);
        assertEquals(1, i.getIntExtra("item", -1));
        return B.start(BookmarkActivity.class, i);
    }

    static DragSortListView list(BookmarkActivity a) {
        return Browse.find(a.getWindow().getDecorView(), DragSortListView.class);
    }

    @Test
    public void rowOpensItsUrlInTheBrowser() throws Exception {
        DragSortListView list = list(open().get());
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent it = Browse.next(BrowserActivity.class);
        assertEquals("OPEN_HISTORY_OR_BOOKMARK_ITEM", it.getAction());
        assertEquals(Bu, it.getStringExtra("com.telvitor.browser.BrowserActivity.goto"));
        assertEquals(1, it.getIntExtra("com.telvitor.browser.BrowserActivity.type.from", 0));
    }

    @Test
    public void longPressCheckAllAndTapSelectThenDeleteAfterConfirm() throws Exception {
        BookmarkActivity a = open().get();
        DragSortListView list = list(a);
        BookmarkView v = Browse.find(a.getWindow().getDecorView(), BookmarkView.class);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Browse.idle();
        View delete = v.findViewById(R.id.btn_delete), all = v.findViewById(R.id.tv_check_all);
        assertTrue(delete.isEnabled());
        Browse.click(all);
        assertEquals(3, list.getCheckedItemCount());
        Browse.click(all);
        assertEquals(0, list.getCheckedItemCount());
        assertFalse(delete.isEnabled());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(delete.isEnabled());
        Browse.click(delete);
        Thread.sleep(650);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_middle).performClick();
        B.settle();
        B.await(() -> urls().equals("ac") && list.getCount() == 2);
    }

    @Test
    public void dragReorderIsSavedButLeavingWithoutCompleteRollsBack() throws Exception {
        ActivityController<BookmarkActivity> c = open();
        BookmarkActivity a = c.get();
        Browse.click(a.findViewById(R.id.common_tv_setting));
        DragSortListView list = list(a);
        View r0 = list.getChildAt(0), r2 = list.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y0 = r0.getTop() + r0.getHeight() / 2f, y2 = r2.getTop() + r2.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        Browse.idle();
        Browse.idle();
        Browse.idle();
        Browse.idle();
        Browse.idle();
        Browse.idle();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y2, 0));
        assertEquals("bca", urls());
        c.pause().stop().destroy();
        assertEquals("abc", urls());
    }
}
