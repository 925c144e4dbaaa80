/*
 * Shows one document row using the audio and video row layout, with a resized doc icon placed to
 * the right of the check box. bind fills the name, formatted size and a date built from seconds,
 * and shows the check box only while the DocInfo is in edit mode. Toggling the box writes
 * isChecked back to the bound DocInfo and refreshes a hosting FileClassifyDetailActivity's
 * operation view.
 */
package com.telvitor.browser.downcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.bean.DocInfo;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.utils.l_DateUtils;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.FileSizeUtils;

public class DocumentFileItem extends RelativeLayout {

	private CommonCheckBox1 checkBox;
	private ImageView icon;
	private TextView title;
	private TextView size;
	private TextView date;
	private DocInfo docInfo;

	public DocumentFileItem(Context context) {
		this(context, null);
	}

	public DocumentFileItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.view_video_audio_list_item, this);
		setPadding(0, m_DensityUtil.getHeight(getContext(), 8), 0, m_DensityUtil.getHeight(getContext(), 8));
		checkBox = (CommonCheckBox1) findViewById(R.id.video_audio_checkbox);
		icon = (ImageView) findViewById(R.id.video_audio_icon);
		// getDimension returns a pixel float, and the cast truncates it, so 48.7 becomes 48.
		int icon_width = (int) (getResources().getDimension(R.dimen.file_list_item_other_iv_width));

		// New LayoutParams replace whatever the layout XML set for the icon, so each rule it needs
		// is re-added: square size, left margin, placement right of the check box and vertical
		// centering. Dropping one would lose that placement.
		LayoutParams params = new LayoutParams(icon_width, icon_width);
		int marginLeft = (int) (getResources().getDimension(R.dimen.file_list_item_cb_marginLeft));
		params.setMargins(marginLeft, 0, 0, 0);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.video_audio_checkbox);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(params);

		title = (TextView) findViewById(R.id.video_audio_title);
		size = (TextView) findViewById(R.id.video_audio_size);
		date = (TextView) findViewById(R.id.video_audio_download_time);
		initListeners();
	}

	private void initListeners() {
		checkBox.setOnCheckedChangedListener(new DocCheckStateListener(this));
	}

	class DocCheckStateListener implements e_ICustomCheckBox.a_ICustomCheckBox {

		final DocumentFileItem itemView;

		DocCheckStateListener(DocumentFileItem itemView) {
			this.itemView = itemView;
		}

		@Override
		public void setCheckState(View view, boolean isChecked) {
			// docInfo is read at callback time, so this updates whichever DocInfo was bound last,
			// and bind has to run before the box can be toggled.
			itemView.docInfo.isChecked = isChecked;

			if (itemView.getContext() instanceof FileClassifyDetailActivity) {
				((FileClassifyDetailActivity) itemView.getContext()).refreshOperateView();
			}
		}
	}

	public void bind(DocInfo docInfo) {
		this.docInfo = docInfo;
		icon.setImageResource(R.drawable.file_icon_doc);
		title.setText(docInfo.getName());

		String sizeText = FileSizeUtils.formatSize(docInfo.getSize());
		size.setText(sizeText);
		// Converts seconds to milliseconds in 64-bit arithmetic, so 1,600,000,000 becomes
		// 1,600,000,000,000.
		long millis = (long) docInfo.getDate() * 1000L;
		String dateStr = l_DateUtils.getYear_Month_Day_Hour_Minute_Second_ByMillis(millis);

		date.setText(dateStr);

		if (docInfo.isEditing()) {
			checkBox.setVisibility(View.VISIBLE);

			// The box is set on every bind, so a reused row never shows the previous document's
			// tick.
			if (this.docInfo.isChecked) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else {
			checkBox.setVisibility(View.GONE);
		}
	}
}
