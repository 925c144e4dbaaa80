package com.telvitor.browser.dlui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonBottomBar3;
import com.telvitor.browser.downcenter.DownloadActivity;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.downcenter.download.FileClassifyView;
import com.telvitor.browser.downcenter.view.WebPageListView;
import com.telvitor.browser.downcenter.savedpage.SavedPageActivity;
import com.telvitor.browser.downcenter.savedpage.c_SavedPageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** D12: saved web pages, listed from the download centre, opened in the browser and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SavedPagesTest extends Base {

    @Test
    public void listOpenAndDelete() throws Exception {
        File page = D.file(new File(c_SavedPageUtil.getSavedPageFolder(), "Example.mht"), "MIME".getBytes());
        File desc = D.file(new File(page.getPath() + ".desc"), "Example\nhttp://example.org/\n".getBytes());
        DownloadActivity d = D.downloads();
        Browse.click(d.findViewById(R.id.line_saved_archive));
        SavedPageActivity s = D.start(SavedPageActivity.class, Browse.next(SavedPageActivity.class));
        ListView list = s.findViewById(R.id.lv_savedpage);
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).performClick();
        Intent open = Browse.next(null);
        assertEquals("com.telvitor.browser.BrowserActivity.load.savedpage", open.getAction());
        assertEquals(page.getPath(), open.getStringExtra("com.telvitor.browser.BrowserActivity.type.load.savedpage.data"));

        Browse.click(s.findViewById(R.id.common_tv_setting));
        CommonBottomBar3 bar = s.findViewById(R.id.edit_bar);
        Browse.click(bar.getCheckAllBtn());
        Browse.click(bar.getDeleteBtn());
        Browse.confirm();
        assertFalse(page.exists());
        assertFalse(desc.exists());
        assertEquals(0, list.getAdapter().getCount());
    }
    @Test
    public void webPageCategoryCountsAndOpens() throws Exception {
        File page = D.file(new File(c_SavedPageUtil.getSavedPageFolder(), "News.mht"), "MIME".getBytes());
        DownloadActivity d = D.downloads();
        final FileClassifyView v = Browse.find(d, FileClassifyView.class);
        D.await(() -> "1".equals(((TextView) ((ViewGroup) v.findViewWithTag("web_page")).getChildAt(1)).getText().toString()));
        Browse.click(v.findViewWithTag("web_page"));
        FileClassifyDetailActivity c = D.start(FileClassifyDetailActivity.class, Browse.next(FileClassifyDetailActivity.class));
        WebPageListView list = Browse.find(c, WebPageListView.class);
        assertEquals(1, list.getAdapter().getCount());
        D.clickItem(list, 0);
        assertEquals(page.getPath(), Browse.next(null).getStringExtra("com.telvitor.browser.BrowserActivity.type.load.savedpage.data"));
    }
}
