/*
 * Offers a settings screen for wiping browser data (cookies, caches, history, downloads, or all of
 * them) and a switch for clearing on exit. Each of the four simple rows stores its view id in
 * pendingClearId and reuses one confirmation dialog, whose OK handler then runs
 * clearSelectedItems. The download row builds its own dialog, whose check state decides whether
 * files are deleted too. Download cleanup runs on a background task and asks DeleteHandler to
 * remove the matching media-store rows. The cache size shown is computed once in onCreate from the
 * cache directory and two news folders.
 */
package com.telvitor.browser.settingcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.DialogContentView;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.database.c_MediaDBProvider;
import com.telvitor.browser.downcenter_structure.DownloadItemInfo;
import com.telvitor.browser.downcenter_structure.provider.b_DownloadProvider;
import com.telvitor.browser.downcenter_structure.notify.c_DownloadNotify;
import com.telvitor.browser.history.d_HistoryManager;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.ag_SysUtils;
import com.telvitor.browser.utils.h_CookieUtil;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.view.switchbutton.SwitchButton;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ClearDataActivity extends WheatBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView cacheSizeText;
    private SwitchButton exitClearSwitch;
    private c_CommonDialog clearDialog;
    /**
     * Id of the row whose confirmation dialog is open. onClick sets it before showing clearDialog,
     * and clearSelectedItems reads it when OK is pressed, so the shared dialog knows which action
     * to run.
     */
    private int pendingClearId;
    /**
     * Last listing of the cache directory, overwritten by every listCacheFiles call.
     */
    private File[] cacheFiles;

    DeleteHandler deleteHandler;

    /**
     * Runs media-row deletes through its base class and overrides onDeleteComplete to broadcast a
     * file-count change of type all. The activity is held by SoftReference, so a pending delete
     * does not keep the screen reachable. If the activity has been collected, get() returns null
     * and no broadcast is sent.
     */
    private static class DeleteHandler extends c_MediaDBProvider{
        private SoftReference<ClearDataActivity> activityRef;

        DeleteHandler(Context context, SoftReference<ClearDataActivity> activityRef){
            super(context);
            this.activityRef = activityRef;
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            ClearDataActivity activity = activityRef.get();
            if (activity != null) {
                Intent intent = new Intent("action.file.count.changed");
                intent.putExtra("changedType", "all");
                activity.sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_data);
        this.cacheSizeText = ((TextView) findViewById(R.id.cache_size));
        // Created before any click listener is bound, since the download-clearing task reaches it
        // through deleteMediaRecords.
        deleteHandler = new DeleteHandler(this, new SoftReference<ClearDataActivity>(this));
        initCacheSizeView();
        initExitSettings();
        bindClickListeners();
    }

    private void initCacheSizeView() {
        refreshCacheSize();
    }

    private void initExitSettings() {
        // One dialog serves the cookie, cache, history and clear-all rows; onClick swaps its text
        // before each show.
        clearDialog = new c_CommonDialog(this, R.string.tips, R.string.recover_setting_content);
        clearDialog.setTextAndOnClickListener_ButtonCancel(getString(R.string.cancel), new CancelClickListener());
        clearDialog.setTextAndOnClickListener_ButtonOK(getString(R.string.ok), new OkClickListener());
        // The listener is attached after setChecked, so loading the stored value does not pass
        // through onCheckedChanged.
        boolean isChecked = a_ConfigManager.getInstance().Get_isEnableExitClear();
        this.exitClearSwitch = ((SwitchButton) findViewById(R.id.sb_clear_data_exit_browser));
        this.exitClearSwitch.setChecked(isChecked);
        this.exitClearSwitch.setOnCheckedChangeListener(this);
    }

    private void bindClickListeners() {
        findViewById(R.id.line_clear_cookie).setOnClickListener(this);
        findViewById(R.id.line_clear_cache).setOnClickListener(this);
        findViewById(R.id.line_clear_history).setOnClickListener(this);
        findViewById(R.id.line_clear_download).setOnClickListener(this);
        findViewById(R.id.line_clear_all).setOnClickListener(this);
        findViewById(R.id.line_exit_clear).setOnClickListener(this);
    }

    /**
     * Four rows only record their id and show the shared dialog. The download row gets its own
     * dialog because it carries a DialogContentView, and the exit-clear row toggles the switch.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_clear_cookie: {
                pendingClearId = v.getId();
                clearDialog.setText(getString(R.string.clear_cookie));
                clearDialog.show();
                break;
            }
            case R.id.line_clear_cache: {
                pendingClearId = v.getId();
                clearDialog.setText(getString(R.string.clear_cache));
                clearDialog.show();
                break;
            }
            case R.id.line_clear_history: {
                pendingClearId = v.getId();
                clearDialog.setText(getString(R.string.clear_history));
                clearDialog.show();
                break;
            }
            case R.id.line_clear_all: {
                pendingClearId = v.getId();
                clearDialog.setText(getString(R.string.clear_all));
                clearDialog.show();
                break;
            }
            case R.id.line_clear_download: {
                final c_CommonDialog commonDialog = new c_CommonDialog(this,
                        getString(R.string.tips),
                        getString(R.string.clear_download));
                final DialogContentView dialogContentView = new DialogContentView(this);
                commonDialog.gotoAddView(dialogContentView);
                commonDialog.setTextAndOnClickListener_ButtonCancel(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.setTextAndOnClickListener_ButtonOK(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                        // On OK the no-downloading-task broadcast goes out before clearDownloads
                        // starts. The content view's check state decides whether files on disk are
                        // removed as well as the records.
                        broadcastNoDownloadingTask();
                        clearDownloads(dialogContentView.getCheckState());
                    }
                });
                commonDialog.show();
                break;
            }
            case R.id.line_exit_clear: {
                // The row flips the switch only while it is shown; isShown is false when the
                // switch or any ancestor is not visible.
                if (exitClearSwitch.isShown())
                    exitClearSwitch.changeChecked(!exitClearSwitch.isChecked());
                break;
            }
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_clear_data_exit_browser: {
                // Writes the setting only when it differs from the stored value, so a callback
                // repeating the same state causes no write.
                if (isChecked != a_ConfigManager.getInstance().Get_isEnableExitClear()) {
                    a_ConfigManager.getInstance().Set_isEnableExitClear(isChecked);
                }
                break;
            }
        }
    }

    /**
     * OK button of the shared dialog: it closes the dialog, then runs the action chosen by
     * pendingClearId.
     */
    class OkClickListener
            implements android.view.View.OnClickListener {
        public void onClick(View v) {
            clearDialog.dismiss();
            clearSelectedItems();
        }
    }

    class CancelClickListener
            implements android.view.View.OnClickListener {
        public void onClick(View v) {
            clearDialog.dismiss();
        }
    }

    /**
     * Shows the toast at once, then does all the work in the task posted through e_ThreadManager.
     * In every case the download data folder is deleted and the provider's items are cleared; file
     * removal happens only when isClearFile is true.
     */
    private void clearDownloads(final boolean isClearFile) {
        k_CustomToastUtils.instance().gotoShowToast(R.string.clear_download);
        //清除下载信息
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                // The provider is initialised with the application context before it is used
                // inside this task.
                b_DownloadProvider.getInstance().init(KKApp.getKKAppContext());
                if(isClearFile){
                    List<DownloadItemInfo> items = b_DownloadProvider.getInstance().getAllDownloadItems();
                    ArrayList<String> files = new ArrayList<String>();
                    //删除媒体数据库中对应文件的记录
                    deleteMediaRecords(items);
                    // Ids are collected before the null-path check, so items without a file still
                    // get their notifications cancelled. For example, three items with one lacking
                    // a path give three ids and at most two deleted paths.
                    List<Long> mIdList = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        mIdList.add(items.get(i).mId);
                        if (items.get(i).mFilePath == null)
                            continue;
                        File file = new File(items.get(i).mFilePath);
                        String fileName = file.getName();
                        if (file.exists()) {
                            files.add(file.getAbsolutePath());
                            file.delete();
                        }
                        // The companion file is named after the file plus .obj and lives in the
                        // download data folder; for song.mp3 that is song.mp3.obj. It is removed
                        // even when the file itself was already gone.
                        File temp = new File(f_KKStoragerManager.instance().getDownloadDataFolderPath() + fileName + ".obj");
                        if (temp.exists())
                            temp.delete();
                    }
                    long[] ids = new long[mIdList.size()];
                    for (int j = 0; j < mIdList.size(); j++) {
                        ids[j] = mIdList.get(j);
                    }
                    // Cancels notifications for every collected id, then reports the deleted
                    // paths; an empty path list becomes an empty array.
                    c_DownloadNotify.cancelDownloadNotificationModule(ids);
                    ag_SysUtils.notifyFilesDeleted(files.toArray(new String[files.size()]));
                }
                // Runs whether or not files were removed, so the data folder is deleted before the
                // provider is emptied.
                o_FileUtils.gotoDeleteFileOrDirectory(new File(f_KKStoragerManager.instance().getDownloadDataFolderPath()));
                b_DownloadProvider.getInstance().clearAllDownloadItems();
            }
        });
    }

    /**
     * Returns without querying for a null or empty list. Otherwise it starts a delete on the
     * external files table for rows whose DATA column appears in the list built by
     * buildFilePathInClause. Token 2 and the null cookie are unused by the handler's callback.
     */
    private void deleteMediaRecords(List<DownloadItemInfo> items) {
        if(items == null || items.size() <1)
            return ;

        Uri uri = MediaStore.Files.getContentUri("external");

        deleteHandler.startDelete(2, null, uri, MediaStore.MediaColumns.DATA + " in " + buildFilePathInClause(items), null);
    }

    /**
     * Builds a parenthesised list of single-quoted paths for an SQL in clause, doubling any single
     * quote inside a path and skipping null paths. For /a/x.mp3 and /b/it's.mp4 the result is
     * ('/a/x.mp3','/b/it''s.mp4'); if every path is null it is ().
     */
    private String buildFilePathInClause(List<DownloadItemInfo> items){

        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for(DownloadItemInfo item : items){
            if(item.mFilePath == null)
                continue;
            builder.append("'");
            builder.append(item.mFilePath.replace("'", "''"));
            builder.append("',");
        }

        // Removes the comma left after the last entry, if any path was added.
        if (builder.length() > 1) builder.deleteCharAt(builder.lastIndexOf(","));
        builder.append(")");
        return builder.toString();
    }

    /**
     * Runs the action recorded in pendingClearId; any other id does nothing. Clear-all covers
     * cookies, caches, the three history kinds and the downloading-task broadcast, but not
     * download records. The history row leaves search history in place.
     */
    private void clearSelectedItems() {
        switch (pendingClearId) {
            case R.id.line_clear_all: {
                k_CustomToastUtils.instance().gotoShowToast(R.string.clear_all_2);
                h_CookieUtil.clearAllCookies(getApplicationContext());
                TabViewManager.instance().pauseAllTabs();
                clearAllCaches();
                d_HistoryManager.instance().deleteAllHistory();
                d_HistoryManager.instance().deleteAllSearchHistory();
                d_HistoryManager.instance().deleteAllOftenHistory();
                broadcastNoDownloadingTask();
                break;
            }
            case R.id.line_clear_cache: {
                k_CustomToastUtils.instance().gotoShowToast(R.string.clear_cache);
                TabViewManager.instance().pauseAllTabs();
                clearAllCaches();
                break;
            }
            case R.id.line_clear_history: {
                k_CustomToastUtils.instance().gotoShowToast(R.string.clear_history);
                d_HistoryManager.instance().deleteAllHistory();
                d_HistoryManager.instance().deleteAllOftenHistory();
                break;
            }
            case R.id.line_clear_cookie: {
                k_CustomToastUtils.instance().gotoShowToast(R.string.clear_cookie);
                h_CookieUtil.clearAllCookies(getApplicationContext());
                break;
            }
        }
    }

    /**
     * Sends an app-wide broadcast saying no download is running; it is used both by clear-all and
     * before clearing downloads.
     */
    private void broadcastNoDownloadingTask() {
        Intent intent = new Intent("com.telvitor.browser.action_has_downloading_task");
        intent.putExtra("HAS_DOWNLOADING_TASK", false);
        KKApp.getKKApp().sendBroadcast(intent);
    }

    /**
     * Deletes the cache directory's entries and both news folders, then sets the label to 0B
     * directly instead of measuring again.
     */
    private void clearAllCaches() {
        clearWebCacheAsync();
        clearCacheDirFiles();
        clearNewsCaches();
        cacheSizeText.setText("0B");
    }

    private void clearWebCacheAsync() {
        // the posted task does no work
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * listCacheFiles returns null for a missing or empty directory, so nothing is deleted in that
     * case.
     */
    private void clearCacheDirFiles() {
        File[] files = listCacheFiles();
        if (files != null)
            for (File file : files)
                o_FileUtils.gotoDeleteFileOrDirectory(file);
    }

    private void clearNewsCaches() {
        deleteSmallNewsFile(getSmallNewsDir());
        deleteBigNewsFile(getBigNewsDir());
    }

    private void deleteSmallNewsFile(File file) {
        o_FileUtils.gotoDeleteFileOrDirectory(file);
    }

    private void deleteBigNewsFile(File file) {
        o_FileUtils.gotoDeleteFileOrDirectory(file);
    }

    /**
     * Stores the cache directory listing in cacheFiles and turns both a null listing and an empty
     * array into null, so callers need only a null check.
     */
    private File[] listCacheFiles() {
        cacheFiles = getCacheDir().listFiles();
        if (cacheFiles != null && cacheFiles.length > 0)
            return cacheFiles;
        return null;
    }

    private File smallNewsDir, bigNewsDir;

    /**
     * Builds the path under getFilesDir on each call and stores it in the field; the folder itself
     * is not created here.
     */
    private File getBigNewsDir() {
        bigNewsDir = new File(getFilesDir() + File.separator + "big_news");
        return bigNewsDir;
    }

    private File getSmallNewsDir() {
        smallNewsDir = new File(getFilesDir() + File.separator + "small_news");
        return smallNewsDir;
    }

    /**
     * Reached only from onCreate, so the label shows the sizes from when the screen opened until
     * clearAllCaches sets it to 0B.
     */
    private void refreshCacheSize() {
        long size = computeTotalCacheSize();
        cacheSizeText.setText(o_FileUtils.formatFileSize(size));
    }

    /**
     * Each compute method must run before the sum, because the return adds the fields those
     * methods fill rather than any returned values.
     */
    private long computeTotalCacheSize() {
        computeCacheDirSize();
        computeBigNewsSize();
        computeWebViewCacheSize();
        computeSmallNewsSize();
        return cacheDirSize + bigNewsSize + extraSize + smallNewsSize;
    }

    private long smallNewsSize;
    private void computeSmallNewsSize() {
        smallNewsSize = o_FileUtils.getFileSize(getSmallNewsDir());
    }

    private long bigNewsSize;
    private void computeBigNewsSize() {
        bigNewsSize = o_FileUtils.getFileSize(getBigNewsDir());
    }


    private long extraSize;
    private void computeWebViewCacheSize() {
    }

    private long cacheDirSize;
    /**
     * Adds each entry's size onto cacheDirSize without resetting it first; on the single call from
     * onCreate the field starts at 0.
     */
    private void computeCacheDirSize() {
        File[] files = listCacheFiles();
        if (files != null)
            for (File file : files)
                cacheDirSize = cacheDirSize + o_FileUtils.getFileSize(file);
    }

    /**
     * Plays the slide-to-right exit animation after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }
}
