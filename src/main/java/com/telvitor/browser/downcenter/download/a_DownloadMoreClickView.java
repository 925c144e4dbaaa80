/*
 * Shows a popup of more actions for a download item above an anchor view and routes each chosen
 * action to the DownloadActivity held as the context. Each click dismisses the popup, runs share,
 * re-download, rename or opens the detail screen, and then asks the activity to leave edit mode.
 * The showing flag is kept by this class rather than by PopupWindow, so show flips it when it is
 * already set. setMultiSelect sets the height that show uses to place the popup, so it has to run
 * before show.
 */
package com.telvitor.browser.downcenter.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.telvitor.browser.R;
import com.telvitor.browser.downcenter.DownloadActivity;
import com.telvitor.browser.downcenter.DownloadDetailActivity;
import com.telvitor.browser.downcenter_structure.DownloadItemInfo;
import com.telvitor.browser.utils.m_DensityUtil;

public class a_DownloadMoreClickView extends PopupWindow implements View.OnClickListener {
    //上下文
    private Context context;
    //内容视图
    private View contentView;
    //分享
    private View shareItem;
    //重新下载
    private View redownloadItem;
    //重命名
    private View renameItem;
    //文件详情
    private View detailItem;
    //绑定视图
    private View anchorView;
    //下载内容数据
    private DownloadItemInfo itemInfo;
    //是否显示
    private boolean showing;

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the chosen action runs.
        dismiss();
        switch (v.getId()) {
            case R.id.item_share://分享
                ((DownloadActivity) context).onShareRequested();
                break;
            case R.id.item_redownload://重新下载
                ((DownloadActivity) context).reDownloadChecked();
                break;
            case R.id.item_rename://重命名
                ((DownloadActivity) context).reNameTheFileName(itemInfo);
                break;
            case R.id.item_download_detail://下载详情
                Intent intent = new Intent(context, DownloadDetailActivity.class);
                // The item is passed under the "DownloadItemInfo" key, then the activity applies a
                // right-to-left slide for the new screen.
                intent.putExtra("DownloadItemInfo", itemInfo);
                context.startActivity(intent);
                ((DownloadActivity) context).overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
                break;
            default:
                break;
        }

        ((DownloadActivity) context).exitEditMode();
    }

    /**
     * The context is later cast to DownloadActivity in onClick, so any other context type fails
     * with ClassCastException on a click.
     */
    public a_DownloadMoreClickView(Context context, DownloadItemInfo itemInfo, View anchorView) {
        this.context = context;
        this.itemInfo = itemInfo;
        this.anchorView = anchorView;
        initView(context);
        setListeners();
    }

    private void setListeners() {
        shareItem.setOnClickListener(this);
        redownloadItem.setOnClickListener(this);
        renameItem.setOnClickListener(this);
        detailItem.setOnClickListener(this);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.download_list_more, null);
        contentView.findViewById(R.id.menu_bg);

        shareItem = contentView.findViewById(R.id.item_share);
        redownloadItem = contentView.findViewById(R.id.item_redownload);
        renameItem = contentView.findViewById(R.id.item_rename);
        detailItem = contentView.findViewById(R.id.item_download_detail);

        // Width is 160 passed through m_DensityUtil.getHeight; the height is left to
        // setMultiSelect.
        setWidth(m_DensityUtil.getHeight(context, 160));
        // Not focusable but touchable outside, so a tap outside the popup can dismiss it.
        setFocusable(false);
        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(android.R.color.white));
        setContentView(contentView);
    }

    public void show() {
        // When the flag is already set, the call flips it and returns without showing, so a second
        // call on an open menu only marks it closed.
        if (isShowing()) {
            showing = !showing;
            return;
        }

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Centers the popup over the anchor and puts its bottom edge at the anchor's top. For
        // example, an anchor at x=300 with width 100 and a popup width of 400 gives x = 300 - (400
        // - 100) / 2 = 150.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - (getWidth() - anchorView.getWidth()) / 2, location[1] - getHeight());
        showing = true;
    }

    @Override
    public boolean isShowing() {
        // Returns the local flag rather than PopupWindow's own state, so callers must keep it in
        // step through setMenuVisible when the popup closes some other way.
        return showing;
    }

    public void setMenuVisible(boolean showing) {
        this.showing = showing;
    }

    public void setMultiSelect(boolean isCompact) {
        // The compact height is 61 and the full height is 138; only the compact (multi-select)
        // menu hides share, rename, detail and the divider lines.
        setHeight(m_DensityUtil.getHeight(context, isCompact ? 61 : 138));
        shareItem.setVisibility(isCompact ? View.GONE : View.VISIBLE);
        renameItem.setVisibility(isCompact ? View.GONE : View.VISIBLE);
        detailItem.setVisibility(isCompact ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.first_line).setVisibility(isCompact ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.second_line).setVisibility(isCompact ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.third_line).setVisibility(isCompact ? View.GONE : View.VISIBLE);
    }
}
