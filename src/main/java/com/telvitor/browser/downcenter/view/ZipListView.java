/*
 * Lists the archive category by supplying ZipFileItem rows, a zip cursor parser and a file opener
 * to AbstractFileListView.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.ZipInfo;
import com.telvitor.browser.utils.i_CursorDataParserUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.t_OpenFileUtils;

import java.io.File;
import java.util.List;

public class ZipListView extends AbstractFileListView<ZipInfo> {


    public ZipListView(Context context) {
        // Calls super(context) directly, while the other lists chain to the two-argument
        // constructor.
        super(context);
    }

    public ZipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindItemView(View view, int position, ZipInfo zipInfo, boolean selected) {
        ZipFileItem iView = ((ZipFileItem) view);
        iView.bind(zipInfo);
    }

    @Override
    protected View createItemView(Context context, ZipInfo zipInfo, ViewGroup parent, int color) {
        return new ZipFileItem(context);
    }

    @Override
    protected List<ZipInfo> parseCursor(Cursor cursor) {
        return i_CursorDataParserUtils.parseZipInfoList(cursor, theMediaDBProviderOfFileListView);
    }

    @Override
    protected void openItem(AdapterView<?> parent, View view, int position, long id) {
        // Read outside the try, so an exception thrown by getItem is not caught here.
        ZipInfo item = fileAdapter.getItem(position);

        try {
            // A null item or a null path skips the open and reaches the not-found toast.
            if (item != null) {
                String titlePath = item.getPath();
                if (titlePath != null) {
                    t_OpenFileUtils.tryOpenFileNow(new File(item.getPath()), getContext());
                    return;
                }
            }
        } catch (Exception e) {
            // On an exception, the exception text is shown with a 5000 duration argument. The
            // not-found toast below then also appears, so the user sees two toasts.
            e.printStackTrace();
            k_CustomToastUtils.instance().showToast(e.toString(), 5000);
        }
        // open failed
        k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_no_exist);
    }

    @Override
    public String getFileType() {
        // Returned to callers of getFileType as the identifier of this category.
        return "zip_file";
    }
}
