/*
 * Shows folders that came out of decompression, lets the user browse into them and open, share,
 * move, rename or delete their contents. Every listing goes through loadFolder, which records the
 * static currentPath, rescans the disk, sorts the result and switches between the list and the
 * empty image. At the download-folder level, scanDownloadFolder merges real subfolders with folder
 * paths kept in aj_UncompressPrefs; deeper levels use scanFolder. Disk changes are done here
 * directly, then AsyncFileOperationHandler updates the media database, and its completion
 * callbacks reload currentPath. Edit mode is driven by the bottom bar delegate callbacks, with the
 * selection held in the adapter's checked-item map keyed by path.
 */
package com.telvitor.browser.downcenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.common.ui.f_ListDialog;
import com.telvitor.browser.database.c_MediaDBProvider;
import com.telvitor.browser.downcenter.download.FileDetailOperateView;
import com.telvitor.browser.downcenter.download.b_FileMoreClickView;
import com.telvitor.browser.downcenter.uncompress.a_UncompressFolderAdapter;
import com.telvitor.browser.downcenter.uncompress.b_UncompressInfo;
import com.telvitor.browser.downcenter_structure.util.f_FileUtils;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.interfaces.h_IDownloadViewOperateDelegate;
import com.telvitor.browser.utils.ad_SoftInputMethodUtils;
import com.telvitor.browser.utils.aj_UncompressPrefs;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;
import com.telvitor.browser.utils.v_QueryUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 解压缩-文件夹浏览页
 * 解压后的文件夹在此使用
 */
public class DecompresstionFolderActivity extends WheatBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, h_IDownloadViewOperateDelegate.a_IDownloadViewOperateDelegate, c_ICallback {

    private static final String TAG = "DecompresstionFolderActivity";
    /**
     * Runs media database deletes and updates; its completion callbacks reload whatever folder
     * currentPath names at that moment.
     */
    private AsyncFileOperationHandler queryHandler;
    private ListView listView;
    private ImageView emptyView;
    /**
     * Root of the browsing tree, set by loadDownloadFolder; comparing a path with it through
     * isSameFolderPath decides whether the top-level scan or the plain directory scan is used.
     */
    private String downFolderPath;
    private a_UncompressFolderAdapter adapter;
    private List<b_UncompressInfo> fileInfos;
    private FileDetailOperateView bottomEditBar;
    /**
     * Row index of the last long-pressed file; ItemClickListener reads it when a menu entry is
     * picked, so the long press must happen first.
     */
    protected int selectedPosition;
    /**
     * Set only by enterEditMode and exitEditMode; while true, long presses are swallowed without a
     * menu.
     */
    private boolean editMode;
    private View editButton;
    private View editLayout;
    /**
     * Folder now on screen; navigateUp, onResume and the handler callbacks all reload from it.
     */
    private static String currentPath;
    //解压文件夹的集合
    private List<String> listedPaths = new ArrayList<>();
    /**
     * Popup for the bottom bar's "more" action, rebuilt in onMoreRequested only when none is
     * showing.
     */
    private b_FileMoreClickView moreClickView;

    /**
     * Routes the title bar's back icon through onBackPressed, so it follows the same navigateUp
     * steps as the hardware back key.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Only plain files (type 1) get the context menu; folders and presses made in edit mode are
     * consumed with no menu, and returning true stops a normal click from following the long
     * press.
     */
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
            if (isEditMode()) return true;
            b_UncompressInfo info = (b_UncompressInfo) adapter.getItem(position);
            if (info != null) {
                if (info.getType() == 1) {
                    selectedPosition = position;
                    // The order of these five labels must match the case numbers in
                    // ItemClickListener: 0 share, 1 move, 2 rename, 3 properties, 4 delete.
                    String[] itemStrings = {getResources().getString(R.string.share), getResources().getString(R.string.download_change_storage_location),
                            getResources().getString(R.string.download_rename), getResources().getString(R.string.download_file_property),
                            getResources().getString(R.string.delete)};
                    showItemMenu(itemStrings, itemMenuListener);
                }
            }
            return true;
        }
    };

    /**
     * Handles a pick from the long-press menu: arg2 is the menu entry index, while the file itself
     * comes from the row saved in selectedPosition.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            b_UncompressInfo info = (b_UncompressInfo) adapter.getItem(selectedPosition);
            switch (arg2) {
                case 0://分享
                    // A one-entry map keyed by path has the same shape as the adapter's checked
                    // items, so shareItems and showDeleteConfirm serve both single and multiple
                    // selection.
                    Map<String, b_UncompressInfo> map = new HashMap<>();
                    map.put(info.getPath(), info);
                    shareItems(map);
                    break;
                case 1://选择存储路径
                    startChooseDir(info);
                    break;
                case 2://重命名
                    showRenameDialog(info);
                    break;
                case 3:// 详情
                    FilePropActivity.openFileProp(DecompresstionFolderActivity.this, info);
                    break;
                case 4://删除
                    Map<String, b_UncompressInfo> map1 = new HashMap<>();
                    map1.put(info.getPath(), info);
                    showDeleteConfirm(map1);
                    break;
                default:
                    break;
            }
        }
    }

    private void showItemMenu(String[] itemStrings, AdapterView.OnItemClickListener listener) {
        f_ListDialog dialog = new f_ListDialog(this);
        dialog.setItems(itemStrings, -1);
        dialog.set_mOnItemClickListener(listener);
        dialog.show();
    }

    /**
     * Does nothing for an item with an empty path. The dialog stays open on invalid input and
     * closes on success, on an unchanged name, on a failed rename or on cancel.
     */
    private void showRenameDialog(final b_UncompressInfo info) {
        if (!TextUtils.isEmpty(info.getPath())) {
            final c_CommonDialog commonDialog = new c_CommonDialog(this);
            commonDialog.setTitle(R.string.download_rename);
            commonDialog.replaceContent(R.layout.dialog_rename);
            final EditText editText = (EditText) commonDialog.findViewById(R.id.et_name);
            final String name = info.getName();
            // Keeps the path up to and including its last slash, e.g. "/sd/Download/a/b.txt" gives
            // "/sd/Download/a/".
            final String folderPath = info.getPath().substring(0, info.getPath().lastIndexOf("/") + 1);
            editText.setText(name);
            commonDialog.setOnClickListener_ButtonOK(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newName = editText.getText().toString();
                    // An unchanged name closes the dialog without touching the disk or the
                    // database.
                    if (newName.equals(name)) {
                        ad_SoftInputMethodUtils.hideSoftInput(getApplicationContext(), editText);
                        commonDialog.dismiss();
                        return;
                    }

                    // Rejects an empty name and one made only of spaces: "   " becomes "" after
                    // removing spaces, so the empty-name toast is shown.
                    if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newName.replace(" ", ""))) {

                        int dotIndex = newName.lastIndexOf('.');
                        // A name whose last dot is its first character, such as ".txt", counts as
                        // having no base name and gets the same empty-name toast.
                        if (dotIndex == 0) {
                            ad_SoftInputMethodUtils.hideSoftInput(getApplicationContext(), editText);
                            k_CustomToastUtils.instance().showToast(R.string.empty_file_name, 3000);
                        } else {
                            File newFile = new File(folderPath + newName);
                            // An existing file with the new name blocks the rename; the dialog
                            // stays open so another name can be tried.
                            if (newFile.exists() && !TextUtils.equals(newName, name)) {
                                ad_SoftInputMethodUtils.hideSoftInput(getApplicationContext(), editText);
                                k_CustomToastUtils.instance().showToast(R.string.download_file_name_exists, 3000);
                                return;
                            }

                            File oldFile = new File(folderPath, name);
                            File newNameFile = new File(folderPath, newName);
                            // A failed renameTo closes the dialog silently: no toast and no media
                            // database change.
                            if (!oldFile.renameTo(newNameFile)) {
                                ad_SoftInputMethodUtils.hideSoftInput(getApplicationContext(), editText);
                                commonDialog.dismiss();
                                return;
                            }
                            // Updates MediaStore from the old path to the new one.
                            queryHandler.startInsert_And_startDelete(newName, oldFile.getPath(), newNameFile.getPath());

                            ad_SoftInputMethodUtils.hideSoftInput(getApplicationContext(), editText);
                            commonDialog.dismiss();
                        }
                    } else {
                        ad_SoftInputMethodUtils.hideSoftInput(getApplicationContext(), editText);
                        k_CustomToastUtils.instance().showToast(R.string.empty_file_name, 3000);
                    }

                }
            });
            commonDialog.setOnClickListener_ButtonCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad_SoftInputMethodUtils.hideSoftInput(getApplicationContext(), editText);
                    commonDialog.dismiss();
                }
            });
            commonDialog.show();
            // After a 200 ms delay, selects the base name so typing replaces it but keeps the
            // extension, e.g. "photo.jpg" selects characters 0 to 5, "photo"; names without a dot,
            // or with a dot only at index 0, get no selection.
            e_ThreadManager.postDelayed_Fun_C(new Runnable() {

                @Override
                public void run() {
                    editText.setFocusable(true);
                    int dotIndex = name.lastIndexOf('.');
                    if (dotIndex > 0) {
                        editText.setSelection(0, dotIndex);
                    }
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.RESULT_SHOWN);
                }
            }, 200);
        }
    }

    /**
     * Shared by every long-press menu opened through showItemMenu.
     */
    protected AdapterView.OnItemClickListener itemMenuListener = new ItemClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decompress_folder);
        // The handler holds the activity only weakly, and each callback checks it, so a pending
        // database operation does not keep a closed screen alive.
        queryHandler = new AsyncFileOperationHandler(getApplicationContext(), new WeakReference<DecompresstionFolderActivity>(this));
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (ImageView) findViewById(R.id.autio_file_empty);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(longClickListener);
        // Starts with no items; loadDownloadFolder fills it below.
        adapter = new a_UncompressFolderAdapter(getApplicationContext(), null, this);
        listView.setAdapter(adapter);
        initTitleBar();
        initBottomBar();
        initEditViews();
        // Must come after the init calls, because loadFolder uses bottomEditBar, editButton,
        // listView and emptyView.
        loadDownloadFolder();
    }

    private void initEditViews() {
        editButton = findViewById(R.id.btn_edit);
        editLayout = findViewById(R.id.bottom_edit_layout);
        editButton.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent mIntent) {
        super.onNewIntent(mIntent);
        // Only replaces the stored intent; the shown folder is not reloaded here.
        setIntent(mIntent);
    }

    private void initTitleBar() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.submenu_file_others_decompression);
        View backView = titleBar.findViewById(R.id.common_img_back);
        backView.setOnClickListener(new BackClickListener());
    }

    private void initBottomBar() {
        bottomEditBar = (FileDetailOperateView) findViewById(R.id.bottom_edit_bar);
        bottomEditBar.setDelegate(this);
    }

    /**
     * Uses the configured download folder, falling back to the storage manager's default when the
     * setting is the empty string, then lists it as the top level.
     */
    public void loadDownloadFolder() {
        downFolderPath = a_ConfigManager.getInstance().get_key_current_down_folder();

        if (downFolderPath.equals("")) {
            downFolderPath = f_KKStoragerManager.instance().getDownloadFolderPath();
        }
        File file = new File(downFolderPath);
        loadFolder(downFolderPath);
    }

    /**
     * Lists one directory level. A null from listFiles, when the path is not a readable directory,
     * yields an empty list. Entries whose name starts with a dot are left out.
     */
    private List<b_UncompressInfo> scanFolder(String path) {
        File[] paths;
        File dir = new File(path);
        paths = dir.listFiles();
        List<b_UncompressInfo> infos = new ArrayList<>();
        if (paths == null) return infos;

        boolean noParent = f_FileUtils.isSameFolderPath(downFolderPath, path);

        for (File tempPath : paths) {
            // Type codes: 1 is a file, 2 a folder, and 3 a folder listed directly at the
            // download-folder level.
            int type = tempPath.isDirectory() ? 2 : 1;
            b_UncompressInfo info = new b_UncompressInfo();
            if (type == 2 && noParent)
                type = 3;
            info.setType(type);
            if (!tempPath.getName().startsWith(".")) {// remove hidden folder
                info.setName(tempPath.getName());
                info.setPath(tempPath.getPath());
                info.setDate(tempPath.lastModified());
                // For a directory, File.length gives an unspecified value, so size only means
                // something for files.
                info.setSize(tempPath.length());
                info.setChildren(countChildren(tempPath));
                infos.add(info);
            }
        }
        return infos;
    }


    /**
     * Builds the top-level list in two passes. First, each non-hidden subfolder of path is listed
     * as type 3 and registered in aj_UncompressPrefs, except the download data folder, which is
     * skipped and dropped from the prefs. Second, prefs keys not met in the first pass are
     * resolved to folders; existing ones are added, and the rest are removed from the prefs. Files
     * directly under path are never listed.
     */
    public static List<b_UncompressInfo> scanDownloadFolder(String path) {

        List<b_UncompressInfo> infos = new ArrayList<>();
        Map<String, ?> valuesMap = aj_UncompressPrefs.getAll();
        // Keys still in this set after the first loop are the prefs entries not found directly
        // under path; the second loop checks them.
        Set<String> prefsSetFileCount = valuesMap.keySet();
        String downloadPath = f_KKStoragerManager.instance().getDownloadDataFolderPath();
        File dir = new File(path);
        File[] paths = dir.listFiles();
        if (paths != null) {
            for (File tempPath : paths) {
                b_UncompressInfo info = new b_UncompressInfo();
                int type = tempPath.isDirectory() ? 2 : 1;
                if (type == 2 && !tempPath.getName().startsWith(".")) {
                    if (f_FileUtils.isSameFolderPath(tempPath.getPath(), downloadPath)) {
                        String pathString = tempPath.getPath();
                        // Drops a trailing slash so the path matches the prefs key form, e.g.
                        // "/sd/Download/data/" becomes "/sd/Download/data".
                        if (tempPath.getPath().endsWith("/")) {
                            pathString = pathString.substring(0, (pathString.length() - 1));
                        }
                        if (prefsSetFileCount.contains(pathString)) {
                            prefsSetFileCount.remove(pathString);
                            aj_UncompressPrefs.removeEntry(pathString);
                            aj_UncompressPrefs.applyChanges();
                        }
                    } else {
                        type = 3;
                        info.setType(type);
                        info.setName(tempPath.getName());
                        info.setPath(tempPath.getPath());
                        info.setDate(tempPath.lastModified());
                        info.setSize(tempPath.length());
                        info.setChildren(countChildren(tempPath));
                        infos.add(info);

                        // Taking the path out of the set keeps the second pass from listing the
                        // same folder twice.
                        if (prefsSetFileCount.contains(info.getPath())) {
                            prefsSetFileCount.remove(info.getPath());
                        }
                        // New folders are registered as not yet uncompressed; the hasKey check
                        // keeps an existing true value from being overwritten.
                        if (!aj_UncompressPrefs.hasKey(info.getPath())) {
                            aj_UncompressPrefs.setUncompressed(info.getPath(), false);
                            aj_UncompressPrefs.applyChanges();
                        }
                    }
                }
            }
        }
        try {
            // A key that is not a directory is cut at its last dot, e.g. "/sd/Other/book.zip"
            // becomes "/sd/Other/book"; if that folder exists it is listed as type 3, otherwise
            // the prefs entry is deleted.
            for (String entry : prefsSetFileCount) {
                // The inner catch skips one bad entry and goes on; the outer one ends the pass if
                // the iteration itself fails, still returning what was gathered.
                try {
                    File file = new File(entry);
                    if (!file.isDirectory()) {
                        String temp = entry;
                        if (temp.contains(".")) {
                            temp = entry.substring(0, entry.lastIndexOf('.'));
                        }
                        file = new File(temp);
                    }
                    boolean exists = file.exists();
                    boolean isFolder = file.isDirectory();
                    if (exists && isFolder) {
                        b_UncompressInfo info = new b_UncompressInfo();
                        int type = 3;
                        info.setType(type);
                        info.setName(file.getName());
                        info.setPath(file.getPath());
                        info.setDate(file.lastModified());
                        info.setSize(file.length());
                        info.setChildren(countChildren(file));
                        infos.add(info);
                    } else {
                        aj_UncompressPrefs.removeEntry(entry);
                        aj_UncompressPrefs.applyChanges();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Removes the given files from the media database.
     *
     * @param fileInfos
     */
    private void deleteFromMediaStore(List<b_UncompressInfo> fileInfos) {
        // An empty or null list returns before any database call, so buildPathInClause never runs
        // on nothing. The paths are written into the selection string, so selectionArgs is null;
        // the delete uses token 2 and the external Files URI.
        if (fileInfos == null || fileInfos.size() < 1)
            return;

        queryHandler.startDelete(2, null,
                MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + " in " + buildPathInClause(fileInfos),
                null);
    }

    /**
     * Clears database records one folder at a time; a null path is skipped and an exception on one
     * folder does not stop the rest.
     */
    private void deleteFilesByPath(List<b_UncompressInfo> fileInfos) {
        if (fileInfos == null || fileInfos.size() < 1)
            return;
        for (b_UncompressInfo info : fileInfos) {
            if (info.getPath() == null)
                continue;
            try {
                queryHandler.deleteFolderRecords(info.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a comma-separated list of file paths for use in a SQL query.
     *
     * @param fileInfos
     * @return the list of paths
     */
    private String buildPathInClause(List<b_UncompressInfo> fileInfos) {
        // Each path is single-quoted with embedded quotes doubled, as SQL requires, and the
        // trailing comma is removed: "/a/it's.txt" and "/a/b.txt" give
        // ('/a/it''s.txt','/a/b.txt').
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (b_UncompressInfo info : fileInfos) {
            if (info.getPath() == null)
                continue;
            builder.append("'" + info.getPath().replace("'", "''") + "'");
            builder.append(",");
        }
        builder.deleteCharAt(builder.lastIndexOf(","));
        builder.append(")");
        return builder.toString();
    }

    /**
     * Orders by type descending, so top-level folders (3) and folders (2) come before files (1),
     * then by modification date newest first, then by trimmed lower-case name ascending.
     */
    class InfoComparator implements Comparator<b_UncompressInfo> {
        @Override
        public int compare(b_UncompressInfo a, b_UncompressInfo b) {
            return compareInfos(a, b);
        }

        /**
         * Subtracting types cannot overflow since the codes are 1 to 3. Any exception, such as a
         * null name, makes the two items compare as equal.
         */
        public int compareInfos(b_UncompressInfo a, b_UncompressInfo b) {
            try {
                if (a.getType() != b.getType())
                    return b.getType() - a.getType();
                if (a.getDate() != b.getDate())
                    return Long.compare(b.getDate(), a.getDate());
                return a.getName().toLowerCase().trim().compareTo(b.getName().toLowerCase().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Sorts in place; null or empty lists are left untouched.
     */
    private void sortInfos(List<b_UncompressInfo> infos) {
        if (infos == null || infos.size() == 0)
            return;
        Collections.sort(infos, new InfoComparator());
    }

    /**
     * Counts every entry, hidden dot-names included, unlike the listing that hides them; an
     * unreadable or non-directory path counts as 0.
     */
    private static int countChildren(File path) {
        File files[] = path.listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                count++;
            }
        }
        return count;
    }

    /**
     * Media database handler whose callbacks run after the asynchronous operations; each one first
     * checks that the activity is still reachable through the weak reference.
     */
    private static class AsyncFileOperationHandler extends c_MediaDBProvider {
        private WeakReference<DecompresstionFolderActivity> activityRef;

        public AsyncFileOperationHandler(Context context, WeakReference<DecompresstionFolderActivity> activityRef) {
            super(context);
            this.activityRef = activityRef;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (!isActivityAlive(activityRef)) {
                return;
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            if (isActivityAlive(activityRef)) {
                DecompresstionFolderActivity activity = activityRef.get();
                // Reloads the static currentPath, so it refreshes the folder shown when the update
                // finishes, not necessarily the one shown when it started.
                activity.loadFolder(currentPath);
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            if (isActivityAlive(activityRef)) {
                DecompresstionFolderActivity activity = activityRef.get();
                // Ends any edit session, reloads the listing and broadcasts a file-count change
                // for "all" categories.
                activity.bottomEditBar.hide();
                activity.loadFolder(currentPath);
                v_QueryUtils.notifyFileCountChanged("all");
            }
        }

        /**
         * False when either the reference or the activity it points to is gone.
         */
        private boolean isActivityAlive(WeakReference<DecompresstionFolderActivity> activityRef) {
            return activityRef != null && activityRef.get() != null;
        }

    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rescans on every return to the screen, picking up disk changes made while another screen,
     * such as the share chooser or the directory picker, was on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFolder(currentPath);
    }

    /**
     * Only the edit button is handled; it toggles the bottom edit bar.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_edit:
                toggleEditMode();
                break;

            default:
                break;
        }

    }

    @Override
    public void onMoreRequested() {
        // With nothing checked, no popup is shown.
        Map<String, b_UncompressInfo> selectedItems = adapter.getCheckedItems();
        if (selectedItems.isEmpty()) return;
        // A new popup view is built for the current selection unless one is showing; several
        // items get the compact one.
        if (selectedItems.size() == 1) {
            b_UncompressInfo info = adapter.getCheckedItems().entrySet().iterator().next().getValue();
            // When a popup is already showing it is kept with the item list it was built with;
            // only its compact setting is updated.
            if (moreClickView == null || !moreClickView.isShowing()) {
                List<b_UncompressInfo> list = Collections.singletonList(info);
                moreClickView = new b_FileMoreClickView(this, this, list, bottomEditBar.getViewMore());
            }
            moreClickView.setCompact(false);
        } else {
            if (moreClickView == null || !moreClickView.isShowing()) {
                List<b_UncompressInfo> list = new ArrayList<>(selectedItems.values());
                moreClickView = new b_FileMoreClickView(this, this, list, bottomEditBar.getViewMore());
            }
            moreClickView.setCompact(true);
        }
        moreClickView.show();
    }

    @Override
    public void onShareRequested() {
        if (adapter != null) {
            shareItems(adapter.getCheckedItems());
        }
    }

    /**
     * Keys are file paths turned into content URIs by the storage manager. One item uses
     * ACTION_SEND with a single stream; two or more use ACTION_SEND_MULTIPLE with the list. An
     * empty map does nothing. The edit bar is closed once the chooser starts.
     */
    public void shareItems(Map<String, b_UncompressInfo> map) {
        if (map.isEmpty()) return;
        ArrayList<Uri> uris = new ArrayList<>();
        for (String key : map.keySet()) {
            uris.add(f_KKStoragerManager.instance().getUriOkXing(new File(key)));
        }
        boolean isMultiple = uris.size() > 1;
        Intent shareIntent = new Intent(isMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (isMultiple) {
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        shareIntent.setType(getMimeType());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        bottomEditBar.hide();
    }


    /**
     * Opens the directory picker with request code 100, starting at the storage root, with
     * download type 0 and a one-element "old_paths" list that onActivityResult reads back from the
     * result.
     */
    private void startChooseDir(b_UncompressInfo info) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(info.getPath());
        Intent intent = new Intent(this, ChooseDirActivity.class);
        intent.putExtra("key_current_down_folder", f_KKStoragerManager.instance().getStorageDirectoryRoot());
        intent.putExtra("key_down_type", 0);
        intent.putStringArrayListExtra("old_paths", paths);
        startActivityForResult(intent, 100);

        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 counts as a choice; a cancel or any other code is ignored.
        if (resultCode != 200) {
            return;
        }

        switch (requestCode) {
            case 100:
                List<String> oldPaths = data.getStringArrayListExtra("old_paths");//要移动文件的集合
                String destPath = data.getStringExtra("dest_path");//文件移动的目标路径

                if (destPath != null) {
                    // Each file keeps its name inside the chosen folder, e.g.
                    // "/sd/Download/x/a.txt" with dest "/sd/Docs" gives the path joined from
                    // "/sd/Docs" and "a.txt". Moves to the same path are skipped; only a
                    // successful move updates the database and reloads.
                    for (int i = 0; i < oldPaths.size(); i++) {
                        String oldPath = oldPaths.get(i);
                        File oldpath = new File(oldPath);
                        String newPath = f_FileUtils.joinPath(destPath, oldpath.getName());
                        if (!oldPath.equals(newPath)) {
                            if (f_FileUtils.moveFile(oldPath, newPath)) {
                                try {
                                    queryHandler.updateFile(oldpath.getName(), oldPath, newPath);
                                    loadFolder(currentPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the "more" popup before confirming deletion of the checked items.
     */
    @Override
    public void onDeleteRequested() {
        if (moreClickView != null) {
            moreClickView.setMenuVisible(false);
        }
        if (adapter != null) {
            showDeleteConfirm(adapter.getCheckedItems());
        }
    }

    /**
     * Nothing is deleted until OK is pressed; the dialog is dismissed first, then deleteItems runs
     * on the captured map.
     */
    protected void showDeleteConfirm(final Map<String, b_UncompressInfo> map) {
        final c_CommonDialog dialog = new c_CommonDialog(this, "", getResources()
                .getString(R.string.file_delete_hint));
        dialog.setTitle(getResources().getString(R.string.delete));
        dialog.setTextAndOnClickListener_ButtonCancel(getResources().getString(R.string.cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setTextAndOnClickListener_ButtonOK(getResources().getString(R.string.delete),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteItems(map);
                    }
                });

        dialog.show();
    }

    /**
     * Deletes files and folders from disk first, then starts the database cleanup. Plain files are
     * removed from MediaStore in one IN query. Folders go through deleteFolderRecords one path at a
     * time. onDeleteComplete then reloads the current folder. Entries with a null value are
     * ignored.
     */
    public void deleteItems(Map<String, b_UncompressInfo> map) {
        // An empty map does nothing. Type 1 goes to the files list; every other type, 2 or 3, is
        // treated as a folder.
        if (map.isEmpty()) return;
        List<b_UncompressInfo> files = new ArrayList<>();
        List<b_UncompressInfo> folders = new ArrayList<>();
        for (Map.Entry<String, b_UncompressInfo> temp : map.entrySet()) {
            if (temp.getValue() != null) {
                if (temp.getValue().getType() == 1) {
                    files.add(temp.getValue());
                } else {
                    folders.add(temp.getValue());
                }
            }
        }

        for (b_UncompressInfo info : files) {
            f_FileUtils.deleteFileByPathString(info.getPath());
        }
        for (b_UncompressInfo info : folders) {
            f_FileUtils.deleteFolderByPathString(info.getPath());
        }
        deleteFromMediaStore(files);
        deleteFilesByPath(folders);
    }

    // remember the paths listed at the download folder level
    public void recordListedPaths(List<b_UncompressInfo> infos) {
        // Replaces the whole list, so only the latest top-level listing counts; a null list keeps
        // the old one. navigateUp uses it to send back from any of these folders straight to the
        // download root, even when the folder really lives elsewhere.
        if (infos == null) return;
        listedPaths.clear();
        for (b_UncompressInfo info : infos) {
            listedPaths.add(info.getPath());
        }
    }

    /**
     * A null path does nothing. This happens on onResume before any folder has been loaded,
     * because currentPath starts null; onCreate loads first through loadDownloadFolder.
     * currentPath is static, so it is shared by every instance and remains set across activity
     * recreation.
     */
    public void loadFolder(String path) {
        if (path != null) {
            currentPath = path;

            // Changing folders ends an open edit session.
            if (bottomEditBar.isViewShown()) {
                bottomEditBar.hide();
            }

            // The top level goes through scanDownloadFolder and records its paths; any other
            // folder gets a plain one-level scan.
            if (f_FileUtils.isSameFolderPath(downFolderPath, path)) {
                fileInfos = scanDownloadFolder(downFolderPath);
                recordListedPaths(fileInfos);
            } else {
                fileInfos = scanFolder(path);
            }

            sortInfos(fileInfos);
            // An empty result disables editing and shows the empty image; the adapter is not given
            // the empty list, only hidden.
            if (fileInfos == null || fileInfos.size() == 0) {
                editButton.setEnabled(false);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                editButton.setEnabled(true);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setItems(fileInfos);
            }
        }
    }

    /**
     * Update requests from this callback are ignored.
     */
    @Override
    public void requestUpdate(int token, Object cookie, Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        // In edit mode a tap toggles the row's checkbox instead of opening it.
        if (adapter.isEditMode()) {
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.uncompress_checkbox);
            checkBox.setChecked(!checkBox.isChecked());
            return;
        }
        b_UncompressInfo info = (b_UncompressInfo) adapter.getItem(position);
        if (info.getType() == 1) {
            if (info.getPath() != null) {
                String[] temp = getResources().getStringArray(R.array.fileEndingImage);
                // Images open in the gallery with all image paths the adapter holds, starting at
                // this file's index in that list; other files go to the system opener.
                if (t_OpenFileUtils.isInFileTypes(info.getPath(), temp)) {
                    Intent intent = new Intent(DecompresstionFolderActivity.this, ImageGalleryActivity.class);
                    intent.putStringArrayListExtra("imagePaths", (ArrayList<String>) adapter.getImagePaths());
                    intent.putExtra("position", adapter.getImagePaths().indexOf(info.getPath()));
                    startActivity(intent);
                    return;
                }

                t_OpenFileUtils.tryOpenFileNow(new File(info.getPath()), getApplication());
            }
        } else {
            // Folders of type 2 or 3 are opened in place.
            loadFolder(info.getPath());


        }
    }

    /**
     * Steps back one level. An open edit bar is closed first and nothing else happens. At the
     * download root the screen is replaced by the archive category list with slide-back animation.
     * A folder recorded from the top level returns to the root; a deeper one goes to its parent,
     * e.g. "/sd/Download/book/img" goes to "/sd/Download/book".
     */
    public void navigateUp() {

        if (bottomEditBar.isViewShown()) {
            bottomEditBar.hide();
        } else {
            if (f_FileUtils.isSameFolderPath(downFolderPath, currentPath)) {
                Intent intent = new Intent(DecompresstionFolderActivity.this, FileClassifyDetailActivity.class);
                intent.putExtra("type", "zip_file");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            } else {
                if (listedPaths.contains(currentPath)) {
                    loadFolder(downFolderPath);
                } else {
                    loadFolder(new File(currentPath).getParent());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        navigateUp();
    }

    /**
     * Closes the edit bar when the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (bottomEditBar.isViewShown()) {
            bottomEditBar.hide();
        }
    }

    @Override
    public void exitEditMode() {
        // Closes the "more" popup and takes the adapter out of edit mode; onItemClick consults the
        // adapter's own flag, separate from the editMode field.
        if (moreClickView != null) {
            moreClickView.setMenuVisible(false);
        }
        editMode = false;
        // editLayout and editMode are the reverse of enterEditMode. The bottom bar is hidden
        // directly with GONE here.
        editLayout.setVisibility(View.VISIBLE);
        bottomEditBar.setVisibility(View.GONE);
        adapter.setEditMode(false);
    }

    @Override
    public void onClearRequested() {
    }

    /**
     * The bar's Complete action leaves edit mode.
     */
    @Override
    public void onCompleteRequested() {
        exitEditMode();
    }

    /**
     * Hides the layout holding the edit button while editing; exitEditMode restores it.
     */
    @Override
    public void enterEditMode() {
        editMode = true;
        editLayout.setVisibility(View.GONE);
        adapter.setEditMode(true);
    }

    @Override
    public void refreshData() {

    }

    /**
     * Closes the "more" popup first, since it was built for the earlier selection.
     */
    @Override
    public void setAllChecked(boolean checkAll) {
        if (moreClickView != null) {
            moreClickView.setMenuVisible(false);
        }
        if (checkAll) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    /**
     * Number of checked rows, as reported by the adapter.
     */
    @Override
    public int getCheckedCount() {
        return adapter.getCheckedCount();
    }

    /**
     * Number of rows in the current listing, used with the checked count by the bottom bar.
     */
    @Override
    public int getDataCount() {
        return adapter.getCount();
    }

    /**
     * Chooses by the editMode field: while editing, the bar is hidden; otherwise it is shown with
     * an empty argument.
     */
    private void toggleEditMode() {
        if (isEditMode()) {
            reportEvent("编辑完成");
            bottomEditBar.hide();
        } else {
            reportEvent("文件编辑");
            bottomEditBar.show("");
        }
    }

    @Override
    public void onEditRequested() {
    }

    /**
     * Refreshes the bottom bar with the "decompress_file" key, whatever the result or cancel flag.
     */
    @Override
    public void onResult(boolean result, boolean isCanceled) {
        bottomEditBar.refresh("decompress_file");
    }

    /**
     * True as soon as one checked item is not type 1; an empty selection gives false, and a null
     * entry throws, is caught and skipped.
     */
    public boolean hasFolderSelected() {
        Map<String, b_UncompressInfo> map = adapter.getCheckedItems();
        for (Map.Entry<String, b_UncompressInfo> entry : map.entrySet()) {
            b_UncompressInfo info = entry.getValue();
            try {
                if (1 != info.getType()) {
                    return true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Shares are sent with the wildcard MIME type, so any app that takes files can receive them.
     * Subclasses can override it.
     */
    protected String getMimeType() {
        return "*/*";
    }

    /**
     * Receives the event labels from toggleEditMode; its body is empty, so they have no effect.
     */
    private void reportEvent(String action) {
    }
}
