package com.telvitor.browser.downcenter.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.ImageItemInfo;
import com.telvitor.browser.downcenter.FilePropActivity;
import com.telvitor.browser.downcenter.ImageFolderDetailsActivity;
import com.telvitor.browser.utils.m_DensityUtil;

import java.util.List;

/**
 * Popup menu of actions on the selected images; it must be built with an
 * ImageFolderDetailsActivity as the context, because the constructor casts it.
 */
public class c_ImageMoreClickView extends PopupWindow implements OnClickListener {
    private View wallpaperView;
    private View renameView;
    private View moveView;
    private View detailView;
    private boolean showing;
    private ImageFolderDetailsActivity activity;
    private View anchorView;
    private View contentView;
    private List<ImageItemInfo> selectedItems;

    public c_ImageMoreClickView(Context context, View anchor) {
        super();
        activity = (ImageFolderDetailsActivity)context;
        anchorView = anchor;
        initView(context);
        setEventListener();
    }
    
    private void setEventListener() {
        wallpaperView.setOnClickListener(this);
        renameView.setOnClickListener(this);
        moveView.setOnClickListener(this);
        detailView.setOnClickListener(this);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.image_more_click, null);
        wallpaperView = contentView.findViewById(R.id.item_set_wallpaper);
        renameView = contentView.findViewById(R.id.item_rename);
        moveView = contentView.findViewById(R.id.item_move);
        detailView = contentView.findViewById(R.id.item_file_detail);
        // Width is fixed at 160 (converted through m_DensityUtil), and show() centres the popup on
        // the anchor using this width.
        this.setWidth(m_DensityUtil.getHeight(context, 160.0F));
        // Not focusable and touchable outside, so a tap outside the popup closes it without taking
        // input focus from the activity.
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.setContentView(contentView);
    }

    /**
     * 紧凑模式下只显示“移动”，并缩小弹窗高度
     * @param compact 是否为紧凑模式
     */
    public void setCompactMode(boolean compact) {
        // Compact height 61 fits the single "move" row, and 184 fits all four rows with their
        // three divider lines. Call this before show(), since show() places the popup using
        // getHeight().
        this.setHeight(m_DensityUtil.getHeight(activity, compact ? 61.0F : 184.0F));
        wallpaperView.setVisibility(compact ? View.GONE : View.VISIBLE);
        renameView.setVisibility(compact ? View.GONE : View.VISIBLE);
        detailView.setVisibility(compact ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.first_line).setVisibility(compact ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.second_line).setVisibility(compact ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.third_line).setVisibility(compact ? View.GONE : View.VISIBLE);
    }

    public void show() {
        // This tests the private flag, not the real window state. If the flag is set, the call
        // only flips it to false and shows nothing, so calling show() twice in a row leaves the
        // popup hidden.
        if (isShowing()) {
            showing = !showing;
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Centres the popup horizontally over the anchor and puts its bottom edge at the anchor's
        // top. For example, with popup width 320, anchor width 120 and anchor x 200, x is 200 -
        // (320 - 120) / 2 = 100.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - (getWidth() - anchorView.getWidth()) / 2, location[1] - getHeight());
        showing = true;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before running the action, so any dialog or activity the action opens is not
        // covered by the popup.
        dismiss();

        switch (view.getId()) {
          case R.id.item_set_wallpaper:
              // Wallpaper, rename and detail act only on the first item, so setSelectedItems must
              // already have been given a non-empty list. Move takes the whole list.
              activity.setAsWallpaper(selectedItems.get(0));
            break;

          case R.id.item_rename:
              activity.showRenameDialog(selectedItems.get(0));
            break;
          case R.id.item_move:
              activity.chooseMoveDir(selectedItems);
            break;

          case R.id.item_file_detail:
              FilePropActivity.openFileProp(activity, selectedItems.get(0));
            break;
        }
        
        // Runs after every click, whichever item was chosen.
        activity.exitEditMode();
    }

    /**
     * The flag is separate from the real window state, so whoever dismisses the popup must reset
     * it here, or the next show() only toggles the flag.
     */
    public void setMenuVisible(boolean showing) {
        this.showing = showing;
    }
    
    // 返回 showing 标志，而不是弹窗的实际显示状态
    @Override
    public boolean isShowing() {
        return showing;
    }

    public void setSelectedItems(List<ImageItemInfo> selectedItems) {
        this.selectedItems = selectedItems;
    }
}
