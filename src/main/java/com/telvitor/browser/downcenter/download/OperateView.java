/*
 * Switches a header between an edit row and an operate row and forwards clear, edit, complete,
 * delete and more clicks to an h_IDownloadViewOperateDelegate. showEditMode and showOperateMode
 * keep exactly one of the two rows visible, and showEditMode also unticks the check-all box.
 * updateButtons sets the enabled states from the checked count and ticks the box when that count
 * equals the download count of the hosting DownloadActivity. setCurrentPage hides both rows for
 * any mode other than 0.
 */
package com.telvitor.browser.downcenter.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.downcenter.DownloadActivity;
import com.telvitor.browser.interfaces.h_IDownloadViewOperateDelegate;

/**
 * 操作控制类
 */
public class OperateView extends RelativeLayout implements View.OnClickListener {
    //编辑状态布局
    private View editLayout;
    //操作布局
    private View operateLayout;
    //清除文本
    private View clearView;
    //编辑文本
    private View editView;
    //全选文本
    private View checkAllView;
    //删除文本
    private View deleteView;
    //更多文本
    private View moreView;
    //完成文本
    private View completeView;
    //全选复选框
    private CommonCheckBox1 checkAllBox;
    //请求代理
    private h_IDownloadViewOperateDelegate delegate;

    public OperateView(Context context) {
        this(context, null);
    }

    public OperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_operate, this);

        findViews();
        setListeners();
    }

    public void setDelegate(h_IDownloadViewOperateDelegate delegate) {
        this.delegate = delegate;
    }

    private void findViews() {
        editLayout = findViewById(R.id.ll_edit);
        operateLayout = findViewById(R.id.ll_operate);
        clearView = findViewById(R.id.tv_clear);
        editView = findViewById( R.id.tv_edit );
        checkAllBox = (CommonCheckBox1) findViewById(R.id.cb_check_all);
        checkAllView = findViewById(R.id.tv_check_all);
        deleteView = findViewById(R.id.tv_delete);
        moreView = findViewById(R.id.tv_more);
        completeView = findViewById(R.id.tv_complete);
    }

    /**
     * The check-all text gets no listener here, so when a box click reaches it through
     * performClick, the action runs only if a listener was set on it through getCheckAllView.
     */
    private void setListeners() {
        clearView.setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
    }

    public void showOperateMode(){
        editLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);
    }

    public void showEditMode(){
        editLayout.setVisibility(View.VISIBLE);
        operateLayout.setVisibility(View.GONE);
        checkAllBox.setChecked(false);
    }

    public boolean isOperateShown(){
        // isShown also checks every ancestor, so this is false whenever the whole header is
        // hidden, even if the operate row itself is VISIBLE.
        return operateLayout.isShown();
    }

    /**
     * 更新按钮状态
     *
     * @param checkedCount 选定的个数
     */
    public void updateButtons(int checkedCount){
        // Only zero selected disables delete and more; one and many give identical states, and
        // complete stays enabled in every case.
        if (checkedCount == 0){
            deleteView.setEnabled(false);
            moreView.setEnabled(false);
            completeView.setEnabled(true);
        } else if (checkedCount == 1){           //选了一个
            deleteView.setEnabled(true);
            moreView.setEnabled(true);
            completeView.setEnabled(true);
        } else {                                 //多选
            deleteView.setEnabled(true);
            moreView.setEnabled(true);
            completeView.setEnabled(true);
        }

        // Throws ClassCastException unless the context is a DownloadActivity. With 3 downloads, 3
        // checked ticks the box and 2 checked clears it.
        boolean allChecked = ((DownloadActivity) getContext()).getDownloadCount() == checkedCount;
        checkAllBox.setChecked(allChecked);
    }

    /**
     * Edit and clear are always enabled or disabled together.
     */
    public void setEditEnabled(boolean flag){
        editView.setEnabled(flag);
        clearView.setEnabled(flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_check_all:
                // The box click is passed on as a click on the check-all text, so selection
                // toggling lives in one handler.
                checkAllView.performClick();
                break;
            case R.id.tv_clear:
                if (delegate != null) {
                    delegate.onClearRequested();
                }

                break;
            case R.id.tv_edit:
                if (delegate != null) {
                    delegate.onEditRequested();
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
     * Mode 0 keeps the operate row's visibility as read by isOperateShown and shows the edit row.
     * Because isShown checks ancestors, an operate row inside a hidden parent becomes GONE here.
     * Any other mode hides both rows.
     */
    public void setCurrentPage(int mode){
        if(mode == 0){
            operateLayout.setVisibility(isOperateShown() ? VISIBLE : GONE);
            editLayout.setVisibility(VISIBLE);
        }else{
            editLayout.setVisibility(GONE);
            operateLayout.setVisibility(GONE);
        }
    }
    public View getCheckAllView() {
        return checkAllView;
    }

    public void setCheckedAll(boolean checkedAll){
        checkAllBox.setChecked(checkedAll);
    }

    public View getViewMore() {
        return moreView;
    }
}
