/*
 * Builds a vertical bottom bar, hidden until show runs, whose complete, delete, more and check-all
 * controls forward clicks to a delegate that owns the file list and its selection. The delegate
 * has to be set through setDelegate before updateButtons runs, because updateButtons reads the
 * delegate's data count and, when the delegate is a DecompresstionFolderActivity, asks it whether
 * a folder is selected. show sets the buttons from the current checked count and then puts the
 * delegate into edit mode. hide clears the check-all box, hides the bar and takes the delegate out
 * of edit mode.
 */
package com.telvitor.browser.downcenter.download;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.downcenter.DecompresstionFolderActivity;
import com.telvitor.browser.interfaces.h_IDownloadViewOperateDelegate;

/**
 * 文件列表编辑状态的操作按钮控制类
 */
public class FileDetailOperateView extends LinearLayout implements View.OnClickListener {
    //完成
    private View completeView;
    //删除
    private View deleteView;
    //更多
    private View moreView;
    //全选文本
    private TextView checkAllText;
    //全选复选框
    private CommonCheckBox1 checkAllBox;
    //请求代理
    private h_IDownloadViewOperateDelegate.a_IDownloadViewOperateDelegate delegate;

    public FileDetailOperateView(Context context) {
        this(context, null);
    }

    public FileDetailOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_file_detail_operate, this);
        // Starts hidden, so only show(String) makes the bar visible.
        setVisibility(GONE);

        // Views can be looked up only after the inflate above, and listeners can be attached only
        // after the lookup, so this order must stay.
        findViews();
        setListeners();
    }

    public void setDelegate(h_IDownloadViewOperateDelegate.a_IDownloadViewOperateDelegate delegate) {
        this.delegate = delegate;
    }

    private void findViews() {
        completeView = findViewById(R.id.tv_complete);
        deleteView = findViewById(R.id.tv_delete);
        moreView = findViewById(R.id.tv_more);
        checkAllText = (TextView) findViewById(R.id.tv_check_all);
        checkAllBox = (CommonCheckBox1) findViewById(R.id.cb_check_all);
    }

    private void setListeners() {
        completeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        checkAllText.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
    }

    /**
     * isShown is true only if this bar and every ancestor are visible and attached to a window, so
     * a visible bar inside a hidden parent reports false.
     */
    public boolean isViewShown(){
        return isShown();
    }

    /**
     * 更新按钮状态
     *
     * @param checkedCount 选定的个数
     */
    public void updateButtons(int checkedCount, String type){
        // Only a DecompresstionFolderActivity delegate can report a selected folder; for any other
        // delegate this stays false, so a folder never disables More.
        boolean isCheckedFolder = false;
        if (delegate instanceof DecompresstionFolderActivity) {
            isCheckedFolder = ((DecompresstionFolderActivity) delegate).hasFolderSelected();
        }

        // Zero selected disables delete and more; the check-all text stays enabled in every
        // branch, so select-all is always reachable.
        if (checkedCount == 0){
            deleteView.setEnabled(false);
            moreView.setEnabled(false);
            checkAllText.setEnabled(true);
        } else if (checkedCount == 1){           //选了一个
            deleteView.setEnabled(true);
            // With one item checked, More is off for type "image" or when a folder is selected;
            // for example, one checked picture gives delete on and more off.
            moreView.setEnabled("image".equals(type) || isCheckedFolder ? false : true);
            checkAllText.setEnabled(true);
        } else {                                 //多选
            deleteView.setEnabled(true);
            // With two or more checked, "decompress_file" also turns More off, so one decompressed
            // file allows More but two of them do not.
            moreView.setEnabled("image".equals(type) || isCheckedFolder || "decompress_file".equals(type) ? false : true);
            checkAllText.setEnabled(true);
        }

        // The box is ticked only when the counts match: 5 checked of 5 ticks it, 4 of 5 clears it,
        // and 0 checked of 0 rows also ticks it.
        boolean allChecked = checkedCount == delegate.getDataCount();
        setCheckedAll(allChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the box is routed through the text's click, so both controls share one
            // toggle path that reads its state from the delegate rather than from the box.
            case R.id.cb_check_all:
                checkAllText.performClick();
                break;
            case R.id.tv_check_all:
                if (delegate != null) {
                    // Inverts the all-selected state. If every row is checked, everything is
                    // cleared; otherwise, for example with 3 of 5 checked, all 5 become selected.
                    boolean isChecked = delegate.getCheckedCount() == delegate.getDataCount();
                    delegate.setAllChecked(!isChecked);
                    checkAllBox.setChecked(!isChecked);
                }

                break;
            case R.id.tv_complete:
                if (delegate != null) {
                    delegate.onCompleteRequested();
                }

                break;
            case R.id.tv_delete:
                if (delegate != null) {
                    delegate.onDeleteRequested();
                }

                break;
            case R.id.tv_more:
                if (delegate != null) {
                    delegate.onMoreRequested();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The bar becomes visible even without a delegate, but the buttons are refreshed and edit mode
     * is entered only when a delegate is set, with refresh running first.
     */
    public void show(String type) {
        setVisibility(VISIBLE);
        if (delegate != null) {
            refresh(type);
            delegate.enterEditMode();
        }
    }

    public void hide() {
        // The box is cleared when the bar hides; the next show recomputes it through refresh.
        checkAllBox.setChecked(false);
        setVisibility(GONE);
        if (delegate != null) {
            delegate.exitEditMode();
        }
    }

    public int getCheckedCount(){
        // Returns 0 without a delegate, which updateButtons treats as nothing selected.
        if(delegate != null){
            return delegate.getCheckedCount();
        }
        return 0;
    }

    public void refresh(String type) {
        updateButtons(getCheckedCount(), type);

    }

    /**
     * Hands the content update arguments to the delegate unchanged; the call is dropped silently
     * when no delegate is set.
     */
    public void forwardUpdate(final int token, final Object cookie, final Uri uri,
            final ContentValues values, final String where, final String[] selectionArgs) {
        if (delegate != null) {
            delegate.requestUpdate(token, cookie, uri, values, where, selectionArgs);
        }
    }

    public void refreshData() {
        if (delegate != null) {
            delegate.refreshData();
        }
    }

    public void setCheckedAll(boolean checkedAll){
        checkAllBox.setChecked(checkedAll);
    }

    public View getCheckAllView() {
        return checkAllText;
    }

    /**
     * Returns the more button itself, so a caller can position another view against it.
     */
    public View getViewMore() {
        return moreView;
    }
}
