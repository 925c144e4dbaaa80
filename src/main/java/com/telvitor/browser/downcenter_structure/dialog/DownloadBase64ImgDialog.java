/*
 * Shows a dialog-styled screen where the user confirms or edits the file name for image data
 * handed over in the launching Intent, then passes that data to b_Base64ImageDownloader. onCreate
 * binds the views, reads the extras and wires both buttons, while a posted FilenameSelector later
 * records the extension of the proposed name. The OK handler uses that extension to build the
 * final name before checking the download folder. On success it starts the download, shows a toast
 * dialog whose action opens DownloadActivity, and closes with a fade.
 */
package com.telvitor.browser.downcenter_structure.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenter.DownloadActivity;
import com.telvitor.browser.downcenter_structure.b_Base64ImageDownloader;
import com.telvitor.browser.downcenter_structure.util.e_FileUtil;
import com.telvitor.browser.downcenter_structure.util.j_PathResolver;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.u_PermissionsHelper;

import java.io.File;

public class DownloadBase64ImgDialog extends Activity implements View.OnClickListener {

    /**
     * Set only by FilenameSelector and includes the dot, e.g. ".jpg"; it stays null when the
     * proposed name is empty or has no dot after its first character.
     */
    private String theFileExtension;//文件扩展名

    private String filename;
    private String imgData;
    private String mimeType;
    private String referer;

    private EditText et_name;
    private TextView tv_size;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        // initView must run before initData, because initData writes into et_name and tv_size.
        initView();
        initData();
        initClickListener();
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_size = (TextView) findViewById(R.id.tv_size);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            filename = intent.getStringExtra("filename");
            imgData = intent.getStringExtra("imgData");
            mimeType = intent.getStringExtra("mimeType");
            referer = intent.getStringExtra("referer");
            long contentLength = intent.getLongExtra("contentLength", 0);
            // With no proposed name, the field stays blank, no size is shown, no permissions are
            // requested and no extension is ever recorded.
            if (!TextUtils.isEmpty(filename)) {
                et_name.setText(filename);
                // Posting defers the cursor placement and extension capture to a later pass on the
                // UI thread instead of running them inside onCreate.
                et_name.post(new FilenameSelector(this));
                if (contentLength > 0) {
                    tv_size.setText(o_FileUtils.formatFileSize(contentLength));
                } else {
                    tv_size.setText(R.string.size_unknown);
                }
                u_PermissionsHelper.needSomeBasePermissionsAAA(this);
            }

            Log.e("XINGtag", "测试9191-901mimeType==" + mimeType);
        }
    }

    private void initClickListener() {
        View btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        View btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String str = et_name.getText().toString();
                // Rejects names that are empty or made only of spaces.
                if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.replace(" ", ""))) {
                    k_CustomToastUtils.instance().showToast(R.string.empty_file_name, 3000);
                    return;
                }
                // Truncation comes before the extension check, so a long name that loses its
                // extension here gets theFileExtension appended again, and the final name can
                // exceed 50 characters.
                if (str.length() > 50) {
                    str = str.substring(0, 50);
                }
                if (!TextUtils.isEmpty(theFileExtension) && !str.endsWith(theFileExtension)) {
                    str += theFileExtension;
                }
                // With no recorded extension, or one e_FileUtil does not recognise, the
                // MIME-derived extension is appended to the end; an unrecognised extension such as
                // ".xyz" remains in front of it.
                if (!TextUtils.isEmpty(mimeType)) {
                    boolean is_right = true;
                    if (!TextUtils.isEmpty(theFileExtension)) {
                        is_right = e_FileUtil.isKnownExtension(theFileExtension);
                    }
                    if (TextUtils.isEmpty(theFileExtension) || !is_right) {
                        String mimetypeExtension = e_FileUtil.getExtensionByMimetype(mimeType);
                        if (!TextUtils.isEmpty(mimetypeExtension)) {
                            str += mimetypeExtension;
                        }
                    }
                }
                // A last dot at position 0, as in ".png", means there is no base name, so the name
                // is rejected.
                if (str.lastIndexOf(".") == 0) {
                    k_CustomToastUtils.instance().showToast(R.string.empty_file_name, 3000);
                    return;
                }
                // If the name already exists in the download folder, the dialog stays open so the
                // user can choose another.
                File file = new File(j_PathResolver.getDownloadFolderNow(null), str);
                if (!file.exists()) {
                    b_Base64ImageDownloader.download(imgData, str, mimeType, referer);
                    k_CustomToastUtils.instance().gotoToastDialog01(this,
                            R.string.download_start, new OpenDownloadsListener(this));
                    // The download is started before the screen closes, so finishing does not
                    // cancel the request.
                    finish();
                    overridePendingTransition(0, android.R.anim.fade_out);
                } else {
                    k_CustomToastUtils.instance().showToast(R.string.download_file_name_exists, 3000);
                    return;
                }
                break;
            case R.id.btn_cancel:
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Selects the name part before the extension and remembers the extension.
     */
    class FilenameSelector implements Runnable {
        final DownloadBase64ImgDialog theThis;

        FilenameSelector(DownloadBase64ImgDialog downloadBase64ImgDialog) {
            theThis = downloadBase64ImgDialog;
        }

        @Override
        public void run() {
            // Using index > 0 skips names with a leading dot. For "cat.jpg" the index is 3, so the
            // cursor sits before the dot and ".jpg" is recorded.
            int index = theThis.filename.lastIndexOf(".");
            if (index > 0) {
                theThis.et_name.setSelection(index);
                theThis.theFileExtension = theThis.filename.substring(index);
            }
        }

    }

    /**
     * Starts DownloadActivity from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * added; Android requires it outside an Activity context.
     */
    class OpenDownloadsListener implements View.OnClickListener {
        final DownloadBase64ImgDialog theThis;


        OpenDownloadsListener(DownloadBase64ImgDialog downloadBase64ImgDialog) {
            theThis = downloadBase64ImgDialog;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(KKApp.getKKApp(), DownloadActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KKApp.getKKApp().startActivity(intent);

        }

    }

}
