package com.telvitor.browser.bm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.BookmarkActivity;
import com.telvitor.browser.history.HistoryView;
import com.telvitor.browser.history.a_HistoryDbHelper;
import com.telvitor.browser.history.c_HistoryItemAdapter;
import com.telvitor.browser.manager.TabViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** B6 history recorded as pages load and listed by day; B1 the history tab opens a row in the browser. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    static int rows() {
        return a_HistoryDbHelper.instance().queryHistoryAsync(10, true).size();
    }

    /** Opens the history screen from the menu and waits for its list to show n rows. */
    static StickyListHeadersListView openHistory(BrowserActivity b, int n) throws Exception {
        Intent i = B.menu(b, R.id.btn_history, BookmarkActivity.class);
        assertEquals(0, i.getIntExtra("item", -1));
        BookmarkActivity a = B.start(BookmarkActivity.class, i).get();
        final StickyListHeadersListView list = Browse.find(Browse.find(a.getWindow().getDecorView(), HistoryView.class), StickyListHeadersListView.class);
        B.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    @Test
    public void loadedPageIsListedUnderTodayAndItsRowOpensItInTheBrowser() throws Exception {
        ActivityController<BrowserActivity> c = Browse.browser();
        B.loadPage("http://127.0.0.1:9/a");
        B.await(() -> rows() == 1);
        StickyListHeadersListView list = openHistory(c.get(), 1);
        c_HistoryItemAdapter adapter = (c_HistoryItemAdapter) list.getAdapter();
        TextView header = (TextView) adapter.getHeaderView(0, null, null).findViewById(R.id.title);
        assertEquals(c.get().getString(R.string.today), header.getText().toString());

        View row = adapter.getView(0, null, null);
        list.getWrappedList().performItemClick(row, 0, 0);
        Intent open = Browse.next(BrowserActivity.class);
        assertEquals("OPEN_HISTORY_OR_BOOKMARK_ITEM", open.getAction());
        assertEquals(3, open.getIntExtra("com.telvitor.browser.BrowserActivity.type.from", 0));
        c.newIntent(open);
        Browse.idle();
        assertEquals("http://127.0.0.1:9/a", TabViewManager.instance().getNowURL());
    }

    @Test
    public void incognitoRecordsNothing() throws Exception {
        ActivityController<BrowserActivity> c = Browse.browser();
        Browse.click(c.get().findViewById(R.id.btn_incognito_mode));
        B.loadPage("http://127.0.0.1:9/secret");
        Browse.click(c.get().findViewById(R.id.btn_incognito_mode));
        B.loadPage("http://127.0.0.1:9/open");
        B.await(() -> rows() == 1);
        Thread.sleep(300);
        assertEquals("http://127.0.0.1:9/open", a_HistoryDbHelper.instance().queryHistoryAsync(10, true).get(0).tmp_url);
    }

    @Test
    public void checkedRowsAreDeletedAfterConfirm() throws Exception {
        ActivityController<BrowserActivity> c = Browse.browser();
        B.loadPage("http://127.0.0.1:9/a");
        B.loadPage("http://127.0.0.1:9/b");
        B.await(() -> rows() == 2);
        StickyListHeadersListView list = openHistory(c.get(), 2);
        View screen = list.getRootView();
        Browse.click(screen.findViewById(R.id.common_tv_setting));
        HistoryView hv = Browse.find(screen, HistoryView.class);
        Browse.click(hv.findViewById(R.id.tv_check_all));
        assertTrue(hv.findViewById(R.id.btn_delete).isEnabled());
        Browse.click(hv.findViewById(R.id.btn_delete));
        Browse.confirm();
        B.await(() -> rows() == 0 && list.getAdapter().getCount() == 0);
        assertTrue(a_HistoryDbHelper.instance().Often_queryOftenHistoryAllAsync(21).isEmpty());
    }

    @Test
    public void revisitWrittenWithATrailingSlashCountsForTheSameOftenVisitedRow() throws Exception {
        Browse.browser();
        B.loadPage("http://127.0.0.1:9/x");
        B.loadPage("http://127.0.0.1:9/x/");
        B.await(() -> rows() == 2);
        B.await(() -> a_HistoryDbHelper.instance().Often_queryOftenHistoryAllAsync(21).get(0).getTheCount() == 2);
        assertEquals(1, a_HistoryDbHelper.instance().Often_queryOftenHistoryAllAsync(21).size());
    }
}
