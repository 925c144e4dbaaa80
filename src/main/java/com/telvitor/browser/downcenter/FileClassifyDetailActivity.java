/*
 * Shows the downloaded files of one category, picked by the "type" intent extra, and lets the user
 * select, move or delete them. onCreate reads the type and then builds the layout in code: an
 * extracted-folder banner, a frame with an empty placeholder under the category's list view, an
 * edit bar and an operate panel that gets that list view as its delegate. Public methods switch
 * between the normal state, where the edit bar shows, and edit mode, where the operate panel takes
 * its place. Moving sends the selected files to ChooseDirActivity as "id--path" strings. When the
 * result comes back, each file is moved on disk and its media-store row is updated through the
 * operate panel.
 */
package com.telvitor.browser.downcenter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.bean.BaseFileClass;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.downcenter.download.FileDetailOperateView;
import com.telvitor.browser.downcenter.view.AbstractFileListView;
import com.telvitor.browser.downcenter.view.ApkListView;
import com.telvitor.browser.downcenter.view.AudioListView;
import com.telvitor.browser.downcenter.view.DocListView;
import com.telvitor.browser.downcenter.view.ImageListView;
import com.telvitor.browser.downcenter.view.UnknownFileListView;
import com.telvitor.browser.downcenter.view.VideoListView;
import com.telvitor.browser.downcenter.view.WebPageListView;
import com.telvitor.browser.downcenter.view.ZipListView;
import com.telvitor.browser.downcenter_structure.util.f_FileUtils;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.interfaces.IConfigObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileClassifyDetailActivity extends WheatBaseActivity implements IConfigObserver {
    private AbstractFileListView fileListView;
    private FileDetailOperateView operateView;

    /**
     * Category key, such as "apk", "zip_file" or "web_page". It is read in onCreate and read again
     * from the current intent in onResume.
     */
    private String theFileType;

    private View bottomEditView;
    private View uncompressView;
    private TextView emptyText;
    private TextView uncompressCountText;
    private ImageView emptyImage;
    private View editButton;

    private View emptyView;

    private CommonTitleBar theCommonTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: createFileListView switches on theFileType, so initFileType must run
        // first. initTitleBar uses the title bar that initViews looks up. The extra must be
        // present, because a switch on a null String throws NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_classify_detail_layout);
        initFileType();
        initViews();
        initTitleBar();
    }


    /**
     * The type string should match one of the case labels in createFileListView. Otherwise no list
     * view is built for it.
     */
    public static void openFileClassifyDetailByType(Context context, String theFileType) {
        Intent intent = new Intent(context, FileClassifyDetailActivity.class);
        intent.putExtra("type", theFileType);
        context.startActivity(intent);
    }

    private void initFileType() {
        // Registers for config callbacks such as onStringConfigChanged. The matching removal
        // happens in onDestroy.
        a_ConfigManager.getInstance().addToArrayList(this);
        theFileType = getIntent().getStringExtra("type");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so onResume reads its type. Only the banner logic in onResume
        // follows the new type; the list view built in onCreate is not rebuilt.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            theFileType = getIntent().getStringExtra("type");
        }
        // 目前只有压缩包,有解压缩文件夹
        if ("zip_file".equals(theFileType)) {
            // The extracted-folder banner appears only for the "zip_file" category.
            uncompressView.setVisibility(View.VISIBLE);
            // 刷新解压缩路径下文件夹数量
            int folders = DecompresstionFolderActivity.scanDownloadFolder(f_KKStoragerManager.instance().getDownloadFolderPath()).size();
            if (folders < 0)
                folders = 0;
            uncompressCountText.setText(folders + "");
        } else {
            uncompressView.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        theCommonTitleBar.setOnBackListener(new BackClickListener(this));
    }

    private void initViews() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.file_classify_root);
        theCommonTitleBar = (CommonTitleBar) findViewById(R.id.file_classify_titlebar);

        operateView = new FileDetailOperateView(this);
        // createBottomEditView also assigns this field itself, so both assignments hold the same
        // view.
        bottomEditView = createBottomEditView();
        FrameLayout listContainer = new FrameLayout(this);
        // The FrameLayout stacks its children in the order added, so the list view added next is
        // drawn over the empty placeholder.
        listContainer.addView(createEmptyView(listContainer));
        listContainer.addView(createFileListView());
        // A height of 0 with weight 1 lets the list container fill whatever height the banner,
        // edit bar and operate panel leave.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        // The children are added top to bottom: banner, list, edit bar, operate panel.
        rootView.addView(createUncompressView(rootView));//解压文件夹提示
        rootView.addView(listContainer, layoutParams);//下载文件列表
        rootView.addView(bottomEditView);//编辑栏
        rootView.addView(operateView);//删除或移动

    }

    private View createBottomEditView() {
        bottomEditView = LayoutInflater.from(this).inflate(R.layout.common_bottom_edit, null);
        editButton = bottomEditView.findViewById(R.id.btn_edit);
        // The edit button stays disabled until updateEmptyState reports a non-empty list.
        editButton.setEnabled(false);
        editButton.setOnClickListener(new EditClickListener(this));
        return bottomEditView;

    }


    private View createEmptyView(FrameLayout listContainer) {
        // Inflating with attach set to false gives FrameLayout layout params without adding the
        // view; initViews adds it.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_filelist_empty, listContainer, false);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyImage = emptyView.findViewById(R.id.iv_empty);
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    private View createUncompressView(ViewGroup rootView) {
        // Inflated with the LinearLayout root as parent so its layout params are kept; the caller
        // attaches it.
        uncompressView = LayoutInflater.from(this).inflate(R.layout.layout_uncompress_folder, rootView, false);
        uncompressCountText = uncompressView.findViewById(R.id.uncompress_count);
        uncompressView.setOnClickListener(new DecompressClickListener(this));
        return uncompressView;
    }

    private View createFileListView() {
        // Each case sets the title bar text and builds the matching list view subclass.
        switch (theFileType) {
            case "apk":
                theCommonTitleBar.setTitle(R.string.file_classify_apk);
                fileListView = new ApkListView(this);
                break;
            case "image":
                theCommonTitleBar.setTitle(R.string.file_classify_image);
                fileListView = new ImageListView(this);
                break;
            case "video":
                theCommonTitleBar.setTitle(R.string.navigate_title_video);
                fileListView = new VideoListView(this);
                break;
            case "audio":
                theCommonTitleBar.setTitle(R.string.navigate_title_music);
                fileListView = new AudioListView(this);
                break;
            case "zip_file":
                theCommonTitleBar.setTitle(R.string.file_classify_zip_file);
                fileListView = new ZipListView(this);
                break;
            case "doc":
                theCommonTitleBar.setTitle(R.string.file_classify_document);
                fileListView = new DocListView(this);
                break;
            case "other":
                theCommonTitleBar.setTitle(R.string.file_classify_other);
                fileListView = new UnknownFileListView(this);
                break;
            case "web_page":
                theCommonTitleBar.setTitle(R.string.offline_web_title);
                fileListView = new WebPageListView(this);
                break;

        }

        // Routes the operate panel's actions to the list view chosen above.
        operateView.setDelegate(fileListView);
        return fileListView;
    }


    public void enterEditMode() {
        // The panel is shown with the category key, and the edit bar is hidden so the panel takes
        // its place.
        operateView.show(theFileType);
        bottomEditView.setVisibility(View.GONE);
    }

    public void cancelEditMode() {
        this.operateView.hide();
        showNormalView();
    }

    @Override
    public void onBackPressed() {
        // If the operate panel is hidden, back behaves as normal. In edit mode, an open more-menu
        // is dismissed first, and a second press leaves edit mode.
        if (!operateView.isViewShown()) {
            super.onBackPressed();

        } else {
            if (fileListView.moreMenuView != null && fileListView.moreMenuView.isShowing()) {
                fileListView.moreMenuView.dismiss();
                fileListView.moreMenuView.setMenuVisible(false);
            } else {
                cancelEditMode();
            }
        }
    }

    public void refreshOperateView() {
        operateView.refresh(theFileType);
    }


    public void moveSelectedFiles(List<? extends BaseFileClass> selectedList) {
        gotoSendEventToServer("移动到");
        ArrayList<String> oldFileList = new ArrayList<>();
        for (BaseFileClass fileClass : selectedList) {
            // Each entry is "id--path"; for example, row 42 at /sdcard/Download/a.zip becomes
            // "42--/sdcard/Download/a.zip". onActivityResult splits each entry only at the first
            // "--", so a path that contains "--" stays whole.
            oldFileList.add(fileClass.getId() + "--" + fileClass.getPath());
        }
        Intent intent = new Intent(FileClassifyDetailActivity.this, ChooseDirActivity.class);
        // The chooser starts at the storage root. Request code 100 is the one onActivityResult
        // handles.
        intent.putExtra("key_current_down_folder",
                f_KKStoragerManager.instance().getStorageDirectoryRoot());
        intent.putExtra("key_down_type", 0);
        intent.putStringArrayListExtra("old_paths", oldFileList);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        // Edit mode closes right away, before the chooser returns a result.
        cancelEditMode();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is processed; any other code, including a cancel, is ignored.
        if (resultCode != 200) {
            return;
        }
        switch (requestCode) {
            case 100:
                // The chooser is expected to return the same "id--path" list it was given.
                List<String> oldPaths = data.getStringArrayListExtra("old_paths");
                String destPath = data.getStringExtra("dest_path");
                // A null destination means nothing is moved.
                if (destPath != null) {
                    for (int index = 0; index < oldPaths.size(); index++) {
                        String[] oldToken = oldPaths.get(index).split("--", 2);
                        String id = oldToken[0];
                        if (id != null && oldToken[1] != null) {
                            // The id half is the MediaStore row id used for the URI below.
                            long oldFileId = Long.parseLong(id);
                            String oldPath = oldToken[1];
                            final File oldFile = new File(oldPath);
                            // The file keeps its name in the destination folder. For example, dest
                            // /sdcard/Movies and old /sdcard/Download/a.mp4 give
                            // /sdcard/Movies/a.mp4.
                            String newPath = f_FileUtils.joinPath(destPath, oldFile.getName());
                            // Choosing the folder the file is already in gives the same path, so
                            // that file is skipped.
                            if (!oldPath.equals(newPath)) {
                                // The media-store row is updated only when the file moved on disk.
                                if (f_FileUtils.moveFile(oldPath, newPath)) {
                                    try {
                                        // 更新媒体库中该文件的路径和名称
                                        Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), oldFileId);
                                        ContentValues values = new ContentValues(3);
                                        values.put(MediaStore.Files.FileColumns.DATA, newPath);
                                        // The display name stays the old file name, because the
                                        // move keeps the name.
                                        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, oldFile.getName());
                                        // The row URI and new values go to the operate panel,
                                        // which performs the update.
                                        operateView.forwardUpdate(1, null, uri, values, null, null);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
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


    @Override
    public void onStringConfigChanged(String key, String value) {
        // Any string config change reloads the operate panel's data; the key and value are not
        // used.
        operateView.refreshData();
    }

    @Override
    public void onIntConfigChanged(String key, int value) {

    }

    @Override
    public void onBooleanConfigChanged(String key, boolean value) {

    }

    @Override
    protected void onDestroy() {
        a_ConfigManager.getInstance().removeFromArrayList(this);
        // Unregisters the list view from the default EventBus when the screen is torn down.
        EventBus.getDefault().unregister(fileListView);
        super.onDestroy();
    }

    /**
     * Besides showing the placeholder, this disables the edit button on an empty list, so edit
     * mode can't be entered with nothing to select.
     */
    public void updateEmptyState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyImage.setImageResource(getEmptyImageRes(theFileType));
        editButton.setEnabled(!empty);
    }

    /**
     * Maps the category key to its empty-state drawable. A key with no case returns 0.
     */
    private int getEmptyImageRes(String theFileType) {
        switch (theFileType) {
            case "apk":
                return R.drawable.apk_empty;
            case "audio":
                return R.drawable.music_empty;
            case "doc":
                return R.drawable.documents_empty;
            case "image":
                return R.drawable.photo_empty;
            case "other":
                return R.drawable.others_empty;
            case "video":
                return R.drawable.video_empty;
            case "zip_file":
                return R.drawable.rar_empty;
            case "web_page":
                return R.drawable.offline_website_empty;
        }
        return 0;
    }

    public View getMoreView() {
        return operateView.getViewMore();
    }

    public void showNormalView() {
        // Hides the panel through setVisibility rather than hide(), then brings back the edit bar.
        operateView.setVisibility(View.GONE);
        bottomEditView.setVisibility(View.VISIBLE);
    }

    class EditClickListener implements View.OnClickListener {
        final FileClassifyDetailActivity fcDetailActivity;

        EditClickListener(FileClassifyDetailActivity activity) {
            this.fcDetailActivity = activity;
        }

        @Override
        public void onClick(View v) {
            fcDetailActivity.enterEditMode();
        }
    }

    class DecompressClickListener implements View.OnClickListener {
        final FileClassifyDetailActivity fcDetailActivity;

        DecompressClickListener(FileClassifyDetailActivity activity) {
            this.fcDetailActivity = activity;
        }

        @Override
        public void onClick(View v) {
            fcDetailActivity.startActivity(new Intent(fcDetailActivity, DecompresstionFolderActivity.class));
        }
    }

    class BackClickListener implements View.OnClickListener {
        final FileClassifyDetailActivity fcDetailActivity;

        BackClickListener(FileClassifyDetailActivity activity) {
            this.fcDetailActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // The title bar's back button differs from the back key: with the more-menu showing,
            // it only calls setMenuVisible(false), without dismiss().
            fcDetailActivity.gotoSendEventToServer("编辑完成");
            if (!fcDetailActivity.operateView.isViewShown()) {
                fcDetailActivity.finish();
                return;
            }
            if (fcDetailActivity.fileListView.moreMenuView != null && fcDetailActivity.fileListView.moreMenuView.isShowing()) {
                fcDetailActivity.fileListView.moreMenuView.setMenuVisible(false);
                return;
            }
            fcDetailActivity.cancelEditMode();
        }
    }

    private void gotoSendEventToServer(String string) {
    }
}
