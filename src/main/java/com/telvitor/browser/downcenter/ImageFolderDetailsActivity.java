/*
 * Shows the images of one media folder in a grid, picked by the folder id and name in the
 * launching intent, and lets the user select images to delete, move, rename or set as wallpaper.
 * onStart reads the intent extras, builds the views and asks ImageQueryHandler to query that
 * folder; its query callback fills ImageAdapter, and its update and delete callbacks reload the
 * same folder. ImageAdapter keeps the item list plus a map of selected items keyed by file path,
 * and reports selection changes through onResult, which enables or disables the delete and more
 * buttons. Edit mode is shared state: the adapter's select flag decides whether a tap toggles a
 * checkbox or opens the gallery, and the complete button, back and onStop all leave it, which
 * clears the selection.
 */
package com.telvitor.browser.downcenter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.bean.ImageItemInfo;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.database.c_MediaDBProvider;
import com.telvitor.browser.downcenter.download.c_ImageMoreClickView;
import com.telvitor.browser.downcenter_structure.util.f_FileUtils;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.i_CursorDataParserUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.v_QueryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片目录详情页
 */
public class ImageFolderDetailsActivity extends WheatBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, c_ICallback {

    private static final String logTag = "ImageFolderDetailsActivity";

    private CommonCheckBox1 checkAllBox;
    /**
     * bottomOperateBar is visible only in select mode and bottomEditLayout only outside it; every
     * mode switch below flips both together.
     */
    private View editButton, bottomOperateBar, bottomEditLayout;
    private TextView completeButton, selectAllButton, deleteButton, moreButton;
    private ImageQueryHandler queryHandler;
    private ImageAdapter imageAdapter;
    private GridView gridView;
    /**
     * True when every item is selected; set by toggleSelectAll and by onResult from the adapter's
     * checkbox listener, and read by toggleSelectAll to decide which way to flip.
     */
    private boolean allSelected;
    /**
     * Taken from the "folder_id" extra, -1 when absent; the query handler callbacks reuse it to
     * reload the folder after an update or delete.
     */
    private long folderId;
    private String folderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views are found and wired in onStart through initViews.
        setContentView(R.layout.activity_image_folder_details);
    }

    // 初始化
    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        queryHandler = new ImageQueryHandler(this, getApplicationContext());
        imageAdapter = new ImageAdapter(this, getApplicationContext(), null, this);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        initTitleBar();
        initBottomBar();
        initEditViews();
    }

    // 初始化编辑界面
    private void initEditViews() {
        bottomEditLayout = findViewById(R.id.bottom_edit_layout);
        editButton = findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
    }

    /**
     * 根据folder_id 加载图片
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Read in onStart rather than onCreate; because onNewIntent stores a newer intent with
        // setIntent, the next onStart picks up its folder.
        folderId = intent.getLongExtra("folder_id", -1);
        folderName = intent.getStringExtra("folder_name");
        // Must run before loadImages, since it creates the query handler and adapter that the
        // query and its callback use; folderName must also be read first because initTitleBar
        // shows it.
        initViews();
        loadImages(folderId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent in onStart returns this latest one.
        this.setIntent(intent);
    }

    private void initBottomBar() {
        bottomOperateBar = findViewById(R.id.bottom_operate_bar);
        // Hidden until edit mode is entered.
        bottomOperateBar.setVisibility(View.GONE);
        selectAllButton = (TextView) bottomOperateBar.findViewById(R.id.bm_allselect);
        checkAllBox = (CommonCheckBox1) bottomOperateBar.findViewById(R.id.cb_check_all);
        deleteButton = (TextView) bottomOperateBar.findViewById(R.id.bm_delete);
        moreButton = (TextView) bottomOperateBar.findViewById(R.id.bm_more);
        completeButton = (TextView) bottomOperateBar.findViewById(R.id.bm_complete);

        // Stay disabled until onResult reports at least one selected item.
        deleteButton.setEnabled(false);
        moreButton.setEnabled(false);

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
    }


    private void initTitleBar() {
        CommonTitleBar titleBarView = findViewById(R.id.title_bar);
        titleBarView.setTitle(folderName);
        titleBarView.setOnBackListener(new BackClickListener(this));
    }

    private void loadImages(long folderId) {
        // Results arrive asynchronously in ImageQueryHandler.onQueryComplete, which replaces the
        // adapter data.
        queryHandler.queryFolderImages(folderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // edit button
            case R.id.btn_edit:
                toggleEditMode();
                break;

            // select all
            case R.id.bm_allselect:
                // Closes an open more popup before the selection changes, so it never shows a
                // stale selection.
                if (null != moreClickView) {
                    moreClickView.setMenuVisible(false);
                }
                toggleSelectAll();
                break;
            case R.id.cb_check_all:
                if (null != moreClickView) {
                    moreClickView.setMenuVisible(false);
                }
                // Forwards to the select-all button so both controls run the same toggle code.
                selectAllButton.performClick();
                break;
            // popup menu
            case R.id.bm_more:
                showMoreMenu();
                break;
            // 删除
            case R.id.bm_delete:
                if (null != moreClickView) {
                    moreClickView.setMenuVisible(false);
                }
                showDeleteDialog();
                break;

            // 完成
            case R.id.bm_complete:
                exitEditMode();
                break;
        }
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        c_CommonDialog dialog = new c_CommonDialog(this, "",
                getString(R.string.file_delete_hint));
        dialog.setTitle(getString(R.string.delete));
        dialog.setTextAndOnClickListener_ButtonCancel(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTextAndOnClickListener_ButtonOK(getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then removes the files from disk and asks the media store to
                // drop their rows; the delete callback leaves edit mode and reloads.
                deleteSelectedFiles();
            }
        });
        dialog.show();
    }

    /***
     *  显示更多菜单
     */
    private void showMoreMenu() {
        List<ImageItemInfo> selectItems = new ArrayList<ImageItemInfo>();

        // Exactly one selected item opens the single-item menu (type 0); any other count uses type
        // 1. Example: 3 selected items are all copied into the list and shown in compact mode.
        if (imageAdapter.getSelectedItems().size() == 1) {
            // Breaks after the first entry, which is the only one in this branch.
            for (Map.Entry<String, ImageItemInfo> vo : imageAdapter.getSelectedItems().entrySet()) {
                selectItems.add(vo.getValue());
                break;
            }
            showMoreClickView(0, selectItems);
        } else {
            for (Map.Entry<String, ImageItemInfo> vo : imageAdapter.getSelectedItems().entrySet()) {
                selectItems.add(vo.getValue());
            }
            showMoreClickView(1, selectItems);
        }
    }

    /**
     * Created lazily on the first more tap and reused afterwards; click handlers, back handling
     * and exitEditMode close its menu when it exists.
     */
    c_ImageMoreClickView moreClickView = null;

    // type: 0 单选, 1 多选
    private void showMoreClickView(int type, List<ImageItemInfo> selectItems) {
        // Both cases share one popup instance and differ only in compact mode: false for a single
        // item, true for several. Any other type skips setup and only shows an already created
        // popup.
        switch (type) {
            case 0:
                if (moreClickView == null) {
                    moreClickView = new c_ImageMoreClickView(this, moreButton);
                }
                moreClickView.setSelectedItems(selectItems);
                moreClickView.setCompactMode(false);
                break;
            case 1:
                if (moreClickView == null) {
                    moreClickView = new c_ImageMoreClickView(this, moreButton);
                }
                moreClickView.setSelectedItems(selectItems);
                moreClickView.setCompactMode(true);
                break;
        }
        if (moreClickView != null) {
            moreClickView.show();
        }
    }

    /**
     * 设置为壁纸
     */
    public void setAsWallpaper(ImageItemInfo item) {
        Intent intent2Wall = new Intent(this, SetWallpaperActivity.class);
        // The wallpaper screen receives only the file path, under the "image_path" extra.
        intent2Wall.putExtra("image_path", item.getPath());
        startActivity(intent2Wall);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * 移动
     */
    public void chooseMoveDir(List<ImageItemInfo> items) {
        // Each entry carries the media id and path as "id--path", e.g. id 42 and /sdcard/a.jpg
        // give "42--/sdcard/a.jpg"; onActivityResult splits them back apart.
        ArrayList<String> oldPaths = new ArrayList<String>();
        for (ImageItemInfo vo : items) {
            // 格式: id--path
            oldPaths.add(vo.getId() + "--" + vo.getPath());
        }

        Intent intent = new Intent(this, com.telvitor.browser.downcenter.ChooseDirActivity.class);
        intent.putExtra("key_current_down_folder",
                f_KKStoragerManager.instance().getStorageDirectoryRoot());
        intent.putExtra("key_down_type", 0);
        intent.putExtra("from", "\u56fe\u7247");
        intent.putStringArrayListExtra("old_paths", oldPaths);
        // Request code 100 is the one matched in onActivityResult.
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 together with request code 100 is handled; every other result is
        // ignored.
        switch (resultCode) {
            case 200:
                switch (requestCode) {
                    case 100: // 移动
                        // The chooser returns the same "old_paths" list plus "dest_path", the
                        // chosen folder.
                        List<String> fromPaths = data.getStringArrayListExtra("old_paths");
                        String selectFolder = data.getStringExtra("dest_path");
                        if (selectFolder == null) {
                            return;
                        }
                        String old = null;
                        long id = 0;
                        String newPath = null;
                        File folder = null;
                        for (int i = 0; i < fromPaths.size(); i++) {
                            // Limit 2 splits only at the first "--", so "42--/a--b.jpg" gives id
                            // "42" and path "/a--b.jpg".
                            String[] oldId = fromPaths.get(i).split("--", 2);
                            if (oldId[0] == null || oldId[1] == null) {
                                continue;
                            }
                            id = Long.parseLong(oldId[0]);
                            old = oldId[1];

                            folder = new File(old);
                            // The moved file keeps its name; only the parent folder changes to the
                            // chosen one.
                            newPath = f_FileUtils.joinPath(selectFolder, folder.getName());

                            // Skips files already at the destination, and the media store row is
                            // updated only after moveFile reports success, so a failed move leaves
                            // the row untouched.
                            if (!old.equals(newPath) && f_FileUtils.moveFile(old, newPath)) {
                                try {
                                    // The row is addressed by the media id decoded from the entry;
                                    // _data gets the new path and _display_name the file name.
                                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                                    ContentValues cv = new ContentValues(3);
                                    cv.put("_data", newPath);
                                    cv.put("_display_name", folder.getName());
                                    // Token 1; each successful move sends its own update, and each
                                    // completion reloads the folder, so moving N files can reload
                                    // N times.
                                    queryHandler.startUpdate(1, null, uri, cv, null, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 显示重命名对话框
     */
    public void showRenameDialog(ImageItemInfo item) {
        if (TextUtils.isEmpty(item.getPath())) {
            return;
        }

        final c_CommonDialog dialog = new c_CommonDialog(this);
        dialog.setTitle(R.string.download_rename);
        dialog.replaceContent(R.layout.dialog_rename);
        final EditText editText = (EditText) dialog.findViewById(R.id.et_name);
        final String name = item.getName();
        // Keeps the trailing slash: "/sdcard/Pictures/a.jpg" gives "/sdcard/Pictures/". With no
        // slash, lastIndexOf gives -1, so the prefix is empty.
        final String parentPath = item.getPath().substring(0, item.getPath().lastIndexOf("/") + 1);
        editText.setText(name);
        dialog.setOnClickListener_ButtonOK(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newFileName = editText.getText().toString();
                // An unchanged name closes the dialog without touching the file.
                if (newFileName.equals(name)) {
                    hideKeyboard();
                    dialog.dismiss();
                    return;
                }

                // Empty or spaces-only names show a toast and keep the dialog open for another
                // try.
                if (TextUtils.isEmpty(newFileName) || TextUtils.isEmpty(newFileName.replace(" ", ""))) {
                    hideKeyboard();
                    k_CustomToastUtils.instance().showToast(R.string.empty_file_name, 3000);
                    return;
                }

                // A name whose only dot is at the start, like ".jpg", is also rejected as empty; a
                // dot later in the name is fine.
                if (newFileName.lastIndexOf(".") == 0) {
                    hideKeyboard();
                    k_CustomToastUtils.instance().showToast(R.string.empty_file_name, 3000);
                    return;
                }

                File destFile = new File(parentPath + newFileName);

                // An existing target file is refused with a toast, and the dialog stays open.
                if (destFile.exists() && !TextUtils.equals(newFileName, name)) {
                    hideKeyboard();
                    k_CustomToastUtils.instance().showToast(R.string.download_file_name_exists, 3000);
                    return;
                }

                // The old file is resolved from the parent folder plus item.getName(), not from
                // item.getPath() directly.
                File oldFile100 = new File(parentPath);
                File oldName = new File(oldFile100, name);
                File newName = new File(oldFile100, newFileName);
                // If the rename fails on disk, the dialog closes and the media store is left as it
                // was.
                if (!oldName.renameTo(newName)) {
                    hideKeyboard();
                    dialog.dismiss();
                    return;
                }

                // The media store is updated only after the rename on disk has succeeded, passing
                // the new name and both full paths.
                queryHandler.startInsert_And_startDelete(newFileName,
                        oldName.getPath(), newName.getPath());
                hideKeyboard();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener_ButtonCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dialog.dismiss();
            }
        });
        dialog.show();

        // Delayed 200 ms so the dialog is on screen before the field takes focus and the keyboard
        // is requested.
        e_ThreadManager.postDelayed_Fun_C(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                // Selects the name without its extension: "photo.jpg" has its dot at 5, so
                // characters 0 to 5, "photo", are selected; names with no dot or only a leading
                // dot get no selection.
                int end = name.lastIndexOf(".");
                if (end > 0) {
                    editText.setSelection(0, end);
                }
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        if (v == null) {
            // With nothing focused, a new View not attached to any window stands in, so its window
            // token is null.
            v = new View(this);
        }
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 删除选中的图片
     */
    private void deleteSelectedFiles() {
        if (imageAdapter == null) {
            return;
        }
        // This is the adapter's live map; its values are copied into a list before anything is
        // deleted.
        Map<String, ImageItemInfo> selectedItems = imageAdapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            return;
        }
        List<ImageItemInfo> deleteItems = new ArrayList<ImageItemInfo>();
        for (Map.Entry<String, ImageItemInfo> vo : selectedItems.entrySet()) {
            deleteItems.add(vo.getValue());
        }

        for (int i = 0; i < deleteItems.size(); i++) {
            // Files are removed from disk one by one; the media store rows are then removed
            // together in a single call.
            f_FileUtils.deletePath(deleteItems.get(i).getPath());
        }
        deleteFromMediaStore(deleteItems);
    }

    /**
     * 从媒体库中删除
     */
    private void deleteFromMediaStore(List<ImageItemInfo> deleteItems) {
        // Token 2; one delete with an "_ID in (...)" clause; onDeleteComplete then leaves edit
        // mode, reloads and reports the count change.
        queryHandler.startDelete(2, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + " in " + buildIdInClause(deleteItems), null);
    }

    /**
     * 删除条件
     */
    private String buildIdInClause(List<ImageItemInfo> items) {
        // Ids 5, 8 and 13 give "(5,8,13)": each id is followed by a comma and the last comma is
        // dropped. It needs at least one item, which deleteSelectedFiles ensures by returning
        // early on an empty selection.
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (ImageItemInfo vo : items) {
            sb.append(vo.getId());
            sb.append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(")");
        return sb.toString();
    }

    /**
     * 切换 全选 操作
     */
    private void toggleSelectAll() {
        // The deselect path goes through deselectAll, which also calls onResult(false, false) and
        // so disables delete and more; the select path sets allSelected itself.
        if (allSelected) {
            imageAdapter.deselectAll();
            checkAllBox.setChecked(false);
            allSelected = false;
        } else {
            selectAllButton.setText(R.string.check_all);
            imageAdapter.selectAll();
            allSelected = true;
            checkAllBox.setChecked(true);
        }
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        // Flips the adapter mode and swaps the two bottom bars; leaving through
        // setSelectMode(false) also clears the selection.
        if (imageAdapter.isInSelectMode()) {
            bottomOperateBar.setVisibility(View.GONE);
            bottomEditLayout.setVisibility(View.VISIBLE);
            imageAdapter.setSelectMode(false);
        } else {
            bottomOperateBar.setVisibility(View.VISIBLE);
            bottomEditLayout.setVisibility(View.GONE);
            imageAdapter.setSelectMode(true);
        }
    }

    /**
     * 完成，非编辑模式
     */
    public void exitEditMode() {
        // Also resets the select-all text and hides the popup menu; used by the complete button,
        // back handling, onStop and delete completion.
        selectAllButton.setText(R.string.check_all);
        bottomOperateBar.setVisibility(View.GONE);
        bottomEditLayout.setVisibility(View.VISIBLE);
        imageAdapter.setSelectMode(false);
        if (null != moreClickView) {
            moreClickView.setMenuVisible(false);
        }
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Unlike toggleEditMode this always enters select mode; a long press relies on that before
        // checking the pressed row.
        selectAllButton.setText(R.string.check_all);
        bottomOperateBar.setVisibility(View.VISIBLE);
        imageAdapter.setSelectMode(true);
        bottomEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResult(boolean updown, boolean down) {
        setDeleteMoreEnabled(updown); //设置删除，更多的可用状态
        allSelected = down; //是否已全选
        if (!down) {
            selectAllButton.setText(R.string.check_all);
        }
    }

    /**
     * 设置删除和更多图标是否可点击
     */
    public void setDeleteMoreEnabled(boolean ableClick) {
        deleteButton.setEnabled(ableClick);
        moreButton.setEnabled(ableClick);
    }

    /**
     * 禁用编辑按钮
     */
    private void disableEditButton() {
        // Called when a query returns an empty list, so the edit button cannot be used on an empty
        // folder.
        editButton.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // In select mode the first back press closes an open popup and a later one leaves edit
        // mode; the activity finishes only outside select mode.
        if (imageAdapter.isInSelectMode()) {
            if (null != moreClickView && moreClickView.isShowing()) {
                moreClickView.dismiss();
                moreClickView.setMenuVisible(false);
            } else {
                exitEditMode();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen in edit mode drops the selection, so the grid comes back in normal
        // mode.
        if (imageAdapter.isInSelectMode()) {
            exitEditMode();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide, matching the forward slide used when other screens are opened from here.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * 顶部返回按钮
     */
    final class BackClickListener implements View.OnClickListener {

        private final ImageFolderDetailsActivity activity;

        BackClickListener(ImageFolderDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Outside select mode the activity finishes; in select mode an open popup menu is
            // hidden first, otherwise edit mode ends.
            if (!activity.imageAdapter.isInSelectMode()) {
                finish();
            } else {
                if (null != moreClickView && moreClickView.isShowing()) {
                    moreClickView.setMenuVisible(false);
                } else {
                    exitEditMode();
                }
            }
        }
    }


    /**
     * Columns: media id, display name and file path.
     */
    private static final String[] projection = new String[]{
            MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };

    /**
     * 图片查询
     */
    private class ImageQueryHandler extends c_MediaDBProvider {

        private final ImageFolderDetailsActivity activity;

        public ImageQueryHandler(ImageFolderDetailsActivity a, Context context) {
            super(context);
            activity = a;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor leaves the grid unchanged.
            if (null != cursor) {
                List<ImageItemInfo> imageItemInfos = i_CursorDataParserUtils.parseImageItems(cursor, this);
                // An empty result disables the edit button; the parsed list then replaces the
                // adapter data, and setData treats null as an empty list.
                if (null != imageItemInfos && imageItemInfos.isEmpty()) {
                    disableEditButton();
                }
                imageAdapter.setData(imageItemInfos);
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            // Runs after every update from a move: reloads the folder and marks the image count as
            // changed in the config manager.
            activity.loadImages(folderId);
            a_ConfigManager.getInstance().Set_FileCountChanged("image");
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            // Edit mode is left, and the selection cleared, before the reload, so deleted paths do
            // not stay selected.
            exitEditMode();
            loadImages(folderId);
            v_QueryUtils.notifyFileCountChanged("image");
        }
    }

    /**
     * 图片适配器
     */
    private class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Starts as the null passed by initViews and is created by the first setData; getCount,
         * getItem and getItemId treat null as empty.
         */
        private List<ImageItemInfo> items;
        private final ImageFolderDetailsActivity activity;
        private c_ICallback callback;

        public ImageAdapter(ImageFolderDetailsActivity a, Context context2, List<ImageItemInfo> items2,
                            c_ICallback c_iCallback) {
            activity = a;
            context = context2;
            items = items2;
            inflater = LayoutInflater.from(context);
            this.callback = c_iCallback;
        }

        private Context context;
        private boolean selectMode;
        /**
         * Keyed by file path, so an item counts once however often it is checked; its size is
         * compared with getCount to tell whether all items are selected.
         */
        private Map<String, ImageItemInfo> selectedMap = new HashMap<String, ImageItemInfo>();

        public boolean isInSelectMode() {
            return selectMode;
        }

        public Map<String, ImageItemInfo> getSelectedItems() {
            return selectedMap;
        }

        /**
         * Returns the path of every item, selected or not, in adapter order; onItemClick passes it
         * with the tapped position so the gallery opens at that image.
         */
        public List<String> getSelectedPaths() {
            List<String> paths = new ArrayList<String>();
            for (ImageItemInfo imageItemInfo : items) {
                paths.add(imageItemInfo.getPath());
            }
            return paths;
        }

        public void setData(List<ImageItemInfo> items2) {
            // Copies the given items into the adapter's own list, so the caller's list is not
            // kept.
            if (items == null) {
                items = new ArrayList<ImageItemInfo>();
            }
            items.clear();
            if (null != items2) {
                items.addAll(items2);
            }
            notifyDataSetChanged();
        }

        public void setSelectMode(boolean mode) {
            this.selectMode = mode;
            // Leaving select mode clears the selection; entering it keeps whatever is already
            // selected.
            if (!mode) {
                selectedMap.clear();
            }
            notifyDataSetChanged();
        }

        public void selectAll() {
            // Does nothing on an empty adapter.
            if (getCount() == 0) {
                return;
            }
            selectedMap.clear();
            for (ImageItemInfo vo : items) {
                selectedMap.put(vo.getPath(), vo);
            }
            notifyDataSetChanged();
        }

        public void deselectAll() {
            if (getCount() == 0) {
                return;
            }
            selectedMap.clear();
            notifyDataSetChanged();
            // Tells the activity that nothing is selected, which disables delete and more.
            callback.onResult(false, false);
        }

        @Override
        public int getCount() {
            if (null == items || items.isEmpty()) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (null == items || items.isEmpty()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (null == items || items.isEmpty()) {
                return 0;
            }
            // The row id is the media id of the image.
            return items.get(position).getId();
        }

        class ViewHolder {
            ImageView icon;
            CommonCheckBox1 checkBox;
        }

        int getSelectedCount() {
            return selectedMap.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.file_image_item_list_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.image_item_icon);
                holder.checkBox = (CommonCheckBox1) convertView.findViewById(R.id.image_item_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new listener is set on each bind, capturing this row's item, because a recycled
            // view still carries the listener of its previous row.
            final ImageItemInfo imageItemInfo = items.get(position);
            Glide.with(context)
                    .load(new File(imageItemInfo.getPath()))
                    .centerCrop()
                    .into(holder.icon);

            holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);

            holder.checkBox.setOnCheckedChangedListener(new e_ICustomCheckBox.a_ICustomCheckBox() {
                @Override
                public void setCheckState(View view, boolean isChecked) {
                    if (isChecked) {
                        if (!selectedMap.containsKey(imageItemInfo.getPath())) {
                            selectedMap.put(imageItemInfo.getPath(), imageItemInfo);
                        }
                        // Example: with 4 items, checking the fourth puts the map at size 4 and
                        // reports (true, true); at size 3 it reports (true, false).
                        if (getCount() != 0 && getCount() == selectedMap.size()) {
                            callback.onResult(true, true);
                        } else {
                            callback.onResult(true, false);
                        }
                    } else {
                        if (selectedMap.containsKey(imageItemInfo.getPath())) {
                            selectedMap.remove(imageItemInfo.getPath());
                        }
                        // Unchecking a partial selection reports (true, false); when the map
                        // becomes empty a further (false, false) follows, and that last report
                        // decides the buttons.
                        if (getCount() != 0) {
                            if (getCount() != selectedMap.size()) {
                                callback.onResult(true, false);
                            }
                        }
                        if (selectedMap.isEmpty()) {
                            callback.onResult(false, false);
                        }
                    }
                    // The select-all box is checked exactly when the selected count equals the
                    // item count.
                    activity.checkAllBox.setChecked(!(getSelectedCount() != items.size()));
                }
            });

            // The checkbox state is restored from the map on every bind, so recycled rows show the
            // right state.
            if (selectedMap.containsKey(imageItemInfo.getPath())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (imageAdapter.isInSelectMode()) {
            // Toggles the row's checkbox; its listener then updates the selected map and calls
            // onResult.
            CommonCheckBox1 itemCheckBox = (CommonCheckBox1) view.findViewById(R.id.image_item_checkbox);
            itemCheckBox.setChecked(!itemCheckBox.isChecked());

            if (null != moreClickView) {
                moreClickView.setMenuVisible(false);
            }
        } else {
            // The cast holds because getSelectedPaths builds an ArrayList.
            ImageGalleryActivity.start(this, position, (ArrayList<String>) imageAdapter.getSelectedPaths());
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press always enters edit mode and checks the pressed row; returning true consumes
        // the event, so onItemClick does not also fire.
        enterEditMode();
        if (imageAdapter.isInSelectMode()) {
            CommonCheckBox1 itemCheckBox = (CommonCheckBox1) view.findViewById(R.id.image_item_checkbox);
            itemCheckBox.setChecked(true);
        }
        return true;
    }

}
