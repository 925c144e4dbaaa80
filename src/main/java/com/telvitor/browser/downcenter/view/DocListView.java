/*
 * Supplies document rows for the shared file list: DocumentFileItem views, binding from DocInfo,
 * and cursor parsing with the inherited media provider. A tap on a row hands its file to
 * t_OpenFileUtils, and a toast about the missing file is the fallback.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.DocInfo;
import com.telvitor.browser.utils.i_CursorDataParserUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;

import java.io.File;
import java.util.List;

public class DocListView extends AbstractFileListView<DocInfo> {

    public DocListView(Context context) {
        this(context, null);
    }

    public DocListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindItemView(View view, int position, DocInfo docInfo, boolean isEditing) {
        DocumentFileItem documentFileItem = (DocumentFileItem) view;
        documentFileItem.bind(docInfo);
    }

    @Override
    protected View createItemView(Context context, DocInfo docInfo, ViewGroup parent, int viewType) {
        return new DocumentFileItem(context);
    }

    @Override
    protected List<DocInfo> parseCursor(Cursor cursor) {
        return i_CursorDataParserUtils.parseDocs(cursor, theMediaDBProviderOfFileListView);
    }

    @Override
    protected void openItem(AdapterView<?> parent, View view, int position, long id) {
        // Open the file if its path is known, otherwise show a "file does not exist" toast
        try {
            // Only the successful branch returns early. A null path, or any exception from getItem
            // or the open call (printed, not rethrown), falls through to the toast. For example, a
            // DocInfo with a null path shows openfile_no_exist.
            DocInfo docInfo = fileAdapter.getItem(position);
            if (docInfo.getPath() != null) {
                File file = new File(docInfo.getPath());
                t_OpenFileUtils.tryOpenFileNow(file, getContext());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_no_exist);
    }

    @Override
    public String getFileType() {
        // Fixed type key for this list, the string doc.
        return "doc";
    }

}
