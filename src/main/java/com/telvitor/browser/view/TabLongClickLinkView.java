/*
 * Builds a popup menu for a long-pressed link and carries out the item the user picks. The
 * constructor stores the link URL, page title and page name, hands the bitmap to CropStorageUtil,
 * then inflates the menu layout and wires its five items to this listener. Each handled item
 * dismisses the popup first, then opens the link in a new tab, saves the page, or copies the link
 * or its text. The link text is set only through setLinkText, so it must be called before the
 * copy-text item is tapped, or nothing is copied.
 */
package com.telvitor.browser.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.cropedit.CropStorageUtil;
import com.telvitor.browser.downcenter.savedpage.c_SavedPageUtil;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.x_IShareClick;
import com.telvitor.browser.utils.k_CustomToastUtils;

public class TabLongClickLinkView  extends PopupWindow implements View.OnClickListener {
    private Context context;
    private String linkUrl, linkText, pageTitle, pageName;

    private LayoutInflater inflater;
    private View contentView;


    public TabLongClickLinkView(Context c, String l, String t, String pn, Bitmap b, x_IShareClick sc) {
        this.context = c;
        linkUrl = l;
        pageTitle = t;
        pageName = pn;
        CropStorageUtil.setCropBitmap(b);
        initView(c);
    }

    /**
     * Dispatches on the tapped item's id. Every handled branch dismisses first and calls
     * recycleTheBitmap last, so the stored bitmap is kept only while the menu is up; an unknown id
     * leaves it stored. The two open items differ only in the second flag passed to
     * openUrlInNewTab, and only the first also turns off the ad-toast setting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_open_back_ll:
                dismiss();
                TabViewManager.instance().openUrlInNewTab(linkUrl, false, false, false);
                CropStorageUtil.recycleTheBitmap();
                disableAdToast();
                break;
            case R.id.item_open_new_ll:
                dismiss();
                TabViewManager.instance().openUrlInNewTab(linkUrl, false, true, false);
                CropStorageUtil.recycleTheBitmap();
                break;
            case R.id.item_save_page_ll:
                dismiss();
                c_SavedPageUtil.savePage(context, pageName, pageTitle);
                CropStorageUtil.recycleTheBitmap();
                break;
            case R.id.item_copy_link_text_ll:
                dismiss();
                // The toast is shown even when linkText is null or empty and copyToClipboard
                // copies nothing.
                k_CustomToastUtils.instance().gotoShowToast(R.string.toast_copy_link_text);
                copyToClipboard(linkText);
                CropStorageUtil.recycleTheBitmap();
                break;
            case R.id.item_copy_link_ll:
                dismiss();
                k_CustomToastUtils.instance().gotoShowToast(R.string.toast_copy_link);
                copyToClipboard(linkUrl);
                CropStorageUtil.recycleTheBitmap();
                break;
            default:
                break;
        }
    }

    public void setLinkText(String text) {
        linkText = text;
    }

    private void initView(Context c) {

        inflater = LayoutInflater.from(c);
        contentView = inflater.inflate(R.layout.menu_longclick_link, null);


        contentView.findViewById(R.id.item_open_back_ll)
                .setOnClickListener(this);
        contentView.findViewById(R.id.item_open_new_ll).setOnClickListener
                (this);
        contentView.findViewById(R.id.item_save_page_ll).setOnClickListener
                (this);
        contentView.findViewById(R.id.item_copy_link_text_ll)
                .setOnClickListener(this);
        contentView.findViewById(R.id.item_copy_link_ll).setOnClickListener
                (this);


        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);



        setBackgroundDrawable(new ColorDrawable(android.R.color.white));

        setContentView(contentView);

    }

    private void copyToClipboard(String text) {
        // Null or empty text returns without touching the clipboard. Otherwise the text becomes a
        // plain-text clip with a null label and replaces the primary clip.
        if (null != text && text.length() > 0) {
            ClipboardManager clipboard = (ClipboardManager) KKApp.getKKApp()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (!TextUtils.isEmpty(text)) {
                ClipData clip = ClipData.newPlainText(null, text);
                clipboard.setPrimaryClip(clip);
            }
        }
    }

    private void disableAdToast() {
        a_ConfigManager.getInstance().set_Is_Ad_Toast(false);
    }
}
