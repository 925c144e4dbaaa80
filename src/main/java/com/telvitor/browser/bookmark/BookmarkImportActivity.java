package com.telvitor.browser.bookmark;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Browses the storage root for a bookmark file (.json, as BookmarkExportActivity writes); a tap
 * on one merges it into the bookmarks through c_BookmarkManager.loadFile.
 */
public class BookmarkImportActivity extends WheatBaseActivity implements View.OnClickListener, c_IRefresh {
    private String rootPath, currentPath;
    private ListView folderListView;
    private TextView currentFolderText;
    private b_FileListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_download_dir);
        folderListView = (ListView) findViewById(R.id.lv_folders);
        currentFolderText = (TextView) findViewById(R.id.tv_current_folder);
        findViewById(R.id.btn_confirm).setVisibility(View.GONE);
        ((CommonTitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.add_bookmark_from_file));
        findViewById(R.id.common_img_back).setOnClickListener(this);
        adapter = new b_FileListAdapter(this, this);
        rootPath = f_KKStoragerManager.instance().getStorageDirectoryRoot();
        navigateTo(rootPath);
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void wantChangeFolder(String path, boolean isFile) {
        if (!isFile) {
            navigateTo(path);
            return;
        }
        if (c_BookmarkManager.getInstance().loadFile(new File(path))) {
            c_BookmarkManager.getInstance().presetListOfBookmarkSiteToAddressSiteTip();
            BookmarkActivity.needsRefresh = true;
            k_CustomToastUtils.instance().gotoShowToast(R.string.import_bookmarks_success);
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        } else {
            k_CustomToastUtils.instance().gotoShowToast(R.string.import_bookmarks_failed);
        }
    }

    private void navigateTo(String path) {
        currentPath = new File(path).getAbsolutePath();
        List<a_FileInfo> list = new ArrayList<a_FileInfo>();
        File[] files = new File(currentPath).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith(".") || !(file.isDirectory() || name.toLowerCase().endsWith(".json"))) continue;
                a_FileInfo info = new a_FileInfo();
                info.fileName = name;
                info.filePath = file.getPath();
                info.flagIsDirectory = file.isDirectory();
                File[] sub = info.flagIsDirectory ? file.listFiles() : null;
                if (sub != null) for (File f : sub) if (f.isDirectory()) info.countDirectoryNumber++;
                list.add(info);
            }
        }
        Collections.sort(list, new Comparator<a_FileInfo>() {
            @Override
            public int compare(a_FileInfo a, a_FileInfo b) {
                return a.flagIsDirectory != b.flagIsDirectory ? (a.flagIsDirectory ? -1 : 1) : a.fileName.compareTo(b.fileName);
            }
        });
        adapter.changeListTo(list);
        folderListView.setAdapter(adapter);
        currentFolderText.setText(currentPath.replace(new File(rootPath).getAbsolutePath(), getString(R.string.download_folder_phone)));
    }

    @Override
    public void onBackPressed() {
        File parent = new File(currentPath).getParentFile();
        if (parent != null && !TextUtils.equals(currentPath, new File(rootPath).getAbsolutePath())) {
            navigateTo(parent.getPath());
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
