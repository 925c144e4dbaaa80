/*
 * Plugs APK files into the shared file list view. It creates an ApkItemView for each row and binds
 * it with its ApkInfo and edit flag. It also turns a query cursor into ApkInfo objects through
 * i_CursorDataParserUtils, using the view's context.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.bean.ApkInfo;
import com.telvitor.browser.utils.i_CursorDataParserUtils;

import java.util.List;

public class ApkListView extends AbstractFileListView<ApkInfo> {


    public ApkListView(Context context) {
        this(context, null);
    }

    public ApkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(Context context, ApkInfo musicInfo, ViewGroup parent, int viewType) {
        return new ApkItemView(context);
    }

    @Override
    protected List<ApkInfo> parseCursor(Cursor cursor) {
        return i_CursorDataParserUtils.parseApks(cursor , getContext());
    }

    @Override
    protected void bindItemView(View view, int position, ApkInfo musicInfo, boolean isEditing) {
        // createItemView here returns an ApkItemView for every row, which this cast relies on.
        ApkItemView apkItemView = (ApkItemView) view;
        apkItemView.bind(musicInfo, isEditing);
    }

    @Override
    public String getFileType() {
        // Fixed type key for this list, the string apk.
        return "apk";
    }

}
