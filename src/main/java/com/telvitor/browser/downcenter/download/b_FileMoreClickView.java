/*
 * Shows a popup of more actions for selected files above an anchor view. Move and rename are
 * posted on the default EventBus as FileOperationEvent objects, while share and leaving edit mode
 * go straight to the delegate. Each click dismisses the popup, clears the showing flag, runs the
 * action and then ends edit mode. Views are inflated with KKApp's application context, and the
 * passed context is used only to open file properties.
 */
package com.telvitor.browser.downcenter.download;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.bean.BaseFileClass;
import com.telvitor.browser.downcenter.FilePropActivity;
import com.telvitor.browser.downcenter.view.AbstractFileListView;
import com.telvitor.browser.interfaces.h_IDownloadViewOperateDelegate;
import com.telvitor.browser.utils.m_DensityUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class b_FileMoreClickView extends PopupWindow implements View.OnClickListener {
    private final Context context;
    private final h_IDownloadViewOperateDelegate.a_IDownloadViewOperateDelegate delegate;
    private View contentView;
    private View shareItem;
    private View moveItem;
    private View renameItem;
    private View detailItem;
    private final List<? extends BaseFileClass> files;
    private View anchorView;
    private boolean showing;

    @Override
    public void onClick(View v) {
        dismiss();
        // Cleared here because isShowing reads this flag, not PopupWindow's own state.
        showing = false;
        // One event object is built for every click but posted only for move and rename.
        AbstractFileListView.FileOperationEvent operationEvent = new AbstractFileListView.FileOperationEvent();

        switch (v.getId()) {
            case R.id.item_share:
                delegate.onShareRequested();
                break;
            case R.id.item_move:

                // Move posts TYPE_CLASSIFY with the same files list reference held by this popup.
                operationEvent.type = AbstractFileListView.FileOperationEvent.TYPE_CLASSIFY;
                operationEvent.files = files;
                EventBus.getDefault().post(operationEvent);
                break;
            case R.id.item_rename:
                operationEvent.type = AbstractFileListView.FileOperationEvent.TYPE_RENAME;
                operationEvent.files = files;
                EventBus.getDefault().post(operationEvent);
                break;
            case R.id.item_file_detail:
                // Details open for the first file only; an empty list makes get(0) throw
                // IndexOutOfBoundsException.
                FilePropActivity.openFileProp(context, files.get(0));

                break;

            default:
                break;
        }
        // Runs after every branch, including unknown ids, so any click here ends edit mode.
        delegate.exitEditMode();
    }

    public b_FileMoreClickView(Context context, h_IDownloadViewOperateDelegate.a_IDownloadViewOperateDelegate delegate, List<? extends BaseFileClass> files, View anchorView) {
        this.context = context;
        this.files = files;
        this.anchorView = anchorView;
        this.delegate = delegate;
        initView();
        setListeners();
    }

    private void setListeners() {
        shareItem.setOnClickListener(this);
        moveItem.setOnClickListener(this);
        renameItem.setOnClickListener(this);
        detailItem.setOnClickListener(this);
    }

    private void initView() {
        contentView = LayoutInflater.from(KKApp.getKKAppContext()).inflate(R.layout.file_list_more, null);
        shareItem = contentView.findViewById(R.id.item_share);
        moveItem = contentView.findViewById(R.id.item_move);
        renameItem = contentView.findViewById(R.id.item_rename);
        detailItem = contentView.findViewById(R.id.item_file_detail);

        setWidth(m_DensityUtil.getHeight(KKApp.getKKAppContext(), 160));
        setFocusable(false);
        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(android.R.color.white));
        setContentView(contentView);
    }

    public void show() {
        // When the flag is already set, the call flips it and returns without showing anything.
        if (isShowing()) {
            showing = !showing;
            return;
        }

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Horizontally centered over the anchor with its bottom at the anchor's top, using the
        // height set by setCompact.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - (getWidth() - anchorView.getWidth()) / 2, location[1] - getHeight());
        showing = true;
    }

    /**
     * Reports the local flag, set by show and cleared by onClick or setMenuVisible, rather than
     * whether the window is actually up.
     */
    @Override
    public boolean isShowing() {
        return showing;
    }

    public void setMenuVisible(boolean showing) {
        this.showing = showing;

    }

    public void setCompact(boolean isCompact) {
        // Compact mode, at height 61, leaves only the move row and hides share, rename, detail and
        // the three divider lines; the full menu uses 184.
        setHeight(m_DensityUtil.getHeight(KKApp.getKKAppContext(), isCompact ? 61 : 184));
        shareItem.setVisibility(isCompact ? View.GONE : View.VISIBLE);
        renameItem.setVisibility(isCompact ? View.GONE : View.VISIBLE);
        detailItem.setVisibility(isCompact ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.first_line).setVisibility(isCompact ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.second_line).setVisibility(isCompact ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.third_line).setVisibility(isCompact ? View.GONE : View.VISIBLE);
    }
}
