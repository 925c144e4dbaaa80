/*
 * Shows the properties of one file: name, size, path and download time. openFileProp passes the
 * file as a serializable BaseFileClass under "file_info". onCreate builds the date formatter and
 * reads the file from the intent before bindFileInfo fills the four text views.
 */
package com.telvitor.browser.downcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.bean.BaseFileClass;
import com.telvitor.browser.downcenter.uncompress.b_UncompressInfo;
import com.telvitor.browser.utils.o_FileUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FilePropActivity extends WheatBaseActivity {
    private BaseFileClass fileInfo;
    private SimpleDateFormat simpleDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_prop);
        initData();
        bindFileInfo();
    }

    private void initData() {
        // The formatter uses the device's default locale and 24-hour time.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Intent intent = getIntent();
        // The extra must be present, because bindFileInfo calls methods on fileInfo without a null
        // check.
        fileInfo = (BaseFileClass) intent.getSerializableExtra("file_info");
    }

    private void bindFileInfo() {
        TextView fileNameView = (TextView) findViewById(R.id.tv_file_name);
        TextView fileSizeView = (TextView) findViewById(R.id.tv_file_size);
        TextView filePathView = (TextView) findViewById(R.id.tv_file_path);
        TextView downTimeView = (TextView) findViewById(R.id.tv_file_download_time);
        fileNameView.setText(fileInfo.getName());
        // The raw size is turned into display text by o_FileUtils.formatFileSize.
        fileSizeView.setText(o_FileUtils.formatFileSize(fileInfo.getSize()));
        filePathView.setText(fileInfo.getPath());
        // getDate is in seconds (MediaStore rows) and scaled to milliseconds; extracted entries
        // (b_UncompressInfo) keep their date in milliseconds already.
        downTimeView.setText(simpleDateFormat.format(fileInfo instanceof b_UncompressInfo ? fileInfo.getDate() : fileInfo.getDate()*1000l));
    }

    /**
     * The file object travels as a Serializable extra, matching the getSerializableExtra call in
     * initData.
     */
    public static void openFileProp(Context context, BaseFileClass kkFileType) {
        Intent intent = new Intent(context,FilePropActivity.class);
        intent.putExtra("file_info",kkFileType);
        context.startActivity(intent);
    }
}
