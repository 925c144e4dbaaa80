/*
 * Binds a list of a_BookmarkInfo to BookmarkItem rows and keeps one edit or drag flag that is
 * shared by all rows. Each recycled row is rebound with its position, the click delegate, the
 * edit-state observer, its data and the current flag. Each a_BookmarkInfo also carries its own
 * theFlag, which the adapter can reset on every item or set on a single one.
 */
package com.telvitor.browser.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.b_JZBaseAdapter;
import com.telvitor.browser.interfaces.j_IEditStateObserver;

public class b_BookmarkListAdapter extends b_JZBaseAdapter<a_BookmarkInfo> {

    private ListView theListView;

    private f_IBookmarkItemClick mIBookmarkItemClick;
    private j_IEditStateObserver mIEditStateObserver;
    private boolean theFlag = false;

    public b_BookmarkListAdapter(Context context, ListView theListView, f_IBookmarkItemClick mIBookmarkItemClick, j_IEditStateObserver mIEditStateObserver) {
        super(context);
        this.theListView = theListView;
        this.mIBookmarkItemClick = mIBookmarkItemClick;
        this.mIEditStateObserver = mIEditStateObserver;
    }

    @Override
    public View newFileItem(Context context, a_BookmarkInfo data, ViewGroup parent, int type) {
        // Inflated without a parent, and the cast requires the root of item_relative_bookmark to
        // be a BookmarkItem.
        return (BookmarkItem) LayoutInflater.from(context).inflate(R.layout.item_relative_bookmark, null);
    }

    @Override
    public void wantUpdateUIS(View view, int position, a_BookmarkInfo bookmarkInfo) {
        BookmarkItem item = (BookmarkItem) view;
        item.setTheListViewAndTheInt(theListView, position);
        item.setClickDelegate(mIBookmarkItemClick);
        item.setEditStateObserver(mIEditStateObserver);
        item.updateUIS(bookmarkInfo);
        // The shared flag is applied after updateUIS, on every bind.
        item.setIsEditState(theFlag);
    }

    /**
     * Changing drag state also resets every item's own flag to false, so no item stays marked
     * across mode changes.
     */
    public void setDragState(boolean flag) {
        this.theFlag = flag;
        set_theList_T_theFlag(false);
        notifyDataSetChanged();
    }

    public void set_theList_T_theFlag(boolean theFlag) {
        for (int i = 0; i < theList_T.size(); i++) {
            theList_T.get(i).theFlag = theFlag;
        }
        notifyDataSetChanged();
    }

    /**
     * Marks a single item; position must lie inside theList_T or get throws.
     */
    public void setTheFlagTrue(int position) {
        theList_T.get(position).theFlag = true;
        notifyDataSetChanged();
    }

}
