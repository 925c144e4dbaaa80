/*
 * Shows one row of the saved-page list: the node's name, its formatted size and a site icon, plus
 * a checkbox in edit mode. The adapter sets editMode and then calls bindNode on each rebind.
 * Checkbox changes are written back to the node's isChecked and reported to SavedPageActivity so
 * it can refresh its bottom bar. A tap outside edit mode opens the saved file in BrowserActivity;
 * a long press starts edit mode and checks this row.
 */
package com.telvitor.browser.downcenter.savedpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.utils.o_FileUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 离线网页列表子项
 */
public class SavedPageItem extends RelativeLayout implements
		android.view.View.OnClickListener, android.view.View.OnLongClickListener {

	private CommonCheckBox1 checkBox;
	private TextView fileNameView;
	private TextView fileSizeView;
	private ImageView iconView;

	private b_SavedPageNode node;// 结点
	/**
	 * Public so the adapter can set it before bindNode.
	 */
	public boolean editMode;

	public SavedPageItem(Context context) {
		this(context, null);
	}

	public SavedPageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		setListeners();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_savedpage, this);
		checkBox = (CommonCheckBox1) findViewById(R.id.check_box);
		fileNameView = (TextView) findViewById(R.id.tv_file_name);
		fileSizeView = (TextView) findViewById(R.id.tv_file_size);
		iconView = (ImageView) findViewById(R.id.iv_icon);
	}

	private void setListeners() {
		setOnClickListener(this);
		setOnLongClickListener(this);
		checkBox.setOnCheckedChangedListener(new CheckStateListener(this));
	}

	class CheckStateListener implements e_ICustomCheckBox.a_ICustomCheckBox {

		final SavedPageItem item;

		CheckStateListener(final SavedPageItem item) {
			this.item = item;
		}

		@Override
		public void setCheckState(View v, boolean isChecked) {
			// The node carries the shared selection state; the activity updates are skipped when
			// the row lives in any other context.
			item.node.isChecked = isChecked;
			if (item.getContext() instanceof SavedPageActivity) {
				((SavedPageActivity) item.getContext()).updateCheckAllState();
				((SavedPageActivity) item.getContext()).updateDeleteButton();
			}
		}
	}

	public void bindNode(final b_SavedPageNode node) {
		this.node = node;

		fileNameView.setText(node.fileName);
		fileSizeView.setText(o_FileUtils.formatFileSize(this.node.fileSize));

		// Outside edit mode the checkbox is hidden and the node's flag is not pushed to it.
		if (editMode) {
			checkBox.setVisibility(View.VISIBLE);
			if (this.node.isChecked) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else {
			checkBox.setVisibility(View.GONE);
		}
		try {
			// Icon data comes from a text file at the page path plus ".desc", for example .../page
			// becomes .../page.desc. The first line only has to be non-null. The host of the
			// second line names the icon at <filesDir>/icon/<host>, and icon_default is used when
			// no bitmap loads. Any exception is swallowed and leaves the icon unchanged.
			FileReader fr = new FileReader(this.node.file.getAbsolutePath()+ ".desc");
			BufferedReader br = new BufferedReader(fr);
			String url = br.readLine();
			if (null != url) {
				// 图标按第二行地址的主机名查找
				String path = String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon", ak_UrlUtils.gotoGetHost(br.readLine()));
				Bitmap bitmap = o_FileUtils.getIconBitmap(path);
				if (bitmap != null) {
					iconView.setImageBitmap(bitmap);
				} else {
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_default));
				}
			}
			br.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		if (!editMode) {
			Intent intent = new Intent(getContext(), BrowserActivity.class);
			// The action and the extra key pass the page's absolute path to BrowserActivity. The
			// zero-animation transition that follows needs the context to be an Activity.
			intent.setAction("com.telvitor.browser.BrowserActivity.load.savedpage");
			intent.putExtra("com.telvitor.browser.BrowserActivity.type.load.savedpage.data",node.file.getAbsolutePath());
			getContext().startActivity(intent);
			((Activity) getContext()).overridePendingTransition(0, 0);
		} else {
			// In edit mode a tap flips the checkbox instead of opening the page.
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}
		}
	}

	/**
	 * 长点
	 */
	@Override
	public boolean onLongClick(View v) {
		if (!editMode && getContext() instanceof SavedPageActivity) {
			((SavedPageActivity) getContext()).setEditMode(true);
			checkBox.setChecked(true);
			return true;
		}
		return false;
	}
}
