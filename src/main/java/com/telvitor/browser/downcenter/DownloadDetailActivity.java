/*
 * Shows the details of one download passed as a serialized DownloadItemInfo extra. These are the
 * file name, the formatted total size, whether resuming is supported, the containing folder and
 * the source URL. Views are looked up first and then filled once in onCreate. Without the extra
 * they keep their layout text.
 */
package com.telvitor.browser.downcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.downcenter_structure.DownloadItemInfo;
import com.telvitor.browser.utils.o_FileUtils;

public class DownloadDetailActivity extends WheatBaseActivity {

    private TextView fileNameText;
    private TextView fileSizeText;
    private TextView supportPointText;
    private TextView filePathText;
    private TextView fileUrlText;
    private DownloadItemInfo downloadItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_detail);
        initViews();
        bindDownloadInfo();
    }

    private void initViews() {
        fileNameText = (TextView) findViewById(R.id.tv_file_name);
        fileSizeText = (TextView) findViewById(R.id.tv_file_size);
        supportPointText = (TextView) findViewById(R.id.tv_support_point);
        filePathText = (TextView) findViewById(R.id.tv_file_path);
        fileUrlText = (TextView) findViewById(R.id.tv_file_url);
    }

    private void bindDownloadInfo() {
        if (null != getIntent() && getIntent().hasExtra("DownloadItemInfo")) {
            downloadItem = (DownloadItemInfo) getIntent().getSerializableExtra("DownloadItemInfo");
            fileNameText.setText(downloadItem.getFilename());
            // o_FileUtils.formatFileSize turns the raw byte count into readable size text.
            fileSizeText.setText(o_FileUtils.formatFileSize(downloadItem.mTotalBytes));
            if (downloadItem.isContuningDownloadSupported()) {
                supportPointText.setText(R.string.support);
            } else {
                supportPointText.setText(R.string.not_support);
            }
            filePathText.setText(getDirectoryPath());
            fileUrlText.setText(downloadItem.mUrl);
        }
    }

    /**
     * Strips the file name after the last slash; for example, "/sdcard/Download/a.apk" gives
     * "/sdcard/Download". An empty path, or one with no slash, is returned unchanged.
     */
    private String getDirectoryPath() {
        String path = downloadItem.mFilePath;
        if (!TextUtils.isEmpty(path) && path.lastIndexOf("/") != -1) {
            path = path.substring(0, path.lastIndexOf("/"));
        }
        return path;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }
}
