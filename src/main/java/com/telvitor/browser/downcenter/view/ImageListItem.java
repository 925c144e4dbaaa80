/*
 * Shows one image folder row: a center-cropped preview loaded by Glide from the folder's image
 * path, the folder name and an image count. Its check box is visible only while the
 * ImageFolderInfo is in edit mode. Toggling the box stores isChecked on the bound folder info and
 * refreshes a hosting FileClassifyDetailActivity's operation view.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvitor.browser.R;
import com.telvitor.browser.bean.ImageFolderInfo;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.utils.m_DensityUtil;

import java.io.File;

public class ImageListItem extends RelativeLayout {

	private CommonCheckBox1 check_box;
	private ImageView image_icon;
	private TextView image_dir, image_count;
	private ImageFolderInfo theImageFolderInfo;

	public ImageListItem(Context context) {
		this(context, null);
	}

	public ImageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.view_image_list_item, this);
		setPadding(0, m_DensityUtil.getHeight(getContext(), 4), 0, m_DensityUtil.getHeight(getContext(), 4));
		// Fixes the row at full width and a height of 69 units converted by m_DensityUtil. It uses
		// AbsListView.LayoutParams, the params type an AbsListView expects for its rows.
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_DensityUtil.getHeight(this.getContext(), 69)));
		check_box = (CommonCheckBox1) findViewById(R.id.check_box);
		image_icon = (ImageView) findViewById(R.id.image_icon);

		image_dir = (TextView) findViewById(R.id.image_dir);
		image_count = (TextView) findViewById(R.id.image_count);
		initListenter();
	}

	private void initListenter() {
		check_box.setOnCheckedChangedListener(new CLS_CheckBox(this));
	}

	public void bind(ImageFolderInfo theInfo) {
		theImageFolderInfo = theInfo;
		// Load the folder's preview image as a center-cropped thumbnail
		Glide.with(this.getContext()).load(new File(theInfo.getImagePath())).centerCrop().into(image_icon);

		image_dir.setText(theInfo.getName());
		// The count is passed as a format argument to file_image_count, so the resource supplies
		// the words around the number.
		image_count.setText(getResources().getString(R.string.file_image_count, theInfo.getImageCount()));

		if (theInfo.isEditing()) {
			check_box.setVisibility(View.VISIBLE);

			// The box is set on every bind, so a reused row does not keep the previous folder's
			// tick.
			if (theInfo.isChecked) {
				check_box.setChecked(true);
			} else {
				check_box.setChecked(false);
			}
		} else {
			check_box.setVisibility(View.GONE);
		}
	}

	class CLS_CheckBox implements e_ICustomCheckBox.a_ICustomCheckBox {
		final ImageListItem itemView;

		CLS_CheckBox(ImageListItem theItemView) {
			this.itemView = theItemView;
		}

		@Override
		public void setCheckState(View view, boolean isChecked) {
			// theImageFolderInfo is read at callback time, so the selection goes to the folder
			// bound last.
			itemView.theImageFolderInfo.isChecked = isChecked;

			if (itemView.getContext() instanceof FileClassifyDetailActivity) {
				((FileClassifyDetailActivity) itemView.getContext()).refreshOperateView();
			}
		}
	}

}
