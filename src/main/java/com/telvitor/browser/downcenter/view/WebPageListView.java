/*
 * Lists saved web pages, replacing AbstractFileListView's cursor flow with a list that
 * c_SavedPageUtil builds from the host activity. queryFiles fills the adapter and tells the host
 * whether the list is empty. Deletion goes through a confirmation, removes each page's path and
 * then queries again. Tapping a row hands the saved file's absolute path to BrowserActivity.
 */
package com.telvitor.browser.downcenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.downcenter.savedpage.b_SavedPageNode;
import com.telvitor.browser.downcenter.savedpage.c_SavedPageUtil;
import com.telvitor.browser.downcenter_structure.util.f_FileUtils;
import com.telvitor.browser.library.ppp126b.b_ListUtils;

import java.util.List;

/**
 * 保存网页列表<br/>
 * 可以打开其中保存的网页
 */
public class WebPageListView extends AbstractFileListView<b_SavedPageNode> {


    public WebPageListView(Context context) {
        this(context, null);
    }

    public WebPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getMimeType() {
        // The standard MIME type for a mail-format message, returned in place of the base class's
        // value.
        return "message/rfc822";
    }

    @Override
    protected void bindItemView(View view, int position, b_SavedPageNode item, boolean selected) {
        WebPageItem iView = ((WebPageItem) view);
        iView.bind(item);
    }

    @Override
    protected View createItemView(Context context, b_SavedPageNode item, ViewGroup parent, int color) {
        return new WebPageItem(context);
    }

    @Override
    protected List<b_SavedPageNode> parseCursor(Cursor cursor) {
        // No cursor is parsed here; queryFiles below builds the list without one.
        return null;
    }

    @Override
    protected void openItem(AdapterView<?> parent, View view, int position, long id) {
        b_SavedPageNode item = fileAdapter.getItem(position);
        Intent intent = new Intent(getContext(), BrowserActivity.class);
        // The action and the extra key are plain strings that the receiving activity has to match
        // exactly.
        intent.setAction("com.telvitor.browser.BrowserActivity.load.savedpage");
        intent.putExtra("com.telvitor.browser.BrowserActivity.type.load.savedpage.data",
                item.file.getAbsolutePath());
        getContext().startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(0, 0);

    }

    @Override
    protected void queryFiles() {
        List<b_SavedPageNode> webPageList = c_SavedPageUtil.updateCountWebpageFun(classifyActivity);
        fileAdapter.changeListTo(webPageList);
        // An empty list, whether null or of size zero, marks the host as empty.
        if (webPageList == null || b_ListUtils.isNullOrSizeZero(webPageList)) {
            classifyActivity.updateEmptyState(true);
        } else {
            classifyActivity.updateEmptyState(false);
        }

    }

    @Override
    protected void deleteFromMediaStore(List<b_SavedPageNode> fileInfoList) {
        // Only shows the delete confirmation; nothing is removed from a media store here.
        showDeleteConfirm(fileInfoList);
    }

    @Override
    protected void deleteFiles(List<b_SavedPageNode> fileInfoList) {
        // Edit mode ends even for an empty list, in which case nothing is deleted and no requery
        // runs.
        classifyActivity.cancelEditMode();
        if (!fileInfoList.isEmpty()) {
            for (int i = 0; i < fileInfoList.size(); i++) {
                b_SavedPageNode bookmark = fileInfoList.get(i);
                f_FileUtils.deletePath(bookmark.getPath());
            }
            // Requeries after all deletions, so the adapter and the empty state match the pages
            // left on disk.
            queryFiles();
        }
    }

    @Override
    public String getFileType() {
        return "web_page";
    }
}
