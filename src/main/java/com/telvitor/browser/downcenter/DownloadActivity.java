/*
 * Runs the download center screen: a two-page pager holding the download task list and a
 * per-category file count view, plus a disk usage bar and an entry to saved pages. onCreate builds
 * the views, then initData loads tasks, counts and disk space, and registers the activity with
 * EventBus and the config manager; onDestroy undoes both registrations. Slow counting is posted
 * through e_ThreadManager and results are posted back to update views. Edit mode is driven by
 * callbacks from the OperateView, which lead to delete, clear, share, re-download, rename and
 * "more" menu actions on the checked download items.
 */
package com.telvitor.browser.downcenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTabViewPager;
import com.telvitor.browser.common.ui.DialogContentView;
import com.telvitor.browser.common.ui.DownloadTitleBar;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.common.ui.f_ListDialog;
import com.telvitor.browser.database.c_MediaDBProvider;
import com.telvitor.browser.downcenter.download.DownloadView;
import com.telvitor.browser.downcenter.download.FileClassifyView;
import com.telvitor.browser.downcenter.download.OperateView;
import com.telvitor.browser.downcenter.download.a_DownloadMoreClickView;
import com.telvitor.browser.downcenter.savedpage.SavedPageActivity;
import com.telvitor.browser.downcenter_structure.DownloadItemInfo;
import com.telvitor.browser.downcenter_structure.h_DownloadFileUtils;
import com.telvitor.browser.downcenter_structure.j_DownloadManager;
import com.telvitor.browser.downcenter_structure.provider.b_DownloadProvider;
import com.telvitor.browser.downcenter_structure.ppp109b.c_IDownloadUIDelegate;
import com.telvitor.browser.downcenter_structure.ppp113c.DownloadHandler;
import com.telvitor.browser.downcenter_structure.mobile.d_MoblieAllowDownloads;
import com.telvitor.browser.downcenter_structure.util.g_KSystemUtils;
import com.telvitor.browser.kklibrary.bean.NormalSwitchBean;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.interfaces.IConfigObserver;
import com.telvitor.browser.interfaces.h_IDownloadViewOperateDelegate;
import com.telvitor.browser.settingcenter.SettingDownloadActivity;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.s_NetworkUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;
import com.telvitor.browser.utils.v_QueryUtils;
import com.telvitor.browser.utils.x_SDCardUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the title bar and saved-page row, the config observer for file
 * count changes, the operate-bar delegate for edit actions, and the UI delegate of the download
 * list, so most user input ends up in a method of this class.
 */
public class DownloadActivity extends WheatBaseActivity implements View.OnClickListener, IConfigObserver, h_IDownloadViewOperateDelegate, c_IDownloadUIDelegate {
    /**
     * Package name of the companion downloader app; it decides whether the title bar shows the
     * download icon and whether that icon installs or launches the app.
     */
    private final String goDownloadPackage = "com.go.downloads";
    private View ID_line_saved_archive;
    private TextView ID_offline_web;
    private TextView ID_offline_web_size;
    private OperateView ID_rl_operate;
    private View ID_rl_disk_space;
    private TextView ID_tv_free_space;
    private TextView ID_tv_used_space;
    private View ID_view_free;
    private View ID_view_used;
    private DownloadTitleBar ID_title_bar;
    private CommonTabViewPager theCommonTabViewPager;
    /**
     * Written only by PageChangeListener and then forwarded to the operate bar, so it tracks the
     * pager position after the first page change.
     */
    private int currentPageIndex;
    private DownloadView theDownloadView;
    private FileClassifyView theFileClassifyView;
    /**
     * Replaced by every delete or clear dialog; the confirm handlers read its check state later,
     * so they always see the option from the most recently built dialog, and false is used while
     * it is still null.
     */
    private DialogContentView deleteOptionView;//清理的view
    /**
     * Label handed to trackEvent at the end of onClick; branches that do not set it leave the
     * label from an earlier click in place.
     */
    private String tmpActionString;
    /**
     * Created lazily in showMoreMenu and reused while it is still showing; several paths hide its
     * menu, so every use is null-checked.
     */
    private a_DownloadMoreClickView theDownloadMoreClickView;

    /**
     * Media database helper whose completion callbacks trigger a recount of file categories.
     */
    private FileCountQueryHandler fileCountQueryHandler;
    /**
     * Names of file categories whose counts need recomputing; starts from the launching intent and
     * is replaced on each resume by the config manager's list.
     */
    private ArrayList<String> arrayListOfFileTypes;

    private final int REQUESTCONDE_FORPERMISSONS_XING = 9001;
    private String[] permissionsXING = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public void RequestPermissionsXING() {
        for (int i = 0; i < permissionsXING.length; i++) {
            //  申請讀寫，有一個不允許就請求
            if (ContextCompat.checkSelfPermission(DownloadActivity.this,
                    permissionsXING[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        DownloadActivity.this,
                        permissionsXING,
                        REQUESTCONDE_FORPERMISSONS_XING);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        if (requestCode == REQUESTCONDE_FORPERMISSONS_XING) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults.length > 0) {
                    int r = grantResults[i];
                }
            }
        }
    }

    /**
     * The init order matters: initIDS creates theDownloadView and theFileClassifyView, which
     * initData uses right away, and bindClickListeners needs the views that initIDS looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.CustomTheme);
        setContentView(R.layout.activity_download2);
        initIsOnlyWifiDownload();
        initIDS();
        initData();
        bindClickListeners();
    }

    /**
     * Only overwrites the download manager's Wi-Fi-only flag when the intent carries the extra;
     * because the flag lives on the singleton, the value stays after this screen closes.
     */
    private void initIsOnlyWifiDownload() {

        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.hasExtra("key_only_wifi_download")) {

            j_DownloadManager.getInstance().isOnlyWifiDownload = mIntent.getBooleanExtra("key_only_wifi_download", true);
        }
    }

    private void initIDS() {

        ID_title_bar = (DownloadTitleBar) findViewById(R.id.title_bar);

        NormalSwitchBean downloadImgSwitchBean = a_ConfigManager.getInstance().get_godownload_flag_NormalSwitchBean();
        if (downloadImgSwitchBean != null) {
            // The icon shows only when the remote switch is on and the companion app is not
            // enabled; a missing switch bean hides it.
            ID_title_bar.setDownloadImgVisibile(downloadImgSwitchBean.isSwitchStatus() && !isAppEnabled_GoDownloadAPP());
        } else {
            ID_title_bar.setDownloadImgVisibile(false);
        }

        ID_rl_disk_space = findViewById(R.id.rl_disk_space);
        ID_tv_free_space = (TextView) findViewById(R.id.tv_free_space);
        ID_tv_used_space = (TextView) findViewById(R.id.tv_used_space);
        ID_view_used = (View) findViewById(R.id.view_used);
        ID_view_free = (View) findViewById(R.id.view_free);

        ID_offline_web = (TextView) findViewById(R.id.offline_web);
        ID_offline_web_size = (TextView) findViewById(R.id.offline_web_size);

        ID_line_saved_archive = (View) findViewById(R.id.line_saved_archive);

        ID_rl_operate = (OperateView) findViewById(R.id.rl_operate);

        initVIEWS();
    }

    /**
     * Page 0 is the download list and page 1 is the file category view inside a ScrollView; the
     * titles are given in the same order, and PageChangeListener receives positions in this order.
     */
    private void initVIEWS() {
        theDownloadView = new DownloadView(this);
        theFileClassifyView = new FileClassifyView(this);

        List<View> pageViews = new ArrayList<>();
        pageViews.add(theDownloadView);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(getResources().getColor(R.color.common_bg_color_5));
        scrollView.addView(theFileClassifyView);
        pageViews.add(scrollView);
        theCommonTabViewPager = (CommonTabViewPager) findViewById(R.id.view_pager);
        theCommonTabViewPager.setStyle(1);
        theCommonTabViewPager.setPageViews(pageViews);
        theCommonTabViewPager.setTitles(Arrays.asList(new String[]{getString(R.string.download), getString(R.string.bookmark_file)}));
        theCommonTabViewPager.setOnPageChangedListener(new PageChangeListener(this));
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy; the two must stay paired or
     * onHidePopup keeps being delivered to a destroyed activity.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The extra may be absent, so null is replaced by an empty list, which lets
        // needsFileCountRefresh call isEmpty without a null check.
        arrayListOfFileTypes = intent.getStringArrayListExtra("changed_file_list");

        if (arrayListOfFileTypes == null) {
            arrayListOfFileTypes = new ArrayList<>();
        }

        /** 查询回调处理器，持有当前Activity的软引用 */
        fileCountQueryHandler = new FileCountQueryHandler(this, new SoftReference<DownloadActivity>(this));

        // Recounts when the cached count map is missing or empty or when categories are flagged as
        // changed; otherwise it only displays the cached counts.
        if (needsFileCountRefresh()) {
            refreshFileCounts();
        } else {
            theFileClassifyView.gotoSetTextFileCount();
        }

        //load data
        theDownloadView.loadData();
        theDownloadView.setDownloadUIDelegate(this);
        loadDiskSpaceInfo();
        // Tells listeners that no downloading-task hint is pending now that the user has opened
        // the download center.
        alreadySeenNow();
        // Subscribes to config changes so onStringConfigChanged can refresh counts; onDestroy
        // removes it again.
        a_ConfigManager.getInstance().addToArrayList(this);
    }

    private void alreadySeenNow() {
        // 广播通知：当前没有正在下载的任务提示
        Intent intent = new Intent("com.telvitor.browser.action_has_downloading_task");
        intent.putExtra("HAS_DOWNLOADING_TASK", false);
        KKApp.getKKApp().sendBroadcast(intent);
    }

    /**
     * 获取sd卡剩余空间
     */
    private void loadDiskSpaceInfo() {
        // DiskSpaceRunnable queries the sizes and then uses post_Fun_C to apply them to the views.
        e_ThreadManager.post_Fun_A(new DiskSpaceRunnable(this));
    }

    private void bindClickListeners() {
        ID_title_bar.setClickListener(this);
        ID_line_saved_archive.setOnClickListener(this);
        ID_rl_operate.setDelegate(this);
        ID_rl_operate.getCheckAllView().setOnClickListener(this);

    }

    /**
     * Releases the download view and drops both registrations before calling super.
     */
    @Override
    protected void onDestroy() {
        if (theDownloadView != null) {
            theDownloadView.release();
        }
        a_ConfigManager.getInstance().removeFromArrayList(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void onFinishCleanup() {
    }

    /**
     * Each case may set tmpActionString, and trackEvent runs once after the switch with whatever
     * label is current.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_delete:// 删除按钮
                showDeleteCheckedDialog();
                break;

            // Reads the current state once and inverts it for both the list and the operate bar so
            // the two stay in step, then closes any open more menu.
            case R.id.tv_check_all:
                boolean isAllChecked = theDownloadView.isAllChecked();
                theDownloadView.setAllChecked(!isAllChecked);
                ID_rl_operate.setCheckedAll(!isAllChecked);
                if (theDownloadMoreClickView != null) {
                    theDownloadMoreClickView.setMenuVisible(false);
                }
                break;
            // When the companion app is not enabled, the click downloads or installs it through
            // handleGoDownloaderAction; otherwise it launches the app.
            case R.id.imageview_open_goDownloader:
                if (!isAppEnabled_GoDownloadAPP()) {
                    tmpActionString = "下载了GoDownload";
                    handleGoDownloaderAction();
                } else {//打开GoDownload
                    tmpActionString = "打开GoDownload";
                    gotoLaunchGoDownloadAPP();
                }
                break;

            case R.id.imageview_setting:// 下载设置
                Intent intent = new Intent(this, SettingDownloadActivity.class);
                startActivity(intent);
                // Slide animation matching the one used for the other screens this activity opens.
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                tmpActionString = "下载设置按钮";
                break;
            case R.id.line_saved_archive:// 离线网页
                Intent savedPageIntent = new Intent(this, SavedPageActivity.class);
                startActivity(savedPageIntent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                tmpActionString = "离线网页";
                break;

            default:
                break;
        }

        this.trackEvent(tmpActionString);
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launchable activity, and in
     * that case nothing happens; NEW_TASK starts the other app in its own task.
     */
    private void gotoLaunchGoDownloadAPP() {
        Intent i = this.getPackageManager().getLaunchIntentForPackage(goDownloadPackage);
        if (i != null) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    private boolean isAppEnabled_GoDownloadAPP() {
        return g_KSystemUtils.isAppEnabled(this, goDownloadPackage);
    }

    /**
     * Decides what to do with the companion app's APK based on the existing download record for
     * its fixed URL. A status of 2 is left alone. A status of 4 with reason 11, 12 or 13 restarts;
     * any other reason checks for writable space and for network before
     * startDownloadWithNetworkCheck. A status of 8 installs the file, or downloads it again when
     * the path is not a regular file. Any other status, or no record at all, starts a fresh
     * download. Example: status 4, reason 5, writable storage, Wi-Fi connected, which ends in
     * resumeOrRestartDownload.
     */
    private void handleGoDownloaderAction() {
        DownloadItemInfo downloadItemInfo = j_DownloadManager.getInstance().GetDownloadItemInfo_ByUrl("https://files.example/apk/downloader.apk");
        boolean needsDownLoadNow = false;
        if (downloadItemInfo != null) {
            switch (downloadItemInfo.mStatus) {
                case 2:
                    // 不处理
                    break;
                case 4:
                    if (downloadItemInfo.mReason == 12
                            || downloadItemInfo.mReason == 11
                            || downloadItemInfo.mReason == 13) {
                        // Returns at once, so none of the space or network checks below apply to
                        // these reasons.
                        j_DownloadManager.getInstance().restartDownload(downloadItemInfo.mId);
                        return;
                    }
                    //检测空间是否足够
                    if (!h_DownloadFileUtils.checkDownloadDirectoryCanWrite(downloadItemInfo)) {
                        k_CustomToastUtils.instance().gotoShowToast(R.string.download_no_available_space);
                        return;
                    }
                    if (!s_NetworkUtils.checkNetworkStatus(this)) {//sd卡空间足够，但网络异常
                        // 手动处理成恢复下载的状态
                        j_DownloadManager.getInstance().gotoContuningDownload(downloadItemInfo.mId);
                        k_CustomToastUtils.instance().gotoShowToast(R.string.net_no_connect);
                        return;
                    }
                    startDownloadWithNetworkCheck(downloadItemInfo);
                    break;
                case 8:

                    File file = new File(downloadItemInfo.mFilePath);
                    if (!file.isFile()) {
                        //不是文件则删除后重新下载
                        if (file.exists()) {
                            file.delete();
                        }
                        // onClick tracks this label after the call returns, so the install branch
                        // below replaces the default label with its own.
                        tmpActionString = "下载了GoDownload";
                        j_DownloadManager.getInstance().gotoNewDownload(downloadItemInfo.mId);
                    } else {
                        //安装
                        tmpActionString = "安装GoDownload";
                        t_OpenFileUtils.tryOpenFileNow(file, this);
                    }
                    break;
                default:
                    needsDownLoadNow = true;
                    break;
            }

        } else {
            needsDownLoadNow = true;
        }
        //下载文件
        if (needsDownLoadNow) {
            // Fresh download of the APK through DownloadHandler with the package-archive MIME
            // type; the other arguments are left empty, zero or false.
            DownloadHandler.Instance().startDownloadChecked(KKApp.getKKApp(), "https://files.example/apk/downloader.apk", "", "", "application/vnd.android.package-archive", 0L, "", "", false, false);

        }
    }

    /**
     * On Wi-Fi it resumes or restarts at once. Off Wi-Fi, with the Wi-Fi-only setting on and the
     * URL not allowed on mobile data, it asks for confirmation first. In every other case it
     * resumes or restarts without asking.
     */
    public void startDownloadWithNetworkCheck(final DownloadItemInfo downloadItemInfo) {

        boolean empty = s_NetworkUtils.isWifiConnected(this);
        if (empty) {
            //判断是否在下载队列里面，是就加入，否就新建下载
            resumeOrRestartDownload(downloadItemInfo);
        }
        else if (j_DownloadManager.getInstance().isOnlyWifiDownload && !d_MoblieAllowDownloads.getInstance().isAllowedDownload(downloadItemInfo.mUrl)) {//设置中仅wifi下载
            final c_CommonDialog commonDialog = new c_CommonDialog(this, R.string.tips, R.string.net_changed_when_downloading);
            commonDialog.setTextAndOnClickListener_ButtonCancel(getString(R.string.cancel), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
            commonDialog.setTextAndOnClickListener_ButtonOK(getString(R.string.download), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming always calls gotoContuningDownload on the post_Fun_B thread,
                    // without the existence check that resumeOrRestartDownload makes.
                    commonDialog.dismiss();
                    e_ThreadManager.post_Fun_B(new GoDownloadRunnable(DownloadActivity.this));
                }

                // Uses the final downloadItemInfo captured from the enclosing method to resume
                // that task id.
                class GoDownloadRunnable implements Runnable {
                    final DownloadActivity activity;

                    GoDownloadRunnable(DownloadActivity activity) {
                        this.activity = activity;
                    }

                    @Override
                    public void run() {
                        j_DownloadManager.getInstance().gotoContuningDownload(downloadItemInfo.mId);
                    }
                }
            });
            commonDialog.show();
        } else {
            resumeOrRestartDownload(downloadItemInfo);
        }
    }

    /**
     * 文件被删除了，就需要重新下载
     * 其他文件存在，就可以考虑断点下载了。
     */
    private void resumeOrRestartDownload(DownloadItemInfo downloadItemInfo) {
        //文件不存在则需要全新下载
        if (j_DownloadManager.getInstance().isExistAndContuningSupported(downloadItemInfo.mId)) {
            //如果support就进行断点续传
            j_DownloadManager.getInstance().gotoContuningDownload(downloadItemInfo.mId);
        } else {
            //否则就重新下载
            j_DownloadManager.getInstance().gotoNewDownload(downloadItemInfo.mId);
        }
    }

    /**
     * Back first leaves edit mode and closes the more menu; the screen closes only when the
     * operate bar is not in operate mode.
     */
    @Override
    public void onBackPressed() {
        if (ID_rl_operate.isOperateShown()) {
            exitEditMode();
            if (theDownloadMoreClickView != null) {
                theDownloadMoreClickView.setMenuVisible(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Runs after the cleanup hook; the exit animation is set after super.finish so it applies
        // to this close.
        onFinishCleanup();
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }

    /**
     * 由编辑模式退出
     */
    public void exitEditMode() {
        // Clears every check before leaving edit mode so no hidden selection carries into the next
        // edit session, then refreshes the operate bar with the new checked count.
        if (theDownloadMoreClickView != null) {
            theDownloadMoreClickView.setMenuVisible(false);
        }
        theDownloadView.setAllChecked(false);
        theDownloadView.setEditMode(false);
        ID_rl_operate.showEditMode();
        updateOperateBarCount();
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // Turns on check boxes in the list, switches the operate bar to its action buttons, and
        // shows the current checked count.
        theDownloadView.setEditMode(true);
        ID_rl_operate.showOperateMode();
        updateOperateBarCount();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //耗时的文件计数放到IO线程中执行
        e_ThreadManager.get_tmp_IOHandler().post(new LoadFileTypesRunnable(this));
    }


    /**
     * 计算arrayListOfFileTypes中各项类别文件数。
     */
    private void updateFileCounts() {

        // Runs on the IO handler thread from LoadFileTypesRunnable; each named category is
        // recounted before the UI update is posted.
        Iterator<String> iterator = arrayListOfFileTypes.iterator();
        while (iterator.hasNext()) {
            v_QueryUtils.updateFileCountChangedByType(iterator.next());
        }
        e_ThreadManager.get_tmp_UIHandler().post(new CLASS_SetTextFileCountByList(this));
        //重新计算完所有的类别后，标志计算完毕
        a_ConfigManager.getInstance().set_Config_InitForDownload();
    }

    /**
     * Runs on the UI handler and reads the activity's category list when it runs, not when it was
     * posted.
     */
    class CLASS_SetTextFileCountByList implements Runnable {
        final DownloadActivity activity;

        CLASS_SetTextFileCountByList(DownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.theFileClassifyView.gotoSetTextFileCountByList(activity.arrayListOfFileTypes);
        }
    }

    /**
     * Order inside run: recount web pages, swap in the config manager's changed-category list,
     * then recount those categories.
     */
    class LoadFileTypesRunnable implements Runnable {
        final DownloadActivity activity;

        LoadFileTypesRunnable(DownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.updateWebPageCount();
            activity.arrayListOfFileTypes = a_ConfigManager.getInstance().changed_file_list_ForDownload();
            activity.updateFileCounts();
        }
    }

    /**
     * The message carries the checked-item count, and the added DialogContentView supplies the
     * option that the confirm path passes to deleteCheckedItems.
     */
    private void showDeleteCheckedDialog() {
        boolean fullCheck = theDownloadView.getCheckItemCount() == theDownloadView.getDownloadList().size();
        final c_CommonDialog commonDialog = new c_CommonDialog(this, "",
                getString(R.string.delete_checked_task, theDownloadView.getCheckItemCount()));
        commonDialog.setHeight();
        deleteOptionView = new DialogContentView(this);
        commonDialog.gotoAddView(deleteOptionView);
        commonDialog.setTextAndOnClickListener_ButtonCancel(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setTextAndOnClickListener_ButtonOK(getString(R.string.delete), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                sendBroadcast_afterDeleteFile();
            }
        });
        commonDialog.show();
    }

    /**
     * Deletes the checked items with the dialog option (false when no option view exists),
     * broadcasts a list update so other listeners reload, and leaves edit mode.
     */
    private void sendBroadcast_afterDeleteFile() {
        final boolean checkState = deleteOptionView != null ? deleteOptionView.getCheckState() : false;
        theDownloadView.deleteCheckedItems(checkState);
        Intent intent = new Intent("com.telvitor.browser.downcenter_update_list");
        KKApp.getKKApp().sendBroadcast(intent);
        exitEditMode();
    }

    /**
     * Same flow as the checked-items delete, but removes only the given item.
     */
    private void sendBroadcast_DownloadUpdateList(DownloadItemInfo downloadItemInfo) {
        final boolean checkState = deleteOptionView != null ? deleteOptionView.getCheckState() : false;
        theDownloadView.deleteItem(downloadItemInfo, checkState);
        Intent intent = new Intent("com.telvitor.browser.downcenter_update_list");
        KKApp.getKKApp().sendBroadcast(intent);
        exitEditMode();
    }

    protected void CommonDialog_deleteFile(final DownloadItemInfo downloadItemInfo) {
        // The message is formatted with a count of 1 because it deletes a single item.
        final c_CommonDialog commonDialog = new c_CommonDialog(this, "", getString(R.string.delete_checked_task, 1));
        commonDialog.setHeight();
        deleteOptionView = new DialogContentView(this);
        commonDialog.gotoAddView(deleteOptionView);
        commonDialog.setTextAndOnClickListener_ButtonCancel(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setTextAndOnClickListener_ButtonOK(getString(R.string.delete), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                sendBroadcast_DownloadUpdateList(downloadItemInfo);
            }
        });
        commonDialog.show();
    }

    /**
     * The confirm button clears all tasks; the option view's check state is read only after the
     * click.
     */
    private void showClearAllDialog() {
        final c_CommonDialog commonDialog = new c_CommonDialog(this, "", getString(R.string.clear_all_2));
        commonDialog.setHeight();
        deleteOptionView = new DialogContentView(this);
        commonDialog.gotoAddView(deleteOptionView);
        commonDialog.setTextAndOnClickListener_ButtonCancel(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setTextAndOnClickListener_ButtonOK(getString(R.string.delete), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                clearAllTasks();
            }
        });
        commonDialog.show();
    }

    /**
     * Removes every item with the chosen option, broadcasts the list update and leaves edit mode.
     */
    private void clearAllTasks() {
        final boolean checkState = deleteOptionView != null ? deleteOptionView.getCheckState() : false;
        theDownloadView.deleteAllItems(checkState);
        Intent intent = new Intent("com.telvitor.browser.downcenter_update_list");
        KKApp.getKKApp().sendBroadcast(intent);
        exitEditMode();
    }

    /**
     * Button state on the operate bar is driven only by the number of checked items.
     */
    public void updateOperateBarCount() {
        ID_rl_operate.updateButtons(theDownloadView.getCheckItemCount());
    }

    /**
     * With items present, editing is enabled and the current mode stays. With none, it leaves edit
     * mode first and then disables the edit button.
     */
    @Override
    public void onDownloadListChanged() {
        if (theDownloadView.hasDownloads()) {
            ID_rl_operate.setEditEnabled(true);
            return;
        }
        exitEditMode();
        ID_rl_operate.setEditEnabled(false);
    }

    /**
     * Recounts only the web_page category and refreshes that one label.
     */
    private void updateWebPageCount() {
        v_QueryUtils.updateFileCountChangedByType("web_page");
        theFileClassifyView.gotoSetTextFileCountByType("web_page");
    }

    /**
     * Shares only the first checked item's URL even when several are checked; with nothing checked
     * it does nothing.
     */
    private void shareCheckedItem() {
        List<DownloadItemInfo> checkedItemList = theDownloadView.getCheckedItemList();
        if (!checkedItemList.isEmpty()) {
            String url = checkedItemList.get(0).mUrl;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", buildShareText(url));
            startActivity(Intent.createChooser(intent, getString(R.string.share_download_url)));
        }
    }

    private void shareDownloadItem(DownloadItemInfo downloadItemInfo) {
        if (downloadItemInfo != null) {
            String url = downloadItemInfo.mUrl;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", buildShareText(url));
            startActivity(Intent.createChooser(intent, getString(R.string.share_download_url)));
        }
    }

    private String buildShareText(String url) {
        if (TextUtils.isEmpty(url)) {
            return getString(R.string.download_share_from);
        }
        return url + " " + getString(R.string.download_share_from);
    }

    /**
     * A new menu view is built only when none exists or the old one is hidden; a showing view is
     * reused with its original item. Example: with 3 checked items the menu is anchored on the
     * first one and switched to multi-select.
     */
    private void showMoreMenu() {
        List<DownloadItemInfo> checkedItemList = theDownloadView.getCheckedItemList();
        if (!checkedItemList.isEmpty()) {
            if (checkedItemList.size() == 1) {
                if (theDownloadMoreClickView == null || !theDownloadMoreClickView.isShowing()) {
                    theDownloadMoreClickView = new a_DownloadMoreClickView(this, checkedItemList.get(0),
                            ID_rl_operate.getViewMore());
                }
                theDownloadMoreClickView.setMultiSelect(false);
                theDownloadMoreClickView.show();
                return;
            }
            if (theDownloadMoreClickView == null || !theDownloadMoreClickView.isShowing()) {
                theDownloadMoreClickView = new a_DownloadMoreClickView(this, checkedItemList.get(0),
                        ID_rl_operate.getViewMore());
            }
            theDownloadMoreClickView.setMultiSelect(true);
            theDownloadMoreClickView.show();
        }
    }

    /**
     * The positions handled in the switch follow the order of the labels array: delete, share,
     * re-download, rename, details; adding or reordering labels means updating the switch too.
     */
    public void showItemOptionsDialog(final DownloadItemInfo downloadItemInfo) {
        showListDialog(new String[]{getString(R.string.delete), getString(R.string.share),
                getString(R.string.download_redownload), getString(R.string.download_rename),
                getString(R.string.download_detail)}, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        CommonDialog_deleteFile(downloadItemInfo);
                        break;
                    case 1:
                        shareDownloadItem(downloadItemInfo);
                        break;
                    case 2:
                        // Wraps the single item in a list so the multi-item re-download path can
                        // be reused.
                        reDownloadTheFile(Collections.singletonList(downloadItemInfo));
                        break;
                    case 3:
                        reNameTheFileName(downloadItemInfo);
                        break;
                    case 4:
                        Intent intent = new Intent(DownloadActivity.this, DownloadDetailActivity.class);
                        intent.putExtra("DownloadItemInfo", downloadItemInfo);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showListDialog(String[] items, AdapterView.OnItemClickListener listener) {
        f_ListDialog dialog = new f_ListDialog(this);
        dialog.setItems(items, -1);
        dialog.set_mOnItemClickListener(listener);
        dialog.show();
    }

    /**
     * Re-downloads every checked item from scratch.
     */
    public void reDownloadChecked() {
        reDownloadTheFile(theDownloadView.getCheckedItemList());
    }

    /**
     * For each item it removes an existing local file and its media record, then always starts a
     * new download for the task id. A null or empty list does nothing beyond the tracking call.
     */
    public void reDownloadTheFile(List<DownloadItemInfo> list) {
        trackEvent("重新下载");
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                DownloadItemInfo downloadItemInfo = list.get(i);
                File file = new File(downloadItemInfo.mFilePath);
                if (file.exists()) {
                    file.delete();
                    // Record removal goes through fileCountQueryHandler, whose completion
                    // callbacks trigger refreshFileCounts.
                    fileCountQueryHandler.deleteFileRecord(file.getAbsolutePath());
                }
                j_DownloadManager.getInstance().gotoNewDownload(downloadItemInfo.mId);
            }
        }
    }

    /**
     * Splits the path at the last '/'. Example: "/sdcard/Download/a.apk" gives fileName "a.apk"
     * and parentPath "/sdcard/Download/"; a path with no '/' gives the whole path as fileName and
     * an empty parentPath. Nothing is shown when mFilePath is empty.
     */
    public void reNameTheFileName(final DownloadItemInfo downloadItemInfo) {
        trackEvent("文件重命名");
        if (!TextUtils.isEmpty(downloadItemInfo.mFilePath)) {
            final c_CommonDialog commonDialog = new c_CommonDialog(this);
            commonDialog.setTitle(R.string.download_rename);
            commonDialog.replaceContent(R.layout.dialog_rename);
            final EditText editText = (EditText) commonDialog.findViewById(R.id.et_name);
            final String fileName = downloadItemInfo.mFilePath.substring(downloadItemInfo.mFilePath.lastIndexOf("/") + 1);
            final String parentPath = downloadItemInfo.mFilePath.substring(0,
                    downloadItemInfo.mFilePath.lastIndexOf("/") + 1);
            editText.setText(fileName);
            commonDialog.setOnClickListener_ButtonOK(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String newName = editText.getText().toString();
                    // Rejects names that are empty or made only of spaces.
                    if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newName.replace(" ", ""))) {
                        // A last dot at index 0 means the name is only an extension or a dot-file,
                        // such as ".apk", so it is rejected; ".a.apk" passes because its last dot
                        // is at 2.
                        if (newName.lastIndexOf(".") == 0) {
                            k_CustomToastUtils.instance().showToast(R.string.empty_file_name, 3000);
                            hideSoftInput();
                        } else if (!new File(parentPath + newName).exists() && !TextUtils.equals(newName, fileName)) {
                            // If the file system rename fails, the dialog closes without updating
                            // the download record.
                            if (!new File(downloadItemInfo.mFilePath).renameTo(new File(parentPath + newName))) {
                                hideSoftInput();
                                commonDialog.dismiss();
                                return;
                            }
                            // The stored path is updated only after the file itself was renamed,
                            // keeping the record and the file consistent.
                            j_DownloadManager.getInstance().updateFilePath(downloadItemInfo.mId, parentPath + newName,
                                    new b_DownloadProvider.c_DownloadProvider() {
                                        @Override
                                        public void onUpdated(boolean success, long id) {
                                            // 同步重命名对应的.obj数据文件
                                            String oldName = new File(downloadItemInfo.mFilePath).getName();
                                            String downloadDataFolderPath = f_KKStoragerManager.instance()
                                                    .getDownloadDataFolderPath();
                                            if (!TextUtils.isEmpty(downloadDataFolderPath)) {
                                                // Example: renaming "a.apk" to "b.apk" moves
                                                // "a.apk.obj" to "b.apk.obj" in the data folder;
                                                // this is skipped when no folder path is set.
                                                new File(downloadDataFolderPath + oldName + ".obj")
                                                        .renameTo(new File(downloadDataFolderPath + newName + ".obj"));
                                            }
                                            j_DownloadManager.getInstance().isWorking();
                                        }
                                    });
                            hideSoftInput();
                            commonDialog.dismiss();
                        } else {
                            k_CustomToastUtils.instance().showToast(R.string.download_file_name_exists, 3000);
                            hideSoftInput();
                        }
                    } else {
                        k_CustomToastUtils.instance().showToast(R.string.empty_file_name, 3000);
                        hideSoftInput();
                    }
                }
            });
            commonDialog.setOnClickListener_ButtonCancel(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    commonDialog.dismiss();
                }
            });
            commonDialog.show();
            // 延迟弹出软键盘，并把光标放到扩展名之前
            e_ThreadManager.postDelayed_Fun_C(new Runnable() {
                @Override
                public void run() {
                    editText.setFocusable(true);
                    int dotIndex = fileName.lastIndexOf(".");
                    if (dotIndex > 0) {
                        editText.setSelection(dotIndex);
                    }
                    ((InputMethodManager) editText.getContext().getSystemService("input_method"))
                            .showSoftInput(editText, 0);
                }
            }, 200L);
        }
    }

    @Override
    public void onEditRequested() {
        // The operate bar's edit button enters edit mode.
        enterEditMode();
    }

    @Override
    public void onCompleteRequested() {
        trackEvent("编辑完成");
        exitEditMode();
    }

    @Override
    public void onClearRequested() {
        // Only the dialog is shown here; the tasks are cleared on confirm.
        showClearAllDialog();
        trackEvent("下载任务清空");
    }

    @Override
    public void onShareRequested() {
        trackEvent("编辑分享");
        shareCheckedItem();
    }

    @Override
    public void onDeleteRequested() {
        // Closes any open more menu before the delete dialog appears over it.
        if (theDownloadMoreClickView != null) {
            theDownloadMoreClickView.setMenuVisible(false);
        }
        trackEvent("编辑删除");
        showDeleteCheckedDialog();
    }

    @Override
    public void onMoreRequested() {
        trackEvent("编辑更多");
        // Opens the more menu for the current selection.
        showMoreMenu();
    }

    /**
     * The recount itself runs in CLASS_UpdateFileCountChange, handed to post_Fun_A.
     */
    public void refreshFileCounts() {
        e_ThreadManager.post_Fun_A(new CLASS_UpdateFileCountChange(this));
    }

    /**
     * Example: a non-empty cached map and an empty changed list return false, so only the cached
     * counts are shown.
     */
    private boolean needsFileCountRefresh() {
        return v_QueryUtils.theHashMapFileCount == null || v_QueryUtils.theHashMapFileCount.isEmpty()
                || !arrayListOfFileTypes.isEmpty();
    }

    /**
     * Reacts only to "file_count_changed". The value "all" recounts every category; any other
     * value is taken as one category name, recounted on the IO handler, and its label is refreshed
     * through post_Fun_C.
     */
    @Override
    public void onStringConfigChanged(String key, final String value) {
        if (!"file_count_changed".equals(key)) {
            return;
        }
        if ("all".equals(value)) {
            refreshFileCounts();
        } else {
            e_ThreadManager.get_tmp_IOHandler().post(new Runnable() {
                @Override
                public void run() {
                    v_QueryUtils.updateFileCountChangedByType(value);
                    e_ThreadManager.post_Fun_C(new Runnable() {
                        @Override
                        public void run() {
                            theFileClassifyView.gotoSetTextFileCountByType(value);
                            // Clears the per-category flag stored under the category name and
                            // commits it, once the new count is displayed.
                            ConfigWrapper.putBoolean(value, false);
                            ConfigWrapper.commit();
                        }
                    });
                }
            });
        }
    }

    /**
     * Falls back to a new, unattached View when nothing has focus, so there is always a View to
     * ask for a window token.
     */
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        View currentFocus = getCurrentFocus();
        inputMethodManager.hideSoftInputFromWindow((currentFocus == null ? new View(this) : currentFocus).getWindowToken(), 0);
    }

    public int getDownloadCount() {
        // Counts every task in the list, checked or not.
        return theDownloadView.getDownloadList().size();
    }

    /**
     * Delivered by EventBus on the main thread, so the menu view is touched on the UI thread; the
     * event class carries no data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHidePopup(Class_DownloadXing0001 event) {
        if (theDownloadMoreClickView != null) {
            theDownloadMoreClickView.setMenuVisible(false);
        }
    }

    private void trackEvent(String action) {
    }

    @Override
    public void onIntConfigChanged(String key, int value) {
    }

    @Override
    public void onBooleanConfigChanged(String key, boolean value) {
    }

    /**
     * A page change records the index, recomputes whether editing is possible, leaves edit mode so
     * no selection survives a page switch, and tells the operate bar the new page.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        final DownloadActivity activity;

        PageChangeListener(DownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            activity.currentPageIndex = position;
            activity.onDownloadListChanged();
            activity.exitEditMode();
            activity.ID_rl_operate.setCurrentPage(activity.currentPageIndex);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    /**
     * 数据库操作完成后重新统计文件数
     */
    private static class FileCountQueryHandler extends c_MediaDBProvider {
        /**
         * Soft reference, inside a static class, so this handler does not keep the activity alive;
         * after collection get returns null and each callback below does nothing.
         */
        private SoftReference<DownloadActivity> activityReference;

        FileCountQueryHandler(Context context, SoftReference<DownloadActivity> activityReference) {
            super(context);
            this.activityReference = activityReference;
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            // Each of the four completion callbacks reacts the same way, recounting all categories
            // through refreshFileCounts.
            DownloadActivity activity = activityReference.get();
            if (activity != null) {
                activity.refreshFileCounts();
            }
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            DownloadActivity activity = activityReference.get();
            if (activity != null) {
                activity.refreshFileCounts();
            }
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            DownloadActivity activity = activityReference.get();
            if (activity != null) {
                activity.refreshFileCounts();
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            DownloadActivity activity = activityReference.get();
            if (activity != null) {
                activity.refreshFileCounts();
            }
        }
    }

    /**
     * Reads free and total writable space, then sets both labels and the bar weights.
     */
    class DiskSpaceRunnable implements Runnable {
        final DownloadActivity activity;

        DiskSpaceRunnable(DownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            final long freeSpace = x_SDCardUtils.countFreeSpaceOfCanWrite();
            final long totalSpace = x_SDCardUtils.countTotalSpaceOfCanWrite();
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    activity.ID_tv_free_space.setText(activity.getString(R.string.disk_free_size,
                            o_FileUtils.formatFileSize(freeSpace)));
                    // Used space is derived as total minus free.
                    activity.ID_tv_used_space.setText(activity.getString(R.string.disk_used_size,
                            o_FileUtils.formatFileSize(totalSpace - freeSpace)));
                    LinearLayout.LayoutParams freeParams = (LinearLayout.LayoutParams) activity.ID_view_free.getLayoutParams();
                    // The weights split the bar in proportion to the byte counts. Example: 30 GB
                    // free of 100 GB gives weights 30e9 and 70e9, so the free part takes 30% of
                    // the width.
                    freeParams.weight = freeSpace;
                    activity.ID_view_free.setLayoutParams(freeParams);
                    LinearLayout.LayoutParams usedParams = (LinearLayout.LayoutParams) activity.ID_view_used.getLayoutParams();
                    usedParams.weight = totalSpace - freeSpace;
                    activity.ID_view_used.setLayoutParams(usedParams);
                }
            });
        }
    }

    /**
     * Recomputes every category count and passes the activity for the queries.
     */
    class CLASS_UpdateFileCountChange implements Runnable {
        final DownloadActivity activity;

        CLASS_UpdateFileCountChange(DownloadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            final Map fileCounts = v_QueryUtils.updateFileCountChanged(activity);
            e_ThreadManager.post_Fun_C(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result leaves the labels showing their previous counts.
                    if (fileCounts != null && !fileCounts.isEmpty()) {
                        activity.theFileClassifyView.gotoSetTextFileCount();
                    }
                }
            });
        }
    }

    /**
     * Empty marker posted over EventBus to ask this screen to hide its more menu.
     */
    public static class Class_DownloadXing0001 {
    }
}
