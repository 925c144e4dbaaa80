/*
 * Lists the "other" file category by plugging UnknownFileItem rows, a cursor parser and a file
 * opener into AbstractFileListView. Rows come from cursor data parsed with the inherited media
 * provider, and tapping a row tries to open the file at its path.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.UnknownInfo;
import com.telvitor.browser.utils.i_CursorDataParserUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;

import java.io.File;
import java.util.List;

/**
 * 文件分类的其他文件列表
 */
public class UnknownFileListView extends AbstractFileListView<UnknownInfo> {


    public UnknownFileListView(Context context) {
        this(context, null);
    }

    public UnknownFileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each row is always an UnknownFileItem, because createItemView below makes nothing else.
     */
    @Override
    protected void bindItemView(View view, int position, UnknownInfo item, boolean selected) {
        UnknownFileItem iView = ((UnknownFileItem) view);
        iView.bind(item);
    }

    @Override
    protected View createItemView(Context context, UnknownInfo item, ViewGroup parent, int color) {
        return new UnknownFileItem(context);
    }


    @Override
    protected List<UnknownInfo> parseCursor(Cursor cursor) {
        // Passes the inherited theMediaDBProviderOfFileListView along with the cursor, so parsing
        // depends on what the base class put in that field.
        return i_CursorDataParserUtils.parseUnknownInfoList(cursor, theMediaDBProviderOfFileListView);
    }


    @Override
    protected void openItem(AdapterView<?> parent, View view, int position, long id) {

        // A null path and any exception both fall through to the not-found toast. Only a completed
        // hand-off to tryOpenFileNow returns early.
        try {
            UnknownInfo item = fileAdapter.getItem(position);
            String path = item.getPath();
            if (path != null) {
                t_OpenFileUtils.tryOpenFileNow(new File(path), getContext());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // open failed
        k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_no_exist);
    }


    @Override
    public String getFileType() {
        // Returned to callers of getFileType as the identifier of this category.
        return "other";
    }
}
