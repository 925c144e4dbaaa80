/*
 * Shows the bookmarks held by c_BookmarkManager in a DragSortListView and lets the user open,
 * reorder, check, delete or import them. setupView must run first, because it inflates the layout,
 * binds the child views in initIDS and builds the adapter in setupAdapter. Every manager
 * notification reaches onStateChanged, which posts a RefreshRunnable. That runnable reloads the
 * list, leaves drag mode, calls the delete callback and redraws the empty state. Check state lives
 * in two places: the list view's checked positions and each a_BookmarkInfo.theFlag. The check-all
 * and long-click paths set both, while hasAnyChecked reads only the flags.
 */
package com.telvitor.browser.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobeta.android.dslv.DragSortListView;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonBottomBar3;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.common.ui.f_ListDialog;
import com.telvitor.browser.interfaces.j_IEditStateObserver;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel that lists bookmarks and switches between browse mode and drag/edit mode. It registers as
 * a c_BookmarkManager observer in setupAdapter, so release() must be called to unregister it.
 */
public class BookmarkView extends LinearLayout implements g_IBookmarkObserver {
    private DragSortListView bookmarkList;
    private b_BookmarkListAdapter listAdapter;
    private f_IBookmarkItemClick itemClickListener;
    private e_IBookmarkDeleteCallback deleteCallback;
    private j_IEditStateObserver editStateObserver;
    private View emptyView;
    private DragSortListView.DropListener dropListener;
    private CommonBottomBar3 bottomBar;
    private View editButton;
    private View importButton;
    private RelativeLayout importBar;
    private boolean isDragEnabled = false;
    private View mAddEntryView;
    private View contentView;

    /**
     * Only the superclass is set up here; all view fields stay null until setupView runs.
     */
    public BookmarkView(Context context) {
        super(context);
    }

    /**
     * The fields are assigned before initIDS and setupAdapter because the adapter receives
     * itemClickListener and editStateObserver, and updateEmptyState enables or disables
     * mAddEntryView.
     */
    public void setupView(f_IBookmarkItemClick itemClickListener, e_IBookmarkDeleteCallback callback, j_IEditStateObserver editObserver, View addEntryView) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bookmark, this);
        this.itemClickListener = itemClickListener;
        this.deleteCallback = callback;
        this.editStateObserver = editObserver;
        mAddEntryView = addEntryView;
        initIDS();
        setupAdapter();
    }

    private void initIDS() {
        bookmarkList = (DragSortListView) findViewById(R.id.list);
        contentView = findViewById(R.id.rl_bookmark);
        // The drop listener is also kept in a field, although the list view is the only thing that
        // calls it.
        dropListener = new DragDropListener();
        bookmarkList.setDropListener(dropListener);
        bookmarkList.setOnItemClickListener(new ItemClickListener());
        bookmarkList.setOnItemLongClickListener(new ItemLongClickListener());

        bottomBar = (CommonBottomBar3) findViewById(R.id.bottom_bar);
        // The import manager gets the application context and this view, and release() is its
        // counterpart.
        ImportBookmarkManager.instance().init(KKApp.getKKAppContext(), this);
        importButton = findViewById(R.id.tv_import_bookmark);
        importButton.setOnClickListener(new ImportButtonClickListener());
        importBar = (RelativeLayout) findViewById(R.id.bottom_bar_import);
        editButton = findViewById(R.id.btn_edit);
        editButton.setOnClickListener(new EditButtonClickListener());
        bottomBar.getDeleteBtn().setOnClickListener(new DeleteClickListener());
        bottomBar.getCheckAllBtn().setOnClickListener(new CheckAllClickListener());
        // Nothing is checked yet, so deleting starts disabled.
        bottomBar.setDeleteBtnEnabled(false);
        bottomBar.getTvComplete().setOnClickListener(new CompleteClickListener());

        emptyView = findViewById(R.id.view_empty);
    }

    /**
     * Returns true when the adapter has no rows. For example, with 0 rows the edit button is
     * disabled and the method returns true; with 5 rows it is enabled and returns false.
     */
    public boolean updateEditButtonState() {
        final boolean emptyFlag = listAdapter.getCount() == 0 ? true : false;
        editButton.setEnabled(!emptyFlag);
        return emptyFlag;
    }

    /**
     * Changes only the list view's checked positions; theFlag on the items is left as it was.
     */
    private void setAllItemsChecked(boolean checked) {
        for (int i = 0; i < bookmarkList.getCount(); i++) {
            bookmarkList.setItemChecked(i, checked);
        }
    }

    /**
     * Stops at the first flagged item; an empty list returns false.
     */
    private boolean hasAnyChecked() {
        boolean hasChecked = false;
        for (int i = 0; i < listAdapter.get_theList_T().size(); i++) {
            hasChecked = ((a_BookmarkInfo) listAdapter.get_theList_T().get(i)).theFlag;
            if (hasChecked) {
                break;
            }
        }
        return hasChecked;
    }

    /**
     * Collects the URLs of all flagged items, but nothing is removed until the user confirms the
     * dialog. With no flags set, only a toast is shown, and any exception from showing it is
     * swallowed.
     */
    private void deleteSelected() {
        final List<String> bookMarkList = new ArrayList<String>();
        if (hasAnyChecked()) {
            for (int i = 0; i < listAdapter.get_theList_T().size(); i++) {
                if (((a_BookmarkInfo) listAdapter.get_theList_T().get(i)).theFlag) {
                    bookMarkList.add(((a_BookmarkInfo) listAdapter.get_theList_T().get(i)).url);
                }
            }
            showDeleteConfirm(bookMarkList);
        } else {
            try {
                k_CustomToastUtils.instance().gotoShowToast(R.string.delete_not_select);
            } catch (Exception e) {
                // toast failures are ignored
            }
        }
    }

    private void showDeleteConfirm(final List<String> bookMarkList) {
        final c_CommonDialog dialog = new c_CommonDialog(getContext(),
                getContext().getString(R.string.tips),
                getContext().getString(R.string.bookmark_delete_content));

        dialog.setTextAndOnClickListener_ButtonCancel(
                getContext().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setTextAndOnClickListener_ButtonOK(
                getContext().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The displayed list is not changed here; it is reloaded only when onStateChanged
                // posts a RefreshRunnable.
                c_BookmarkManager.getInstance().removeBookmarks(bookMarkList);
            }
        });
        dialog.show();
    }

    private void setupAdapter() {
        listAdapter = new b_BookmarkListAdapter(getContext(), bookmarkList, itemClickListener, editStateObserver);
        listAdapter.changeListTo(c_BookmarkManager.getInstance().getBookmarkList());
        bookmarkList.setAdapter(listAdapter);

        // Registers after the adapter is filled; release() removes the registration.
        c_BookmarkManager.getInstance().addObserver(this);
        updateEmptyState();
    }

    public void release() {
        ImportBookmarkManager.instance().release();
        c_BookmarkManager.getInstance().removeObserver(this);
    }

    @Override
    public void onStateChanged(boolean busy) {
        // The busy flag is ignored, so every notification leads to a full reload and an exit from
        // drag mode.
        e_ThreadManager.post_Fun_C(new RefreshRunnable());
    }

    public void updateBottomBar() {
        bottomBar.setCheckAll(isAllChecked());
        bottomBar.setDeleteBtnEnabled(hasAnyChecked());
    }

    /**
     * Both entering and leaving drag mode clear every list-view check. When leaving,
     * updateBottomBar runs after the clear, so the delete button reflects only the item flags.
     */
    public void setDragMode(boolean enabled) {
        isDragEnabled = enabled;
        listAdapter.setDragState(isDragEnabled);
        bookmarkList.setDragEnabled(isDragEnabled);
        setAllItemsChecked(false);
        if (isDragEnabled) {
            importBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            // After the clear, isAllChecked is false for any non-empty list and true for an empty
            // one.
            updateBottomBar();
            importBar.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmptyState() {

        if (listAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            mAddEntryView.setEnabled(false);
            contentView.setBackgroundColor(getResources().getColor(R.color.empty_view_background_color));
        } else {
            emptyView.setVisibility(View.GONE);
            mAddEntryView.setEnabled(true);
            contentView.setBackgroundColor(getResources().getColor(R.color.common_bg_color_5));
        }


    }

    /**
     * Starts at true, so an empty list counts as all checked. For example, with 3 rows and row 1
     * unchecked, the loop stops at i=1 and returns false.
     */
    private boolean isAllChecked() {
        boolean checked = true;
        for (int i = 0; i < bookmarkList.getCount(); i++) {
            checked = bookmarkList.isItemChecked(i);
            if (!checked) {
                break;
            }
        }
        return checked;
    }

    class ImportOptionClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            // Positions follow the order of the items array built in ImportButtonClickListener: 0
            // for Chrome, 1 for system, 2 for file. In cases 0 and 1 this code acts only when
            // nothing is found, and then shows a toast.
            switch (pos) {
                case 0: { // from browser
                    // check if chrome is installed
                    if (!ImportBookmarkManager.instance().isChromeInstalled()
                            || !ImportBookmarkManager.instance().hasChromeBookmarks()) {
                        try {
                            k_CustomToastUtils.instance().gotoShowToastByString(
                                    getContext().getString(R.string.add_bookmark_no_find_chrome));
                        } catch (Exception e) {
                            // toast failures are ignored
                        }
                    }
                    break;
                }
                case 1: { // from system
                    if (!ImportBookmarkManager.instance().hasSystemBookmarks()) {
                        try {
                            k_CustomToastUtils.instance().gotoShowToastByString(
                                    getContext().getString(R.string.add_bookmark_system_empty));
                        } catch (Exception e) {
                            // toast failures are ignored
                        }
                    }
                    break;
                }
                case 2: { // from usual text url list file
                    Intent i = new Intent(getContext(),
                            BookmarkImportActivity.class);
                    getContext().startActivity(i);
                    ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;
                }

            }
        }
    }

    class DragDropListener implements DragSortListView.DropListener {

        @Override
        public void drop(int i, int i2) {
            // A drop onto the same position changes nothing and is skipped. Otherwise the manager
            // order is updated first, then the check state moves with the row, then the adapter
            // redraws.
            if (i != i2) {
                c_BookmarkManager.getInstance().moveBookmark(i, i2);
                bookmarkList.moveCheckState(i, i2);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            // With no listener set, clicks are ignored in both modes.
            if (itemClickListener == null) {
                return;
            }
            // In drag mode the click is only reported, and the delete button is re-evaluated from
            // the flags. Otherwise pos indexes the adapter's list to fetch the URL to open.
            if (isDragEnabled) {
                itemClickListener.onItemClick();
                bottomBar.setDeleteBtnEnabled(hasAnyChecked());
            } else {
                itemClickListener.onUrlClick(((a_BookmarkInfo) listAdapter.get_theList_T().get(pos)).url);
            }
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
            // Returning false leaves the long press unconsumed once drag mode is already on.
            if (isDragEnabled) return false;
            // setDragMode clears all checks, so it must run before the pressed row is checked. The
            // row is then marked both in the list view and in its flag.
            setDragMode(true);
            editStateObserver.onEditStateChanged(true);
            bookmarkList.setItemChecked(pos, true);
            listAdapter.setTheFlagTrue(pos);
            itemClickListener.onItemClick();
            return true;
        }
    }

    class ImportButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            f_ListDialog dialog = new f_ListDialog(getContext());
            String[] items = new String[3];
            items[0] = getContext().getString(R.string.add_bookmark_from_chrome);
            items[1] = getContext().getString(R.string.add_bookmark_from_system);
            items[2] = getContext().getString(R.string.add_bookmark_from_file);
            dialog.setItems(items, -1);
            dialog.set_mOnItemClickListener(importItemListener);
            dialog.show();
        }
    }

    /**
     * Initialised when the object is constructed, so it already exists before setupView runs.
     */
    private AdapterView.OnItemClickListener importItemListener = new ImportOptionClickListener();

    class EditButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only notifies the observer; this listener does not call setDragMode itself.
            editStateObserver.onEditStateChanged(true);
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            deleteSelected();
        }
    }

    class CheckAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Toggles the selection: if every row is checked, all are unchecked; otherwise all are
            // checked. For example, with 2 of 3 rows checked, all 3 become checked, and both the
            // list view and the flags are updated before the bar.
            boolean checked = isAllChecked();
            setAllItemsChecked(!checked);
            listAdapter.set_theList_T_theFlag(!checked);
            updateBottomBar();
        }
    }

    class CompleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only reports the end of editing; drag mode is not switched off here.
            editStateObserver.onEditStateChanged(false);
        }
    }

    class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            // The reload happens before setDragMode(false), so check state is cleared against the
            // fresh list, and updateEmptyState runs last to match the new row count.
            listAdapter.changeListTo(c_BookmarkManager.getInstance().getBookmarkList());
            setDragMode(false);
            if (deleteCallback != null) {
                deleteCallback.onDelete();
            }
            updateEmptyState();
        }
    }

}
