/*
 * Renders one APK row in a file list: bind fills the icon, file name, formatted size and installed
 * state from an ApkInfo, and shows the check box only when that ApkInfo reports edit mode. The
 * check box listener writes the new state back onto whichever ApkInfo is currently bound, then
 * asks a hosting FileClassifyDetailActivity to refresh its operation view. The selection therefore
 * lives in the ApkInfo objects, not in the views. bind must run before the check box can change,
 * since the listener writes through the bound ApkInfo.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.ApkInfo;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.utils.FileSizeUtils;
import com.telvitor.browser.utils.iconloader.ApkIconLoader;

import java.io.File;

public class ApkItemView extends RelativeLayout {
    private ImageView apkIcon;
    private TextView apkName;
    private TextView apkSize;
    private TextView installState;
    private CommonCheckBox1 checkBox;
    private ApkInfo apkInfo;

    public ApkItemView(Context context) {
        this(context, null);
    }

    public ApkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
        initListeners();
    }

    private void initListeners() {
        checkBox.setOnCheckedChangedListener(new ApkCheckStateListener(this));
    }

    /**
     * Inflates apk_item_layout into this view itself, so the findViewById lookups below search the
     * inflated children and must come after inflation.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.apk_item_layout, this);

        checkBox = (CommonCheckBox1) findViewById(R.id.check_box);
        apkIcon = (ImageView)findViewById(R.id.iv_apk);
        apkName = (TextView)findViewById(R.id.tv_apk_name);
        apkSize = (TextView)findViewById(R.id.tv_apk_size);
        installState = (TextView)findViewById(R.id.apk_install_state);
    }


    /**
     * The isEditing argument goes only to the icon loader, while check box visibility follows
     * apkInfo.isEditing(). The name shown is the last path segment, so a path a/b/app.apk displays
     * app.apk.
     */
    public void bind(ApkInfo apkInfo, boolean isEditing) {
        this.apkInfo = apkInfo;
        ApkIconLoader.getInstance().displayIcon(apkInfo.getPath(), apkIcon, R.drawable.file_icon_apk, isEditing);
        String fileName = new File(apkInfo.getPath()).getName();
        apkName.setText(fileName);

        String sizeText = FileSizeUtils.formatSize(apkInfo.getSize());
        apkSize.setText(sizeText);

        installState.setText(apkInfo.isInstalled()?getContext().getString(R.string.download_apk_installed):getContext().getString(R.string.download_apk_not_installed));

        if (this.apkInfo.isEditing()) {
            checkBox.setVisibility(View.VISIBLE);

            if (this.apkInfo.isChecked) {
                // The check box is set on every bind, so a reused row never keeps the previous
                // row's tick.
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    class ApkCheckStateListener implements e_ICustomCheckBox.a_ICustomCheckBox {

        final ApkItemView itemView;

        ApkCheckStateListener(ApkItemView itemView) {
            this.itemView = itemView;
        }

        @Override
        public void setCheckState(View view, boolean isChecked) {
            // apkInfo is read at callback time, so a view reused for another row updates that
            // row's ApkInfo, not the one it first showed.
            itemView.apkInfo.isChecked = isChecked;

            if (itemView.getContext() instanceof FileClassifyDetailActivity) {
                ((FileClassifyDetailActivity) itemView.getContext()).refreshOperateView();
            }
        }
    }

}
