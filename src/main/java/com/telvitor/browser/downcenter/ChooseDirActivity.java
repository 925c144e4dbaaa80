/*
 * Lets the user pick a download destination by browsing the folders below a starting folder passed
 * in the intent, then returns the chosen path as the activity result. loadFromIntent sets
 * rootFolder and currentFolder. Every move goes through navigateTo: a list tap through
 * RefreshListener, a breadcrumb tap, a root label tap or back. navigateTo relists the subfolders,
 * rebinds the list and rebuilds the breadcrumb bar. Both folder fields are kept ending in a
 * separator so that string comparisons and prefix cuts against rootFolder line up. Back climbs one
 * level at a time until the root is reached, then closes the screen.
 */
package com.telvitor.browser.downcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.base.b_JZBaseAdapter;
import com.telvitor.browser.folder.FileItem;
import com.telvitor.browser.folder.a_FileInfo;
import com.telvitor.browser.folder.c_IRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseDirActivity extends WheatBaseActivity implements View.OnClickListener {

    private static final String TAG = "ChooseDirActivity";
    private RecyclerView pathRecyclerView;
    private TextView rootText;
    private TextView cancelButton;
    private TextView confirmButton;
    private ListView folderList;

    private FolderListAdapter fileListAdapter;
    private List<a_FileInfo> fileList;
    /**
     * Carried unchanged from the incoming intent into the result, so the caller gets back the
     * paths it sent.
     */
    private ArrayList<String> oldPaths;
    /**
     * The folder currently listed. After navigateTo it always ends with File.separator, which
     * navigateUp and PathSelectCallback rely on.
     */
    private String currentFolder;
    private String fromSource;
    /**
     * Handed to the folder adapter, so a call to its wantChangeFolder navigates this activity.
     */
    private c_IRefresh refreshListener = new RefreshListener(this);

    private a_ChooseDirAdapter pathAdapter;
    /**
     * The upper bound for browsing. It is set on each loadFromIntent to the intent's folder, and
     * the breadcrumb root label stands for it.
     */
    private String rootFolder;
    /**
     * Picks the root label in refreshPathDisplay: 0 for phone storage, 1 for SD card. It defaults
     * to 0 when the extra is missing.
     */
    private int downType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_dir);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the following onResume reads its extras instead of the old
        // ones.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the folders are reloaded here, each resume resets the view to the intent's
        // folder and drops any deeper navigation.
        loadFromIntent();
    }

    private void initViews() {
        folderList = (ListView) findViewById(R.id.lv_folders);

        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        rootText = (TextView) findViewById(R.id.tv_root);
        rootText.setOnClickListener(new RootClickListener(this));
        pathRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_choose_path);
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts with no crumbs; refreshPathDisplay fills them on the first navigateTo.
        pathAdapter = new a_ChooseDirAdapter(null, getApplicationContext());
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setListener(new PathSelectCallback(this));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.common_img_back).setOnClickListener(this);
        //初始化文件适配器
        fileListAdapter = new FolderListAdapter(this, this, refreshListener);
    }

    public void loadFromIntent() {


        oldPaths = getIntent().getStringArrayListExtra("old_paths");
        fromSource = getIntent().getStringExtra("from");
        currentFolder = getIntent().getStringExtra("key_current_down_folder");
        downType = getIntent().getIntExtra("key_down_type", 0);
        // Appending the separator puts rootFolder in the same form navigateTo gives currentFolder,
        // so the equality test in navigateUp can detect the root.
        if (currentFolder != null && !currentFolder.endsWith(File.separator)) {
            currentFolder += File.separator;
        }
        rootFolder = currentFolder;
        // With no folder extra, nothing is listed and the list stays empty.
        if (rootFolder != null && !TextUtils.isEmpty(rootFolder)) {
            navigateTo(currentFolder);
        }
    }

    private void navigateTo(String path) {
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        currentFolder = path;
        fileList = listSubDirectories(path);
        sortFiles(fileList);
        fileListAdapter.changeListTo(fileList);
        // The adapter is reattached and the list scrolled to the top on every move, so a new
        // folder never opens at the old scroll position.
        folderList.setAdapter(fileListAdapter);
        folderList.setSelection(0);
        refreshPathDisplay();
    }

    private void refreshPathDisplay() {
        String path = currentFolder;
        String rootPath = rootFolder;

        // Trimming the trailing slash lets the replace below match the root folder itself. For
        // example, root "/x/D/" and current "/x/D/m/" become "<label>/m/".
        if (rootPath.endsWith("/")) {
            rootPath = rootPath.substring(0, rootPath.length() - 1);
        }
        // Show the root folder under a readable label depending on the storage type
        if (downType == 0) {
            path = path.replace(rootPath, getString(R.string.download_folder_phone));
        } else if (downType == 1) {
            path = path.replace(rootPath, getString(R.string.download_folder_sd));
        }
        // For a downType other than 0 or 1 the path keeps its leading slash, so the first split
        // segment is empty and the root label shows blank.
        setPathCrumbs(path);
    }

    private void setPathCrumbs(String path) {
        // String.split drops trailing empty strings, so "<label>/m/" gives ["<label>", "m"]: the
        // label goes to rootText and ["m"] becomes the crumbs.
        String[] split = path.split("/");
        if (split != null && split.length > 0) {
            // The first segment is shown as the root, the rest as path crumbs
            String[] newSplit = new String[split.length - 1];

            for (int i = 1; i < split.length; i++) {
                newSplit[i - 1] = split[i];
            }

            rootText.setText(split[0]);
            pathAdapter.setDirs(newSplit);
        }
    }


    /**
     * Keeps only direct children that are directories and whose names do not start with a dot. A
     * folder that cannot be listed gives an empty list, because listFiles returns null.
     */
    private List<a_FileInfo> listSubDirectories(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        List<a_FileInfo> subDirectories = new ArrayList<>();
        if (files != null) {
            for (File childFile : files) {
                a_FileInfo fileInfo = new a_FileInfo();
                fileInfo.flagIsDirectory = childFile.isDirectory();
                fileInfo.fileName = childFile.getName();
                if (fileInfo.flagIsDirectory && !fileInfo.fileName.startsWith(".")) {
                    fileInfo.filePath = childFile.getPath();
                    // Each entry carries its own subfolder count, which costs one extra directory
                    // listing per child.
                    fileInfo.countDirectoryNumber = countSubdirs(childFile);
                    subDirectories.add(fileInfo);
                }
            }
        }
        return subDirectories;
    }

    private void sortFiles(List<a_FileInfo> fileList) {
        FileNameComparator comparator = new FileNameComparator(this);
        Collections.sort(fileList, comparator);
    }

    /**
     * Counts direct child directories only, hidden ones included, and returns 0 when the folder
     * cannot be listed.
     */
    private int countSubdirs(File dir) {
        File[] files = dir.listFiles();
        int count = 0;
        if (files != null) {
            for (File childFile : files) {
                if (childFile.isDirectory()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns false at the root or at the top of the filesystem, which lets onBackPressed close
     * the screen instead.
     */
    private boolean navigateUp() {
        File curDir = new File(currentFolder);
        File parent = curDir.getParentFile();
        if (parent != null) {
            // Both strings end in a separator here, so this plain comparison finds the root.
            // getAbsolutePath drops the trailing separator, but navigateTo adds it back.
            if (!TextUtils.equals(rootFolder, currentFolder)) {
                currentFolder = parent.getAbsolutePath();
                navigateTo(currentFolder);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_img_back:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                // The destination handed back always ends in a separator.
                if (!currentFolder.endsWith(File.separator)) {
                    currentFolder += File.separator;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("old_paths", this.oldPaths);
                data.putExtra("dest_path", currentFolder);

                // Result code 200, carrying dest_path and the unchanged old_paths list.
                setResult(200, data);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                finish();
                break;
            case R.id.btn_cancel:
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!navigateUp()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    private static class FileNameComparator implements Comparator<a_FileInfo> {
        final ChooseDirActivity activity;

        FileNameComparator(ChooseDirActivity activity) {
            this.activity = activity;
        }

        @Override
        public int compare(a_FileInfo f1, a_FileInfo f2) {

            return compareByName(f1, f2);
        }

        public int compareByName(a_FileInfo f1, a_FileInfo f2) {
            // String.compareTo is case-sensitive, so names with uppercase first letters sort
            // before lowercase ones ("B" before "a").
            return (f1.fileName.compareTo(f2.fileName));
        }
    }

    static class RefreshListener implements c_IRefresh {
        final ChooseDirActivity activity;

        RefreshListener(ChooseDirActivity activity) {
            this.activity = activity;
        }

        @Override
        public void wantChangeFolder(String absolutePath, boolean importantDir) {
            Log.d(TAG, "refreshListItems path = " + absolutePath);
            activity.navigateTo(absolutePath);

        }
    }

    static class PathSelectCallback implements a_ChooseDirAdapter.a_ChooseDirAdapter_Xing {
        final ChooseDirActivity activity;

        PathSelectCallback(ChooseDirActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDirChosen(String itemCaption) {
            if (itemCaption != null) {
                // Cuts currentFolder just after the first whole segment below the root that
                // matches the crumb name.
                String relative = File.separator
                        + activity.currentFolder.substring(activity.rootFolder.length());
                int index = relative.indexOf(File.separator + itemCaption + File.separator);
                String targetDir = activity.rootFolder
                        + relative.substring(1, index + itemCaption.length() + 2);
                activity.navigateTo(targetDir);
            }
        }
    }

    static class RootClickListener implements View.OnClickListener {
        final ChooseDirActivity activity;

        RootClickListener(ChooseDirActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Jumps back to the starting folder in one step, whatever the current depth.
            activity.navigateTo(activity.rootFolder);
        }
    }

    /**
     * Binds each folder entry to a FileItem row built with the refresh listener.
     */
    private class FolderListAdapter extends b_JZBaseAdapter<a_FileInfo> {
        private c_IRefresh refreshListener;
        final ChooseDirActivity activity;

        public FolderListAdapter(ChooseDirActivity chooseDirActivity, Context context, c_IRefresh refreshListener) {
            super(context);
            this.activity = chooseDirActivity;
            this.refreshListener = refreshListener;
        }

        @Override
        public View newFileItem(Context activity, a_FileInfo info, ViewGroup parner, int position) {
            FileItem fileItem = new FileItem(activity, refreshListener);
            return fileItem;
        }

        @Override
        public void wantUpdateUIS(View theView, int pos, a_FileInfo fileInfo) {
            // The cast holds because newFileItem only ever creates FileItem views.
            FileItem fileItem = (FileItem) theView;
            fileItem.AnalyzeFileTypes(fileInfo);
        }
    }
}
