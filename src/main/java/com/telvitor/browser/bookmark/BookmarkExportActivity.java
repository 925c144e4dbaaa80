/*
 * Lets the user browse folders under the storage root and export the bookmark file into the chosen
 * one. navigateTo lists the non-hidden subdirectories of a path, sorts them by name and shows them
 * through the adapter. The adapter reports folder taps back through RefreshListener. Back climbs
 * one level at a time and closes the activity only at the root. Confirm copies the bookmark
 * manager's file to a timestamped JSON file in the current folder, reports the result by toast,
 * asks the media scanner to index it on success, and finishes.
 */
package com.telvitor.browser.bookmark;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.folder.a_FileInfo;
import com.telvitor.browser.folder.b_FileListAdapter;
import com.telvitor.browser.folder.c_IRefresh;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarkExportActivity extends WheatBaseActivity implements View.OnClickListener {
    /**
     * Ends with a file separator after every navigateTo, so file names can be appended directly.
     */
    private String currentPath;
    private ListView folderListView;
    private TextView confirmButton;
    private CommonTitleBar titleBar;
    private TextView currentFolderText;
    private b_FileListAdapter adapter;
    /**
     * Storage root with a trailing separator. Back navigation stops here, and the path label
     * replaces it with a localized name.
     */
    private String rootPath;
    private List<a_FileInfo> folders;
    private c_IRefresh refreshListener = new RefreshListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_download_dir);
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        folderListView = (ListView) findViewById(R.id.lv_folders);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        currentFolderText = (TextView) findViewById(R.id.tv_current_folder);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.export_bookmarks));
    }

    private void initListeners() {
        confirmButton.setOnClickListener(this);
        findViewById(R.id.common_img_back).setOnClickListener(this);
    }

    private void initData() {
        adapter = new b_FileListAdapter(this, refreshListener);
        currentPath = f_KKStoragerManager.instance().getStorageDirectoryRoot();
        // The separator is added so the root matches currentPath exactly when goToParentFolder
        // compares them.
        if (!currentPath.endsWith(File.separator)) {
            currentPath += File.separator;
        }
        rootPath = currentPath;
        if (!TextUtils.isEmpty(rootPath)) {
            navigateTo(currentPath);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                exportBookmarks();
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
            case R.id.common_img_back:
                onBackPressed();
                break;
        }
    }

    private void exportBookmarks() {
        boolean success;
        // Guarded again because the file name is appended directly. For example, a folder ending
        // in Docs/ yields Docs/MC_bookmark_<millis>.json.
        if (!currentPath.endsWith(File.separator)) {
            currentPath += File.separator;
        }
        // The source is the bookmark manager's own file, streamed into the new one. Any exception
        // from opening or copying marks the export as failed.
        String history = c_BookmarkManager.getInstance().getFilePath();
        String path = currentPath + "MC_bookmark_" + System.currentTimeMillis() + ".json";
        try {
            InputStream is = new FileInputStream(history);
            o_FileUtils.writeStreamToFile(is, new File(path));
            is.close();
            success = true;
        } catch (Exception e) {
            success = false;
        }
        if (success) {
            // The toast and the broadcast each sit in their own try block, so a failure in one
            // does not skip the other.
            try {
                k_CustomToastUtils.instance().showToastForDuration(getString(R.string.export_bookmarks_success) + "\n" + getString(R.string.file_path) + path, 4000);
            } catch (Exception e) {
            }
            try {
                // The media scanner broadcast makes the new file visible to other apps browsing
                // storage.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
            } catch (Exception e2) {
            }
        } else {
            try {
                k_CustomToastUtils.instance().gotoShowToastByString(getString(R.string.export_bookmarks_failed));
            } catch (Exception e3) {
            }
        }
    }

    private void navigateTo(String path) {
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        currentPath = path;
        folders = listSubDirectories(currentPath);
        sortFolders(folders);
        adapter.changeListTo(folders);
        folderListView.setAdapter(adapter);
        folderListView.setSelection(0);
        updatePathText();
    }

    /**
     * Shows the path relative to the root by replacing the root, minus its trailing separator,
     * with a localized label. For example, root /r/ and current path /r/a/b/ display as the label
     * followed by /a/b/.
     */
    private void updatePathText() {
        CharSequence root = rootPath;
        if (rootPath.endsWith(File.separator)) {
            root = root.subSequence(0, root.length() - 1);
        }
        currentFolderText.setText(currentPath.replace(root, getString(R.string.download_folder_phone)));
    }

    private List<a_FileInfo> listSubDirectories(String path) {
        // listFiles returns null for a missing or unreadable path, which yields an empty list.
        File[] files = new File(path).listFiles();
        List<a_FileInfo> result = new ArrayList<a_FileInfo>();
        if (files != null) {
            for (File file : files) {
                a_FileInfo info = new a_FileInfo();
                info.flagIsDirectory = file.isDirectory();
                info.fileName = file.getName();
                // Keeps only directories whose names do not start with a dot. Plain files are
                // never listed.
                if (info.flagIsDirectory && !info.fileName.startsWith(".")) {
                    info.filePath = file.getPath();
                    // Each entry stores its own subdirectory count, which costs one extra
                    // listFiles call per folder.
                    info.countDirectoryNumber = countSubDirectories(file);
                    result.add(info);
                }
            }
        }
        return result;
    }

    private void sortFolders(List<a_FileInfo> folders) {
        Collections.sort(folders, new FileNameComparator(this));
    }

    private int countSubDirectories(File folder) {
        File[] files = folder.listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns false at the root or when there is no parent, which lets onBackPressed close the
     * activity instead. The root check works only because both strings end in a separator.
     */
    private boolean goToParentFolder() {
        File parent = new File(currentPath).getParentFile();
        if (parent != null && !TextUtils.equals(rootPath, currentPath)) {
            // getAbsolutePath drops the trailing separator, and navigateTo adds it back before the
            // next comparison.
            currentPath = parent.getAbsolutePath();
            navigateTo(currentPath);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!goToParentFolder()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    class RefreshListener implements c_IRefresh {
        final BookmarkExportActivity activity;

        RefreshListener(BookmarkExportActivity me) {
            activity = me;
        }

        @Override
        public void wantChangeFolder(String path, boolean update) {
            // The update flag is ignored, so every folder change rebuilds the list.
            activity.navigateTo(path);
        }
    }

    class FileNameComparator implements Comparator<a_FileInfo> {
        final BookmarkExportActivity activity;

        FileNameComparator(BookmarkExportActivity me) {
            activity = me;
        }

        @Override
        public int compare(a_FileInfo lhs, a_FileInfo rhs) {
            return compareNames(lhs, rhs);
        }

        public int compareNames(a_FileInfo lhs, a_FileInfo rhs) {
            String lhsName = lhs.fileName;
            String rhsName = rhs.fileName;
            // Plain String.compareTo, so the order is case-sensitive: "Zed" sorts before "apple"
            // because uppercase letters have lower code values.
            return lhsName.compareTo(rhsName);
        }
    }
}
