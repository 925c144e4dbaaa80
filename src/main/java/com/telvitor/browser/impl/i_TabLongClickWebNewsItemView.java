/*
 * Pop-up menu shown after a long press on a web image or link, offering to view, download or share
 * the image, open the link in the background or a new tab, save the page, or copy the link text or
 * the link URL. The constructor stores the strings and hands the page screenshot to
 * CropStorageUtil, then initView inflates the layout, wires every row to onClick and sizes the
 * window. Each onClick branch dismisses the pop-up and runs its action through TabViewManager, a
 * download, share or saved-page helper, or the clipboard. All branches except a null link text
 * then recycle the stored screenshot.
 */
package com.telvitor.browser.impl;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.cropedit.CropStorageUtil;
import com.telvitor.browser.downcenter.b_DownloadHelper;
import com.telvitor.browser.downcenter.savedpage.c_SavedPageUtil;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.video.share.b_CustomShareDialog;

/**
 * 选择图片后面跳出的菜单
 */
public class i_TabLongClickWebNewsItemView extends PopupWindow implements View.OnClickListener {

    private View menuView;
    private Context context;
    private LayoutInflater inflater;
    private String imageUrl;
    private String linkUrl;
    private String pageTitle;
    private String pageUrl;
    private String linkText;
    private String tag;

    /**
     * @param context
     * @param imageUrl      图片地址
     * @param linkUrl       点击的位置解析后的超级链接地址
     * @param pageTitle     页面标题
     * @param pageUrl       导致当前选择的图片（或者文字）的页面地址
     * @param linkText      文字链接，没有为空
     * @param mCropBitmap   当前操作页面视图大小的截图
     */
    public i_TabLongClickWebNewsItemView(Context context, String imageUrl, String linkUrl,
                                         String pageTitle, String pageUrl, String linkText,
                                         Bitmap mCropBitmap) {
        this.context = context;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.linkText = linkText;
        // The screenshot is not kept in a field, and the menu actions release it through
        // CropStorageUtil.recycleTheBitmap.
        CropStorageUtil.setCropBitmap(mCropBitmap);
        initView(context);

    }


    private void initView(final Context context) {
        inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so the window's size comes from the setWidth
        // and setHeight calls below.
        menuView = inflater.inflate(R.layout.menu_longclick_web_page, null);
        // 查看原图
        View linearLayout = menuView.findViewById(R.id.item_view_img_ll);
        linearLayout.setOnClickListener(this);
        // 保存原图
        linearLayout = menuView.findViewById(R.id.item_download_img_ll);
        linearLayout.setOnClickListener(this);
        // 分享图
        linearLayout = menuView.findViewById(R.id.item_share_img_ll);
        linearLayout.setOnClickListener(this);
        // 后台打开链接
        linearLayout = menuView.findViewById(R.id.item_open_back_ll);
        linearLayout.setOnClickListener(this);
        // 新标签打开
        linearLayout = menuView.findViewById(R.id.item_open_new_ll);
        linearLayout.setOnClickListener(this);
        // 保存页面
        linearLayout = menuView.findViewById(R.id.item_save_page_ll);
        linearLayout.setOnClickListener(this);
        // 复制链接文字
        linearLayout = menuView.findViewById(R.id.item_copy_link_text_ll);
        linearLayout.setOnClickListener(this);
        // 复制链接
        linearLayout = menuView.findViewById(R.id.item_copy_link_ll);
        linearLayout.setOnClickListener(this);

        // The width is a fixed 190 converted through m_DensityUtil.getHeight. The height is 261
        // without the copy-link-text row and 293 with it, so that row adds 32.
        setWidth(m_DensityUtil.getHeight(context, 190.0F));


        LinearLayout linearLayout_linkText = (LinearLayout) menuView.findViewById(R.id.item_copy_link_text_ll);
        if (linkText == null) {
            linearLayout_linkText.setVisibility(View.GONE);
            setHeight(m_DensityUtil.getHeight(context, 261.0F));
        } else {
            // Text made only of newlines, tabs or spaces counts as empty and hides the row; the
            // copied text stays the page's own.
            String strippedText = this.linkText.replaceAll("\n", "");
            strippedText = strippedText.replaceAll("\t", "");
            strippedText = strippedText.replaceAll(" ", "");

            // For example, " \n" strips to "" and gives the short 261 height, while "Go" keeps the
            // row and 293.
            if (strippedText.equals("")) {
                linearLayout_linkText.setVisibility(View.GONE);
                setHeight(m_DensityUtil.getHeight(context, 261.0F));
            } else {
                setHeight(m_DensityUtil.getHeight(context, 293.0F));
            }
        }
        // A focusable pop-up with a background drawable can be closed by a touch outside it or by
        // the back key.
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(android.R.color.white));
        setContentView(menuView);

    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses first, so the menu is gone before the follow-up screen, dialog or
        // toast appears.
        switch (v.getId()) {
            case R.id.item_view_img_ll:// 查看原图
                dismiss();
                // Opens the image address in place of the page in the current tab, not in a new
                // one.
                TabViewManager.instance().getCurrentTab().loadUrl(imageUrl, 0);
                CropStorageUtil.recycleTheBitmap();
                break;
            case R.id.item_download_img_ll:// 下载图片
                dismiss();
                // Sends the current page URL along with the image URL to the download helper.
                b_DownloadHelper.wantDownloadAsImageJpeg(TabViewManager.instance().getNowURL(), imageUrl);
                CropStorageUtil.recycleTheBitmap();
                break;
            case R.id.item_share_img_ll:// 分享图片
                dismiss();
                showShareDialog();
                CropStorageUtil.recycleTheBitmap();
                break;
            case R.id.item_open_back_ll:// 在后台打开
                dismiss();

                // The two open-in-tab branches differ only in the second flag, false here and true
                // for a new tab, and only this background branch clears the ad-toast flag.
                TabViewManager.instance().openUrlInNewTab(linkUrl, false, false, false);
                CropStorageUtil.recycleTheBitmap();

                resetAdToast();
                break;
            case R.id.item_open_new_ll:// 新标签页打开
                dismiss();
                TabViewManager.instance().openUrlInNewTab(linkUrl, false, true, false);
                CropStorageUtil.recycleTheBitmap();
                break;
            case R.id.item_save_page_ll:// 保存网页
                dismiss();
                c_SavedPageUtil.savePage(context, pageUrl, pageTitle);
                CropStorageUtil.recycleTheBitmap();
                break;
            case R.id.item_copy_link_text_ll:// 复制文本
                dismiss();
                // If linkText is null, this branch shows no toast and leaves the screenshot
                // unrecycled; initView already hides the row in that case.
                if (linkText != null) {
                    k_CustomToastUtils.instance().gotoShowToast(R.string.toast_copy_link_text);
                    copyToClipboard(linkText);
                    CropStorageUtil.recycleTheBitmap();
                }
                break;
            case R.id.item_copy_link_ll:// 复制链接
                dismiss();
                k_CustomToastUtils.instance().gotoShowToast(R.string.toast_copy_link);
                copyToClipboard(linkUrl);
                CropStorageUtil.recycleTheBitmap();
                break;
        }
    }

    private void showShareDialog() {
        // The context must be an Activity, or this cast throws ClassCastException. The value 2 is
        // passed through as given.
        b_CustomShareDialog customShareDialog = new b_CustomShareDialog((Activity) context, imageUrl, 2);
        customShareDialog.show();
    }

    /*复制文本到剪贴板*/
    private void copyToClipboard(String result) {
        // A null or empty string copies nothing. The clip is stored with a null label.
        if (null != result && result.length() > 0) {
            ClipboardManager cm = (ClipboardManager) KKApp.getKKApp().getSystemService(Context.CLIPBOARD_SERVICE);
            if (!TextUtils.isEmpty(result)) {
                ClipData clipData = ClipData.newPlainText(null, result);
                cm.setPrimaryClip(clipData);
            }
        }
    }

    public void setTag(String tab) {
        this.tag = tab;
    }

    private void resetAdToast() {
        a_ConfigManager.getInstance().set_Is_Ad_Toast(false);
    }

}
