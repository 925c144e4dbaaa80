package com.telvitor.browser.downcenter_structure.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.downcenter_structure.k_DownloadManagerCheck;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;

/** Confirms (and lets the user edit) the file name of a web download, then starts it. */
public class DownloadDialog extends Activity implements View.OnClickListener {
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.setText(getIntent().getStringExtra("filename"));
        long contentLength = getIntent().getLongExtra("contentLength", 0);
        ((TextView) findViewById(R.id.tv_size)).setText(contentLength > 0 ? o_FileUtils.formatFileSize(contentLength) : getString(R.string.size_unknown));
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        k_DownloadManagerCheck check = k_DownloadManagerCheck.getSelfClass();
        if (v.getId() == R.id.btn_ok && check != null) {
            String name = et_name.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                k_CustomToastUtils.instance().showToast(R.string.empty_file_name, 3000);
                return;
            }
            check.setFileName(name);
            check.setDirectDownload(false);
            check.startDownload();
        } else if (check != null) {
            check.clearInstance();
        }
        finish();
    }
}
