package com.telvitor.browser.folder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.utils.m_DensityUtil;

/** One folder row: icon, name and sub-folder count; a tap opens the folder. */
public class FileItem extends LinearLayout implements View.OnClickListener {
    private final c_IRefresh refresh;
    private final TextView nameView, countView;
    private a_FileInfo info;

    public FileItem(Context context, c_IRefresh refresh) {
        super(context);
        this.refresh = refresh;
        int pad = m_DensityUtil.getHeight(context, 12);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_folder);
        addView(icon, new LayoutParams(m_DensityUtil.getHeight(context, 32), m_DensityUtil.getHeight(context, 32)));
        nameView = new TextView(context);
        nameView.setPadding(pad, 0, pad, 0);
        nameView.setSingleLine(true);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countView = new TextView(context);
        addView(countView);
        setOnClickListener(this);
    }

    public void AnalyzeFileTypes(a_FileInfo fileInfo) {
        info = fileInfo;
        nameView.setText(fileInfo.fileName);
        countView.setText(String.valueOf(fileInfo.countDirectoryNumber));
    }

    @Override
    public void onClick(View v) {
        if (info != null && refresh != null) {
            refresh.wantChangeFolder(info.filePath, !info.flagIsDirectory);
        }
    }
}
