package com.telvitor.browser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.interfaces.j_IEditStateObserver;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.utils.o_FileUtils;

/**
 * Bookmark row (root of item_relative_bookmark). The list's check state for this row, its check
 * box and the bookmark's theFlag are kept equal; the box shows in edit mode only.
 */
public class BookmarkItem extends RelativeLayout implements Checkable {
    private TextView titleText, urlText;
    private ImageView iconView;
    private CommonCheckBox1 checkBox;
    private ListView theListView;
    private int theInt;
    private f_IBookmarkItemClick clickDelegate;
    private a_BookmarkInfo info;

    public BookmarkItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.common_tv_title);
        urlText = (TextView) findViewById(R.id.common_tv_summary);
        iconView = (ImageView) findViewById(R.id.common_img_icon);
        checkBox = (CommonCheckBox1) findViewById(R.id.common_check);
        checkBox.setOnCheckedChangedListener(new e_ICustomCheckBox.a_ICustomCheckBox() {
            @Override
            public void setCheckState(View v, boolean checked) {
                if (info != null) info.theFlag = checked;
                // A tap on the box itself: the list does not know yet.
                if (theListView != null && theListView.isItemChecked(theInt) != checked) {
                    theListView.setItemChecked(theInt, checked);
                    if (clickDelegate != null) clickDelegate.onItemClick();
                }
            }
        });
    }

    public void setTheListViewAndTheInt(ListView listView, int position) {
        theListView = listView;
        theInt = position;
    }

    public void setClickDelegate(f_IBookmarkItemClick delegate) {
        clickDelegate = delegate;
    }

    /** The row starts no edit mode of its own, so it has nothing to report to the observer. */
    public void setEditStateObserver(j_IEditStateObserver observer) {
    }

    public void updateUIS(a_BookmarkInfo bookmarkInfo) {
        info = bookmarkInfo;
        titleText.setText(info.name);
        urlText.setText(info.url);
        Bitmap bitmap = o_FileUtils.getIconBitmap(String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon", ak_UrlUtils.gotoGetHost(info.url)));
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        } else {
            iconView.setImageResource(R.drawable.icon_default);
        }
        checkBox.setChecked(info.theFlag);
    }

    public void setIsEditState(boolean editState) {
        checkBox.setVisibility(editState ? View.VISIBLE : View.GONE);
    }

    /** Called by the list when it toggles or lays out this row. */
    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }
}
