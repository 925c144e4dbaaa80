package com.telvitor.browser.folder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.base.b_JZBaseAdapter;

/** Folder list of the folder pickers; each row is a FileItem reporting to the given c_IRefresh. */
public class b_FileListAdapter extends b_JZBaseAdapter<a_FileInfo> {
    private final c_IRefresh refresh;

    public b_FileListAdapter(Context context, c_IRefresh refresh) {
        super(context);
        this.refresh = refresh;
    }

    @Override
    public View newFileItem(Context context, a_FileInfo info, ViewGroup parent, int position) {
        return new FileItem(context, refresh);
    }

    @Override
    public void wantUpdateUIS(View view, int position, a_FileInfo info) {
        ((FileItem) view).AnalyzeFileTypes(info);
    }
}
